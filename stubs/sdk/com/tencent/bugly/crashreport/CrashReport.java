/*
 * Stand-in for Bugly's CrashReport (a crash-reporting service: the served SDK uploads to its own
 * servers, which nothing here may contact). It keeps the reports on the device instead: an
 * uncaught exception is written with the channel and user id to files/crash/, then handed on to
 * the handler that was there before.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public final class CrashReport {

    private static volatile String appChannel = "";
    private static volatile String userId = "";
    private static volatile boolean installed;

    private CrashReport() {
    }

    public static synchronized void initCrashReport(Context context, String appId, boolean debug) {
        if (installed) {
            return;
        }
        installed = true;
        final File dir = new File(context.getApplicationContext().getFilesDir(), "crash");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            if (dir.isDirectory() || dir.mkdirs()) {
                File file = new File(dir, System.currentTimeMillis() + ".txt");
                try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
                    out.println("channel=" + appChannel + " user=" + userId + " thread=" + thread.getName());
                    error.printStackTrace(out);
                } catch (Exception ignored) {
                }
            }
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }

    public static void setAppChannel(Context context, String channel) {
        appChannel = channel == null ? "" : channel;
    }

    public static void setUserId(Context context, String id) {
        userId = id == null ? "" : id;
    }
}
