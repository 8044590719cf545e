/*
 * Stand-in for the shop backend the app talks to (its real server is gone). It serves the HTTP
 * API that WebHttpEngine calls under http://127.0.0.1:<port>/api/ from in-memory state seeded from
 * seed.json (on the class path), with the real rules in ShopStore: log-in checks the password,
 * lists filter and page, orders are priced from the submitted cart, cancel/confirm change status.
 * Uploaded pictures are kept in memory and served back at /files/<name>.
 *
 * Plain JDK (com.sun.net.httpserver) plus org.json, which the Android jar provides.
 * In tests:  ShopServer s = ShopServer.start(0); System.setProperty("yuntao.api", s.root()); ... s.stop();
 * Alone:     java -cp <classes>:stubs/server/resources:<android-all jar> shopserver.ShopServer [port]
 *            prints the root to give the app as -Dyuntao.api=<root> (port 8080 by default).
 */
package shopserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShopServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final ShopStore store;

    private ShopServer(HttpServer http, ExecutorService pool, ShopStore store) {
        this.http = http; this.pool = pool; this.store = store;
    }

    /** Starts a server with fresh seed state on 127.0.0.1:port (0 = a free port). */
    public static ShopServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ShopStore store = new ShopStore("http://127.0.0.1:" + http.getAddress().getPort(), readSeed());
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "shop-server");
                t.setDaemon(true);
                return t;
            });
            final ShopServer server = new ShopServer(http, pool, store);
            http.createContext("/", server::serve);
            http.setExecutor(pool);
            http.start();
            return server;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("shop server did not start: " + e, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    /** The API root the app is pointed at, e.g. http://127.0.0.1:8080/api/ */
    public String root() { return "http://127.0.0.1:" + port() + "/api/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.root());
        System.err.println("shop server running; start the app with -Dyuntao.api=" + server.root() + " (Ctrl-C stops it)");
    }

    private static String readSeed() throws IOException {
        InputStream in = ShopServer.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IOException("seed.json is not on the class path");
        try {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                ShopStore.Upload f;
                synchronized (store) { f = store.file(path.substring("/files/".length())); }
                if (f == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, f.contentType, f.data);
                return;
            }
            JSONObject reply;
            try {
                if (!path.startsWith("/api/")) throw new ShopStore.Fail("未知地址: " + path);
                ShopStore.Req req = readRequest(ex);
                synchronized (store) { reply = store.call(path.substring("/api/".length()), req); }
            } catch (ShopStore.Fail f) {
                reply = failure(f.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                reply = failure("服务器错误: " + e);
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static JSONObject failure(String message) {
        try {
            return new JSONObject().put("returnValue", 0).put("errMsg", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Query parameters, then the body: a url-encoded form or multipart/form-data parts. */
    private static ShopStore.Req readRequest(HttpExchange ex) throws IOException, ShopStore.Fail {
        ShopStore.Req req = new ShopStore.Req();
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type);
            if (!m.find()) throw new ShopStore.Fail("multipart 请求缺少 boundary");
            parseMultipart(body, m.group(1), req);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1), req.params);
        }
        return req;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");
    private static final Pattern CHARSET = Pattern.compile("(?i)charset=\"?([\\w.:-]+)");

    /**
     * multipart/form-data: each part has headers (Content-Disposition with name and, for files,
     * filename; optional Content-Type), a blank line and its bytes up to CRLF--boundary. Text parts
     * are decoded with their charset (US-ASCII or UTF-8; UTF-8 when none is given).
     */
    private static void parseMultipart(byte[] body, String boundary, ShopStore.Req req) {
        byte[] all = new byte[body.length + 2]; // a leading CRLF lets the first delimiter match like the others
        all[0] = '\r'; all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf = {'\r', '\n'}, blank = {'\r', '\n', '\r', '\n'};
        int at = indexOf(all, delimiter, 0);
        while (at >= 0) {
            int lineEnd = indexOf(all, crlf, at + delimiter.length); // end of the delimiter line ("--" closes)
            if (lineEnd < 0 || all[at + delimiter.length] == '-') return;
            int headersEnd = indexOf(all, blank, lineEnd), next = headersEnd < 0 ? -1 : indexOf(all, delimiter, headersEnd + 4);
            if (next < 0) return;
            String name = null, filename = null, contentType = null;
            for (String h : new String(all, lineEnd + 2, Math.max(0, headersEnd - lineEnd - 2), StandardCharsets.UTF_8).split("\r\n")) {
                String lower = h.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    Matcher n = NAME.matcher(h.substring(h.indexOf(':') + 1).trim()), f = FILENAME.matcher(h);
                    if (n.find()) name = n.group(1);
                    if (f.find()) filename = f.group(1);
                } else if (lower.startsWith("content-type:")) {
                    contentType = h.substring(h.indexOf(':') + 1).trim();
                }
            }
            byte[] data = Arrays.copyOfRange(all, headersEnd + 4, next);
            if (name != null && filename != null) {
                if (data.length > 0) req.files.put(name, new ShopStore.Upload(filename, contentType, data));
            } else if (name != null) {
                Matcher c = CHARSET.matcher(contentType == null ? "" : contentType);
                Charset cs = StandardCharsets.UTF_8;
                try {
                    if (c.find()) cs = Charset.forName(c.group(1));
                } catch (IllegalArgumentException e) {
                    // unknown charset: keep UTF-8
                }
                req.params.put(name, new String(data, cs));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int k = 0; k < needle.length; k++) if (hay[i + k] != needle[k]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
