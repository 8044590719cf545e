/*
 * State and rules of the stand-in shop backend (see ShopServer for how to run it).
 * Everything lives in memory, seeded from seed.json; each /api/ call is one method below that
 * reads the request, checks it against the stored state, changes the state and builds the reply
 * with the keys and types the app's handlers (http.json) read. Not thread-safe by itself:
 * ShopServer calls it while holding the store's lock.
 */
package shopserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ShopStore {

    /** A refused request: the reply is returnValue 0 with this message as errMsg. */
    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        Fail(String message) { super(message); }
    }

    /** An uploaded file part, or a stored file served at /files/. */
    static final class Upload {
        final String filename, contentType;
        final byte[] data;
        Upload(String filename, String contentType, byte[] data) {
            this.filename = filename; this.contentType = contentType; this.data = data;
        }
    }

    /** The parameters of one call: query string, form body or multipart text parts, and file parts. */
    static final class Req {
        final Map<String, String> params = new HashMap<String, String>();
        final Map<String, Upload> files = new HashMap<String, Upload>();
        boolean has(String name) { return params.containsKey(name); }
        String str(String name) { String v = params.get(name); return v == null ? "" : v; }
        int num(String name, int fallback) {
            try { return Integer.parseInt(str(name).trim()); } catch (NumberFormatException e) { return fallback; }
        }
    }

    /** A 1x1 PNG served for every picture the seed names, so seeded image URLs load. */
    private static final byte[] PLACEHOLDER = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private final String base; // http://127.0.0.1:<port>
    private final Map<String, Upload> files = new HashMap<String, Upload>();
    private final Map<Integer, JSONObject> users = new LinkedHashMap<Integer, JSONObject>();
    private final Map<Integer, JSONObject> shops = new LinkedHashMap<Integer, JSONObject>();
    private final Map<Integer, JSONObject> brands = new LinkedHashMap<Integer, JSONObject>();
    private final Map<Integer, JSONObject> activities = new LinkedHashMap<Integer, JSONObject>();
    private final Map<Integer, JSONObject> commodities = new LinkedHashMap<Integer, JSONObject>();
    private final Map<Integer, JSONObject> incidentallys = new LinkedHashMap<Integer, JSONObject>();
    private final Map<String, JSONObject> coupons = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
    private final List<JSONObject> navigation = new ArrayList<JSONObject>();
    private final List<JSONObject> messages = new ArrayList<JSONObject>();
    private final List<JSONObject> passwordRequests = new ArrayList<JSONObject>();
    private int lastUserId, lastIncidentallyId, fileCount, orderCount;

    ShopStore(String base, String seedText) throws JSONException {
        this.base = base;
        Matcher m = Pattern.compile("\\{files\\}/([\\w.-]+)").matcher(seedText);
        while (m.find()) files.put(m.group(1), new Upload(m.group(1), "image/png", PLACEHOLDER));
        JSONObject seed = new JSONObject(seedText.replace("{files}", base + "/files"));
        lastUserId = index(seed.getJSONArray("users"), "userId", users);
        index(seed.getJSONArray("shops"), "shopId", shops);
        index(seed.getJSONArray("brands"), "brandId", brands);
        index(seed.getJSONArray("activities"), "activityId", activities);
        index(seed.getJSONArray("commodities"), "commodityId", commodities);
        lastIncidentallyId = index(seed.getJSONArray("incidentallys"), "incidentallyId", incidentallys);
        for (JSONObject c : list(seed.getJSONArray("coupons"))) coupons.put(c.getString("couponId"), c);
        navigation.addAll(list(seed.getJSONArray("navigation")));
        messages.addAll(list(seed.getJSONArray("messages")));
        // Seeded orders are priced by the same rules as submitted ones.
        for (JSONObject o : list(seed.getJSONArray("orders"))) {
            JSONObject coupon = coupons.get(o.optString("couponId"));
            JSONObject order = createOrder(users.get(o.getInt("userId")), shops.get(o.getInt("shopId")),
                    lines(o.getJSONArray("commoditys")), ids(o.getJSONArray("discountIds"), null),
                    ids(o.getJSONArray("activityInfoIds"), null), coupon, ids(o.getJSONArray("incidentallyIds"), null),
                    o.getString("orderNumber"), o.getLong("time"));
            order.put("status", o.getInt("status")).put("remark", o.optString("remark"));
        }
    }

    /** The reply to one call under /api/; path is what follows /api/. */
    JSONObject call(String path, Req r) throws Fail, JSONException {
        if ("v2/register".equals(path)) return register(r);
        if ("login".equals(path)) return login(r);
        if ("getUserInfo".equals(path)) return userJson(user(r));
        if ("modifyPassword".equals(path)) return modifyPassword(r);
        if ("modifyHeadPicture".equals(path)) return modifyHeadPicture(r);
        if ("modifyRealName".equals(path)) return modifyRealName(r);
        if ("getNavigation".equals(path)) return ok().put("navigation", array(navigation));
        if ("getShopList".equals(path)) return getShopList(r);
        if ("getShopCommodityType".equals(path)) return ok().put("commodityTypes", shop(r).getJSONArray("commodityTypes"));
        if ("getShopCommodityBrand".equals(path)) return getShopCommodityBrand(r);
        if ("getShopCommodityBySubType".equals(path)) return commodityPage(goods(shop(r), 0, r.num("subTypeId", 0), 0), r);
        if ("getShopCommodityByBrand".equals(path)) return getShopCommodityByBrand(r);
        if ("getSearch".equals(path)) return getSearch(r);
        if ("getCommodityInfo".equals(path)) return getCommodityInfo(r);
        if ("submitOrder".equals(path)) return submitOrder(r);
        if ("getOrderList".equals(path)) return getOrderList(r);
        if ("getOrderInfo".equals(path)) return getOrderInfo(r);
        if ("getCouponList".equals(path)) return getCouponList(r);
        if ("getAllBrandByShopId".equals(path)) return getAllBrandByShopId(r);
        if ("cancelOrder".equals(path)) return changeStatus(r, 1, 3, "只有待确认的订单可以取消");
        if ("confirmOrder".equals(path)) return changeStatus(r, 2, 4, "只有待收货的订单可以确认收货");
        if ("applyModifyPassword".equals(path)) return applyModifyPassword(r);
        if ("Incidentally".equals(path)) return incidentally(r);
        if ("addUserPhone".equals(path)) return addUserPhone(r);
        if ("delUserPhone".equals(path)) return delUserPhone(r);
        if ("applyModifyAddress".equals(path)) return applyModifyAddress(r);
        if ("deleteIncidentally".equals(path)) return deleteIncidentally(r);
        if ("getShopInfo".equals(path)) return shopJson(ok(), shop(r));
        if ("getShopCall".equals(path)) return getShopCall(r);
        if ("getMessageList".equals(path)) return getMessageList(r);
        if ("check/list".equals(path)) return ok(); // unused leftover, envelope only
        throw new Fail("未知接口: " + path);
    }

    /** A stored file by name, or null. */
    Upload file(String name) { return files.get(name); }

    // ---- users ----

    private JSONObject register(Req r) throws Fail, JSONException {
        String phone = r.str("mobilephone").trim(), password = r.str("password");
        if (phone.isEmpty() || password.isEmpty()) throw new Fail("手机号和密码不能为空");
        if (userByPhone(phone) != null) throw new Fail("该手机号已注册");
        Upload image = r.files.get("image");
        JSONObject u = new JSONObject().put("userId", ++lastUserId).put("mobilephone", phone).put("password", password)
                .put("realName", r.str("realName")).put("headPicture", image == null ? "" : save(image))
                .put("address", r.str("address")).put("addressStatus", 0)
                .put("lat", r.has("lat") ? r.str("lat") : JSONObject.NULL)
                .put("lng", r.has("lng") ? r.str("lng") : JSONObject.NULL)
                .put("shopName", r.str("shopName")).put("phones", new JSONArray());
        users.put(lastUserId, u);
        return ok();
    }

    private JSONObject login(Req r) throws Fail, JSONException {
        JSONObject u = userByPhone(r.str("mobilephone").trim());
        if (u == null || !u.getString("password").equals(r.str("password"))) throw new Fail("手机号或密码错误");
        return userJson(u);
    }

    private JSONObject modifyPassword(Req r) throws Fail, JSONException {
        JSONObject u = user(r);
        if (!u.getString("password").equals(r.str("oldPassword"))) throw new Fail("原密码错误");
        if (r.str("newPassword").isEmpty()) throw new Fail("新密码不能为空");
        u.put("password", r.str("newPassword"));
        return ok();
    }

    private JSONObject modifyHeadPicture(Req r) throws Fail, JSONException {
        JSONObject u = user(r);
        Upload picture = r.files.get("headPicture");
        if (picture == null) throw new Fail("请选择头像图片");
        u.put("headPicture", save(picture));
        return ok();
    }

    private JSONObject modifyRealName(Req r) throws Fail, JSONException {
        JSONObject u = user(r);
        String name = r.str("realName").trim();
        if (name.isEmpty()) throw new Fail("姓名不能为空");
        u.put("realName", name);
        return ok();
    }

    private JSONObject applyModifyPassword(Req r) throws Fail, JSONException {
        JSONObject u = userByPhone(r.str("mobilephone").trim());
        if (u == null) throw new Fail("该手机号未注册");
        passwordRequests.add(new JSONObject().put("userId", u.getInt("userId"))
                .put("mobilephone", u.getString("mobilephone")).put("time", System.currentTimeMillis()));
        return ok();
    }

    private JSONObject addUserPhone(Req r) throws Fail, JSONException {
        JSONObject u = user(r);
        String phone = r.str("phone").trim();
        if (phone.isEmpty()) throw new Fail("电话不能为空");
        JSONArray phones = u.getJSONArray("phones");
        if (phone.equals(u.getString("mobilephone")) || indexOf(phones, phone) >= 0) throw new Fail("该电话已存在");
        phones.put(phone);
        return ok();
    }

    private JSONObject delUserPhone(Req r) throws Fail, JSONException {
        JSONArray phones = user(r).getJSONArray("phones");
        int i = indexOf(phones, r.str("phone").trim());
        if (i < 0) throw new Fail("该电话不存在");
        phones.remove(i);
        return ok();
    }

    private JSONObject applyModifyAddress(Req r) throws Fail, JSONException {
        JSONObject u = user(r);
        String address = r.str("newAddress").trim();
        if (address.isEmpty()) throw new Fail("地址不能为空");
        u.put("address", address).put("addressStatus", 1); // under review
        if (r.has("lat")) u.put("lat", r.str("lat"));
        if (r.has("lng")) u.put("lng", r.str("lng"));
        return ok();
    }

    private JSONObject userJson(JSONObject u) throws JSONException {
        JSONObject j = copy(ok(), u, "userId", "headPicture", "realName", "mobilephone", "address", "addressStatus", "lat", "lng");
        JSONArray phones = new JSONArray();
        for (int i = 0; i < u.getJSONArray("phones").length(); i++)
            phones.put(new JSONObject().put("phone", u.getJSONArray("phones").getString(i)));
        return j.put("phones", phones);
    }

    // ---- shops and goods ----

    private JSONObject getShopList(Req r) throws JSONException {
        int navigationId = r.num("navigationId", 0);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject s : shops.values())
            if (navigationId == 0 || s.getInt("navigationId") == navigationId) found.add(shopJson(new JSONObject(), s));
        return page(found, r, "shops");
    }

    private JSONObject shopJson(JSONObject into, JSONObject s) throws JSONException {
        return copy(into, s, "name", "address", "conditionPrice", "content", "type", "commodityCountInfo", "headPicture",
                "mobilePhone", "realName", "shopId", "discount", "commodityTypes", "discountInfos");
    }

    private JSONObject getShopCall(Req r) throws Fail, JSONException {
        JSONObject notice = shop(r).optJSONObject("notice");
        if (notice == null) return ok().put("status", 0).put("content", "").put("title", "");
        return copy(ok(), notice, "status", "content", "title");
    }

    private JSONObject getShopCommodityBrand(Req r) throws Fail, JSONException {
        JSONArray list = new JSONArray().put(new JSONObject().put("brandId", 0).put("name", "全部品牌"));
        for (JSONObject b : brandsOf(goods(shop(r), r.num("typeId", 0), r.num("subTypeId", 0), 0)))
            list.put(copy(new JSONObject(), b, "brandId", "name"));
        return ok().put("commodityBrands", list);
    }

    private JSONObject getAllBrandByShopId(Req r) throws Fail, JSONException {
        Map<String, JSONArray> byLetter = new TreeMap<String, JSONArray>();
        for (JSONObject b : brandsOf(goods(shop(r), r.num("typeId", 0), r.num("subTypeId", 0), 0))) {
            String letter = b.optString("letter", "");
            if (letter.isEmpty()) {
                char c = Character.toUpperCase(b.getString("name").charAt(0));
                letter = c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
            }
            if (!byLetter.containsKey(letter)) byLetter.put(letter, new JSONArray());
            byLetter.get(letter).put(copy(new JSONObject(), b, "brandId", "name"));
        }
        JSONArray letters = new JSONArray();
        for (Map.Entry<String, JSONArray> e : byLetter.entrySet())
            letters.put(new JSONObject().put("letter", e.getKey()).put("brands", e.getValue()));
        return ok().put("letters", letters);
    }

    private JSONObject getShopCommodityByBrand(Req r) throws Fail, JSONException {
        List<JSONObject> found = goods(shop(r), r.num("typeId", 0), r.num("subTypeId", 0), r.num("brandId", 0));
        if (found.isEmpty()) return new JSONObject().put("returnValue", 5).put("errMsg", "暂无商品");
        return commodityPage(found, r);
    }

    private JSONObject getSearch(Req r) throws Fail, JSONException {
        JSONObject shop = shop(r);
        String keyword = r.str("keyword").trim().toLowerCase();
        if (keyword.isEmpty()) throw new Fail("请输入搜索关键字");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject c : goods(shop, 0, 0, 0))
            if (c.getString("name").toLowerCase().contains(keyword)) found.add(c);
        return commodityPage(found, r);
    }

    private JSONObject getCommodityInfo(Req r) throws Fail, JSONException {
        JSONObject c = commodities.get(r.num("commodityId", 0));
        if (c == null) throw new Fail("商品不存在");
        JSONArray images = new JSONArray();
        JSONArray urls = c.getJSONArray("images");
        for (int i = 0; i < urls.length(); i++) images.put(new JSONObject().put("url", urls.getString(i)));
        return copy(ok(), c, "name", "price", "commodityId", "content", "smallPicture", "bigPicture").put("images", images);
    }

    /**
     * Goods of a shop, filtered by type (0 = any), subtype (0, or a subtype whose name contains
     * "全部", = every subtype of its type) and brand (0 = any), in catalogue order.
     */
    private List<JSONObject> goods(JSONObject shop, int typeId, int subTypeId, int brandId) throws JSONException {
        if (subTypeId != 0) {
            JSONArray types = shop.getJSONArray("commodityTypes");
            for (int i = 0; i < types.length(); i++) {
                JSONArray subs = types.getJSONObject(i).getJSONArray("subTypes");
                for (int k = 0; k < subs.length(); k++) {
                    JSONObject sub = subs.getJSONObject(k);
                    if (sub.getInt("subTypeId") == subTypeId && sub.getString("subTypeName").contains("全部")) {
                        typeId = types.getJSONObject(i).getInt("typeId");
                        subTypeId = 0;
                    }
                }
            }
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject c : commodities.values())
            if (c.getInt("shopId") == shop.getInt("shopId") && (typeId == 0 || c.getInt("typeId") == typeId)
                    && (subTypeId == 0 || c.getInt("subTypeId") == subTypeId)
                    && (brandId == 0 || c.getInt("brandId") == brandId)) found.add(c);
        return found;
    }

    private List<JSONObject> brandsOf(List<JSONObject> goods) throws JSONException {
        Map<Integer, JSONObject> found = new TreeMap<Integer, JSONObject>(); // by brandId
        for (JSONObject c : goods) {
            JSONObject b = brands.get(c.getInt("brandId"));
            if (b != null) found.put(b.getInt("brandId"), b);
        }
        return new ArrayList<JSONObject>(found.values());
    }

    private JSONObject commodityPage(List<JSONObject> goods, Req r) throws JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject c : goods) items.add(commodityJson(c));
        return page(items, r, "commoditys");
    }

    /** A list item: the commodity, its own discount block flattened in, and its activities with their tiers. */
    private JSONObject commodityJson(JSONObject c) throws JSONException {
        JSONObject j = copy(new JSONObject(), c, "name", "price", "commodityId", "smallPicture", "bigPicture");
        JSONObject d = c.optJSONObject("discount");
        if (d != null) copy(j, d, names(d));
        JSONArray ids = c.optJSONArray("activityIds");
        if (ids != null && ids.length() > 0) {
            JSONArray acts = new JSONArray();
            for (int i = 0; i < ids.length(); i++) {
                JSONObject a = activities.get(ids.getInt(i));
                JSONArray tiers = new JSONArray();
                for (JSONObject t : list(a.getJSONArray("activityInfos")))
                    tiers.put(copy(new JSONObject(), t, names(t)).put("activityId", a.getInt("activityId")));
                acts.put(new JSONObject().put("activityId", a.getInt("activityId")).put("activityInfos", tiers));
            }
            j.put("activitys", acts);
        }
        return j;
    }

    // ---- orders ----

    /**
     * Creates one order per cart shop. Everything is checked first, so a
     * refused cart creates nothing.
     */
    private JSONObject submitOrder(Req r) throws Fail, JSONException {
        JSONObject user = user(r);
        JSONArray cart;
        try {
            cart = new JSONObject(r.str("data")).getJSONArray("cart");
        } catch (JSONException e) {
            throw new Fail("订单数据格式错误");
        }
        if (cart.length() == 0) throw new Fail("购物车是空的");
        List<Object[]> checked = new ArrayList<Object[]>();
        Set<String> couponsTaken = new LinkedHashSet<String>();
        Set<Integer> itemsTaken = new LinkedHashSet<Integer>();
        try {
            for (JSONObject entry : list(cart)) {
                JSONObject shop = shops.get(entry.optInt("shopId"));
                if (shop == null) throw new Fail("店铺不存在");
                String shopName = shop.getString("name");
                Map<Integer, Integer> lines = lines(entry.getJSONArray("commoditys"));
                for (Map.Entry<Integer, Integer> l : lines.entrySet()) {
                    JSONObject c = commodities.get(l.getKey());
                    if (c == null || c.getInt("shopId") != shop.getInt("shopId") || l.getValue() <= 0)
                        throw new Fail(shopName + "：商品 " + l.getKey() + " 不存在或数量有误");
                }
                if (lines.isEmpty()) throw new Fail(shopName + "：没有商品");
                Bill bill = bill(shop, lines, Collections.<Integer>emptySet(), Collections.<Integer>emptySet());
                if (bill.goods < shop.getInt("conditionPrice"))
                    throw new Fail(shopName + "：未达到起送金额" + money(shop.getInt("conditionPrice")));
                String couponId = String.valueOf(entry.opt("couponId") == null ? "" : entry.opt("couponId")).trim();
                JSONObject coupon = null;
                if (!couponId.isEmpty() && !"0".equals(couponId)) {
                    coupon = coupons.get(couponId);
                    if (coupon == null || coupon.getInt("userId") != user.getInt("userId")) throw new Fail("优惠券不存在");
                    if (coupon.getInt("status") != 0 || !couponsTaken.add(couponId)) throw new Fail("优惠券已使用或不可用");
                    if (coupon.getLong("endTime") < System.currentTimeMillis()) throw new Fail("优惠券已过期");
                    if (bill.goods < coupon.getInt("consumption"))
                        throw new Fail(shopName + "：未达到优惠券使用条件" + money(coupon.getInt("consumption")));
                }
                Set<Integer> items = ids(entry.optJSONArray("Incidentallys"), "Incidentally");
                for (int id : items) {
                    JSONObject item = incidentallys.get(id);
                    if (item == null || item.getInt("userId") != user.getInt("userId") || item.has("orderNumber")
                            || item.getInt("shopId") != shop.getInt("shopId") || !itemsTaken.add(id))
                        throw new Fail(shopName + "：捎带物品 " + id + " 不可用");
                }
                Set<Integer> tiers = ids(entry.optJSONArray("activitys"), "acitivtyInfoId");
                tiers.addAll(ids(entry.optJSONArray("activitys"), "activityInfoId"));
                checked.add(new Object[] {shop, lines, ids(entry.optJSONArray("discount"), "discountId"), tiers, coupon, items});
            }
        } catch (JSONException e) {
            throw new Fail("订单数据格式错误");
        }
        long now = System.currentTimeMillis();
        for (Object[] c : checked) {
            @SuppressWarnings("unchecked") Map<Integer, Integer> lines = (Map<Integer, Integer>) c[1];
            @SuppressWarnings("unchecked") Set<Integer> discounts = (Set<Integer>) c[2], tiers = (Set<Integer>) c[3], items = (Set<Integer>) c[5];
            createOrder(user, (JSONObject) c[0], lines, discounts, tiers, (JSONObject) c[4], items, newOrderNumber(now), now);
        }
        return ok();
    }

    /** Prices and stores an order (status 1), marks its coupon used and attaches its bring-along items. */
    private JSONObject createOrder(JSONObject user, JSONObject shop, Map<Integer, Integer> lines, Set<Integer> discountIds,
            Set<Integer> tierIds, JSONObject coupon, Set<Integer> itemIds, String number, long time) throws JSONException {
        Bill bill = bill(shop, lines, discountIds, tierIds);
        int couponPrice = coupon == null ? 0 : coupon.getInt("price");
        JSONObject o = new JSONObject().put("orderNumber", number).put("userId", user.getInt("userId"))
                .put("shopId", shop.getInt("shopId")).put("status", 1).put("time", time).put("remark", "")
                .put("address", user.getString("address")).put("realName", user.getString("realName"))
                .put("mobilePhone", user.getString("mobilephone"))
                .put("originalPrice", bill.goods).put("total", Math.max(0, bill.goods - bill.off - couponPrice))
                .put("couponId", coupon == null ? "" : coupon.getString("couponId")).put("couponPrice", couponPrice)
                .put("commoditys", bill.lines).put("discounts", bill.discounts);
        if (coupon != null) coupon.put("status", 1);
        for (int id : itemIds) incidentallys.get(id).put("orderNumber", number);
        orders.put(number, o);
        return o;
    }

    /** The goods of one shop's cart, and the sent discounts and activity tiers that the goods really reach. */
    private static final class Bill {
        final JSONArray lines = new JSONArray(), discounts = new JSONArray();
        int goods, count, off;
        void add(JSONObject row) throws JSONException {
            discounts.put(row);
            if (row.getInt("discountType") == 1 && !row.isNull("discountPrice")) off += row.getInt("discountPrice");
        }
    }

    private Bill bill(JSONObject shop, Map<Integer, Integer> cart, Set<Integer> discountIds, Set<Integer> tierIds) throws JSONException {
        Bill b = new Bill();
        for (Map.Entry<Integer, Integer> e : cart.entrySet()) {
            JSONObject c = commodities.get(e.getKey());
            int n = e.getValue(), line = c.getInt("price") * n;
            b.goods += line;
            b.count += n;
            b.lines.put(new JSONObject().put("commodityId", e.getKey()).put("commodityName", c.getString("name"))
                    .put("commodityPrice", c.getInt("price")).put("commodityCount", n));
            JSONObject d = c.optJSONObject("discount"); // genre 0: line total, 1: quantity
            if (d != null && discountIds.contains(d.getInt("discountId"))
                    && reached(d.getInt("discountFullPriceType"), d.getInt("discountFullPrice"), line, n))
                b.add(copy(new JSONObject(), d, names(d)));
        }
        // Shop-level discount: the reached one with the highest threshold (ties: the later one).
        JSONObject best = null;
        JSONArray infos = shop.optJSONArray("discountInfos");
        for (int i = 0; infos != null && i < infos.length(); i++) {
            JSONObject d = infos.getJSONObject(i);
            if (discountIds.contains(d.getInt("discountId"))
                    && reached(d.getInt("discountfullNumberType"), d.getInt("discountfullNumber"), b.goods, b.count)
                    && (best == null || best.getInt("discountfullNumber") <= d.getInt("discountfullNumber"))) best = d;
        }
        if (best != null)
            b.add(row(best.getInt("discountType"), best.getString("discountInfo"), best.opt("discountPrice"),
                    best.getInt("discountfullNumberType"), best.getInt("discountId"), best.getString("discountCommodity"),
                    best.getInt("discountfullNumber")));
        // Activities: per activity, the highest sent tier reached by the cart goods that carry it.
        for (JSONObject a : activities.values()) {
            int amount = 0, count = 0;
            for (Map.Entry<Integer, Integer> e : cart.entrySet()) {
                JSONObject c = commodities.get(e.getKey());
                if (c.has("activityIds") && indexOf(c.getJSONArray("activityIds"), a.getInt("activityId")) >= 0) {
                    amount += c.getInt("price") * e.getValue();
                    count += e.getValue();
                }
            }
            JSONObject tier = null;
            for (JSONObject t : list(a.getJSONArray("activityInfos")))
                if (count > 0 && tierIds.contains(t.getInt("activityInfoId"))
                        && reached(t.getInt("activityConditionType"), t.getInt("activityConditionNumber"), amount, count)
                        && (tier == null || tier.getInt("activityConditionNumber") <= t.getInt("activityConditionNumber"))) tier = t;
            if (tier != null)
                b.add(row(tier.getInt("activityType"), tier.getString("activityContent"), tier.getInt("activityPrice"),
                        tier.getInt("activityConditionType"), tier.getInt("activityInfoId"), tier.getString("activityInfo"),
                        tier.getInt("activityConditionNumber")));
        }
        return b;
    }

    /** Genre 0 compares the threshold with an amount in fen, any other genre with a count of items. */
    private static boolean reached(int genre, int threshold, int amount, int count) {
        return genre == 0 ? amount >= threshold : count >= threshold;
    }

    /** A row of an order's "discounts", in the commodity discount shape the app reads. */
    private static JSONObject row(int type, String content, Object price, int genre, int id, String commodity, int full)
            throws JSONException {
        JSONObject j = new JSONObject().put("discountType", type).put("discountContent", content);
        if (price != null && price != JSONObject.NULL) j.put("discountPrice", price);
        return j.put("discountFullPriceType", genre).put("discountId", id).put("discountCommodity", commodity)
                .put("discountFullPrice", full);
    }

    private String newOrderNumber(long now) {
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date(now)), n;
        do n = day + String.format("%04d", ++orderCount); while (orders.containsKey(n));
        return n;
    }

    private JSONObject getOrderList(Req r) throws Fail, JSONException {
        int userId = user(r).getInt("userId"), status = r.num("status", 99);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject o : orders.values())
            if (o.getInt("userId") == userId && (status == 99 || o.getInt("status") == status)) found.add(0, o);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject o : sortByTimeDesc(found))
            rows.add(copy(new JSONObject(), o, "status", "address", "mobilePhone", "orderNumber", "realName")
                    .put("shopName", shops.get(o.getInt("shopId")).getString("name"))
                    .put("time", o.getLong("time")).put("total", o.getInt("total")));
        return page(rows, r, "orders");
    }

    /** Newest first; orders made at the same time keep their given order (latest created first). */
    private static List<JSONObject> sortByTimeDesc(List<JSONObject> list) {
        Collections.sort(list, (a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
        return list;
    }

    private JSONObject getOrderInfo(Req r) throws Fail, JSONException {
        JSONObject o = order(r);
        JSONObject shop = shops.get(o.getInt("shopId"));
        JSONArray items = new JSONArray();
        for (JSONObject i : incidentallys.values())
            if (o.getString("orderNumber").equals(i.optString("orderNumber")))
                items.put(new JSONObject().put("incdentallyContent", i.getString("content"))
                        .put("incdentallyId", i.getInt("incidentallyId")).put("incdentallyImage", i.getString("image")));
        return ok().put("shopAddress", shop.getString("address")).put("shopPhone", shop.getString("mobilePhone"))
                .put("orderNumber", o.getString("orderNumber")).put("shopRealName", shop.getString("realName"))
                .put("shopName", shop.getString("name")).put("time", o.getLong("time")).put("status", o.getInt("status"))
                .put("total", o.getInt("total")).put("originalPrice", o.getInt("originalPrice"))
                .put("isUseCoupon", o.getString("couponId").isEmpty() ? 0 : 1).put("couponPrice", o.getInt("couponPrice"))
                .put("commoditys", o.getJSONArray("commoditys")).put("discounts", o.getJSONArray("discounts"))
                .put("incidentallys", items).put("remark", o.getString("remark"))
                .put("address", o.getString("address")).put("realName", o.getString("realName"))
                .put("mobilePhone", o.getString("mobilePhone"));
    }

    private JSONObject changeStatus(Req r, int from, int to, String refusal) throws Fail, JSONException {
        JSONObject o = order(r);
        if (o.getInt("status") != from) throw new Fail(refusal);
        o.put("status", to);
        if (r.has("remark")) o.put("remark", r.str("remark"));
        return ok();
    }

    private JSONObject getCouponList(Req r) throws Fail, JSONException {
        int userId = user(r).getInt("userId");
        JSONArray list = new JSONArray();
        for (JSONObject c : coupons.values())
            if (c.getInt("userId") == userId)
                list.put(copy(new JSONObject(), c, "title", "couponId", "price", "consumption", "status", "endTime"));
        return ok().put("coupons", list);
    }

    // ---- bring-along items, messages ----

    private JSONObject incidentally(Req r) throws Fail, JSONException {
        JSONObject u = user(r), shop = shop(r);
        String content = r.str("content").trim();
        if (content.isEmpty()) throw new Fail("请填写捎带内容");
        Upload image = r.files.get("image");
        incidentallys.put(++lastIncidentallyId, new JSONObject().put("incidentallyId", lastIncidentallyId)
                .put("userId", u.getInt("userId")).put("shopId", shop.getInt("shopId")).put("content", content)
                .put("image", image == null ? "" : save(image)));
        return ok().put("incidentallyId", lastIncidentallyId);
    }

    private JSONObject deleteIncidentally(Req r) throws Fail, JSONException {
        JSONObject item = incidentallys.get(r.num("incidentallyId", 0));
        if (item == null) throw new Fail("捎带物品不存在");
        if (item.has("orderNumber")) throw new Fail("捎带物品已随订单提交，不能删除");
        incidentallys.remove(item.getInt("incidentallyId"));
        return ok();
    }

    private JSONObject getMessageList(Req r) throws JSONException {
        int userId = r.num("userId", 0);
        JSONArray list = new JSONArray();
        for (JSONObject m : messages)
            if (m.optInt("userId") == 0 || m.optInt("userId") == userId) list.put(copy(new JSONObject(), m, "id", "title", "content"));
        return ok().put("data", list);
    }

    // ---- helpers ----

    private static JSONObject ok() throws JSONException { return new JSONObject().put("returnValue", 1); }

    private JSONObject user(Req r) throws Fail {
        JSONObject u = users.get(r.num("userId", 0));
        if (u == null) throw new Fail("用户不存在，请重新登录");
        return u;
    }

    private JSONObject userByPhone(String phone) throws JSONException {
        for (JSONObject u : users.values()) if (u.getString("mobilephone").equals(phone)) return u;
        return null;
    }

    private JSONObject shop(Req r) throws Fail {
        JSONObject s = shops.get(r.num("shopId", 0));
        if (s == null) throw new Fail("店铺不存在");
        return s;
    }

    private JSONObject order(Req r) throws Fail {
        JSONObject o = orders.get(r.str("orderId").trim());
        if (o == null) throw new Fail("订单不存在");
        return o;
    }

    /** Stores an upload under a new name and returns its URL. */
    private String save(Upload f) {
        Matcher m = Pattern.compile("\\.([A-Za-z0-9]{1,5})$").matcher(f.filename == null ? "" : f.filename);
        String name = "img" + (++fileCount) + (m.find() ? "." + m.group(1).toLowerCase() : ".jpg");
        files.put(name, new Upload(name, f.contentType == null ? "image/jpeg" : f.contentType, f.data));
        return base + "/files/" + name;
    }

    /** Page pageIndex (from 1) of countPerPage items under key, with isLastPage 1 on the last page. */
    private static JSONObject page(List<JSONObject> items, Req r, String key) throws JSONException {
        long size = Math.max(1, r.num("countPerPage", 20)), index = Math.max(1, r.num("pageIndex", 1));
        int from = (int) Math.min(items.size(), (index - 1) * size), to = (int) Math.min(items.size(), from + size);
        return ok().put(key, array(items.subList(from, to))).put("isLastPage", to >= items.size() ? 1 : 0);
    }

    /** Copies the given keys that src has into into. */
    private static JSONObject copy(JSONObject into, JSONObject src, String... keys) throws JSONException {
        for (String k : keys) if (src.has(k)) into.put(k, src.get(k));
        return into;
    }

    private static String[] names(JSONObject o) {
        List<String> names = new ArrayList<String>();
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) names.add(it.next());
        return names.toArray(new String[0]);
    }

    private static int index(JSONArray a, String key, Map<Integer, JSONObject> into) throws JSONException {
        int max = 0;
        for (JSONObject o : list(a)) { into.put(o.getInt(key), o); max = Math.max(max, o.getInt(key)); }
        return max;
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static JSONArray array(List<JSONObject> l) {
        JSONArray a = new JSONArray();
        for (JSONObject o : l) a.put(o);
        return a;
    }

    /** Commodity id -> count from [{commodityId, commodityCount}], same ids summed. */
    private static Map<Integer, Integer> lines(JSONArray a) throws JSONException {
        Map<Integer, Integer> lines = new LinkedHashMap<Integer, Integer>();
        for (JSONObject l : list(a)) {
            Integer had = lines.get(l.getInt("commodityId"));
            lines.put(l.getInt("commodityId"), (had == null ? 0 : had) + l.getInt("commodityCount"));
        }
        return lines;
    }

    /** The ints of an array, or of key in each object of an array (null key); a null array gives none. */
    private static Set<Integer> ids(JSONArray a, String key) throws JSONException {
        Set<Integer> ids = new LinkedHashSet<Integer>();
        for (int i = 0; a != null && i < a.length(); i++) {
            if (key == null) ids.add(a.getInt(i));
            else if (a.getJSONObject(i).has(key)) ids.add(a.getJSONObject(i).getInt(key));
        }
        return ids;
    }

    private static int indexOf(JSONArray a, Object value) throws JSONException {
        for (int i = 0; i < a.length(); i++) if (String.valueOf(a.get(i)).equals(String.valueOf(value))) return i;
        return -1;
    }

    private static String money(int fen) { return String.format("￥%.2f", fen / 100.0); }
}
