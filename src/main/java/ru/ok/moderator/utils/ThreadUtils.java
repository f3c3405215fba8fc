package ru.ok.moderator.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ThreadUtils {


    /**
     * One shared background thread, so every scheduled runnable runs there one at a time, never in
     * parallel.
     */
    public static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    // Schedules the runnable after the delay in seconds; the returned thread is not started.
    public static Thread execute(Runnable runnable, int delay) {
        Thread thread = new Thread(runnable);
        executor.schedule(
                runnable,
                delay,
                TimeUnit.SECONDS);
        return thread;
    }
}
