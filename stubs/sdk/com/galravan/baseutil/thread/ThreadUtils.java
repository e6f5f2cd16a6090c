// Stand-in for the closed beauty SDK's background runner (the SDK is not served).
package com.galravan.baseutil.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "beauty-background");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadUtils() {
    }

    /** Runs task on the background thread. @param type the task's kind; all kinds share one thread here */
    public static void execute(int type, Runnable task) {
        EXECUTOR.execute(task);
    }
}
