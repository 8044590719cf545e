/*
 * Catches uncaught exceptions for the whole process and writes each crash to a properties-format
 * report file. init must run first: it saves the context, keeps the handler that was installed
 * before, installs this one and reads ALog.logDir. When a crash comes, uncaughtException calls
 * handleException, which starts a toast thread, loads package and Build values into the shared
 * crashInfo, adds the stack trace and saves everything as a ".cr" file. The process is then killed
 * after five seconds. The only exception is a throwable with no message when a previous handler
 * exists; that crash is passed to the previous handler instead.
 */
package com.alex.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.Time;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeSet;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    
    public static final String TAG = "CrashHandler";
    
    public static final boolean DEBUG = true;
    
    // Default handler to hand over crash info
    private Thread.UncaughtExceptionHandler defaultHandler;
    
    Context context;
    
    // Instance of CrashHandler
    private static CrashHandler instance;
    
    // Where to store crash logs
    private String logDir;
    
    // Crash info
    private Properties crashInfo = new Properties();
    
    private CrashHandler() {};
    
    /**
     * Creates the single instance on first call; the private constructor means this is the only
     * way to get one.
     */
    public static CrashHandler getInstance() {
        
        if(instance == null) {
            instance = new CrashHandler();
        }
        
        return instance;
    }
    
    /**
     * Collect device info into crashInfo
     * 
     * @param ctx
     *            context of the application
     */
    public void collectCrashDeviceInfo(Context ctx) {
        
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // If versionName is null, "not set" is stored in its place, because Properties
                // does not accept null values.
                this.crashInfo.put("versionName", pi.versionName == null ? "not set" : pi.versionName);
                this.crashInfo.put("versionCode", "" + pi.versionCode);
            }
        } catch(PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Error while collect package info", e);
        }
        
        // Each static field of Build is read with get(null) and stored as a string; a field that
        // fails is logged and skipped, and the loop moves on to the next.
        Field[] fields = Build.class.getDeclaredFields();
        for(Field field : fields) {
            try {
                field.setAccessible(true);
                this.crashInfo.put(field.getName(), ""+ field.get(null));
                if(DEBUG)
                    Log.d(TAG, field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e(TAG, "Error while collect crash info", e);
            }
        }
    }
    
    /**
     * Initialization
     * 
     * @param ctx
     */
    public void init(Context ctx) {
        this.context = ctx;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        
        Thread.setDefaultUncaughtExceptionHandler(this);

        // This copies the current reference, so if ALog.logDir is assigned again later, this
        // handler does not see the change.
        logDir = ALog.logDir;
    }
    
    public void sendPreviousReportsToServer() {
        // Returns only names ending in ".cr" from the app's files directory, or null if that
        // directory cannot be listed.
        String[] reports = context.getFilesDir().list(new CrashReportFilter());
        if(reports != null && reports.length > 0) {
            // The TreeSet sorts the names and drops duplicates; each name is then deleted.
            TreeSet<String> sortedReports = new TreeSet<String>();
            sortedReports.addAll(Arrays.asList(reports));
            
            for(String report : sortedReports) {
                new File(context.getFilesDir(), report).delete();
            }
        }
    }
    
    /**
     * Handle exceptions
     * 
     * @param t
     * @param e
     * @return false when the exception has no message and is left to the default handler
     */
    private boolean handleException(Thread t, Throwable e) {
        
        // A null throwable is reported as handled, so uncaughtException goes straight to the
        // wait-and-kill branch.
        if(e == null) {
            Log.w(TAG, "handleException --- ex==null");
            return true;
        }
        final String msg = e.getLocalizedMessage();
        // A return of false lets uncaughtException pass the crash to the previous handler when
        // there is one.
        if(msg == null) {
            return false;
        }
        
        // The toast runs on its own thread while the report is being written on this one.
        new CrashToastThread(this, msg).start();
        collectCrashDeviceInfo(context);
        
        writeCrashReport(e);
        return true;
    }
    
    private String writeCrashReport(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        Throwable cause = e.getCause();
        // Each cause is printed after the top-level trace into the same buffer, starting from the
        // direct cause.
        while(cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        final String reportStr = sw.toString();
        pw.close();
        
        crashInfo.put("EXEPTION", e.getLocalizedMessage());
        crashInfo.put("STACK_TRACE", reportStr);
        
        String name = null;
        FileOutputStream fos;
        try {
            final Time time = new Time("GMT+8");
            
            time.setToNow();
            
            // The date is built as a plain number; the time is built the same way with no padding,
            // so 9:05:07 gives 90507 and a name like "crash-<date>-90507.cr".
            int date = time.year * 10000 + (time.month + 1) * 100 + time.monthDay;
            int now = time.hour * 10000 + time.minute * 100;
            now += time.second;
            
            name = "crash-" + date +"-"+ now + ".cr";
            // logDir is joined to the name with no separator, so it must end with one.
            fos = new FileOutputStream(logDir+name);
            
            // Properties.store writes escaped key=value lines under a header of comment lines.
            crashInfo.store(fos, "");
            fos.flush();
            fos.close();
        } catch(Exception e1) {
            // On any failure the method returns null, though handleException does not use the
            // returned name.
            Log.e(TAG, "an error occured while writing report file...", e1);
            name = null;
        }
        
        return name;
    }
    
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Delegates only when the crash was not handled and a previous handler exists; in every
        // other case, including unhandled with no previous handler, it waits and kills the
        // process.
        if(!handleException(t, e) && defaultHandler != null) {
            // 如果不处理,使用系统默认的异常处理器来处理
            defaultHandler.uncaughtException(t, e);
        } else {
            // 等待5秒后退出
            try {
                // The five-second wait gives the toast thread time to show its message.
                Thread.sleep(5000);
            } catch (InterruptedException e1) {
            	 Log.e(TAG, "Error : ", e1);
            }
            
            // 结束进程
            android.os.Process.killProcess(android.os.Process.myPid());
            // 退出程序
            System.exit(10);
        }
    }
    
} // end of CrashHandler
