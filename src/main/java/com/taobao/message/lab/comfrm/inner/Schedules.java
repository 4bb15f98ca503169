package com.taobao.message.lab.comfrm.inner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The runtime's logic thread: actions are handled one after another, in the order dispatched.
 */
public class Schedules {

    private static final ExecutorService LOGIC = Executors.newSingleThreadExecutor();

    public static void logic(Runnable runnable) {
        LOGIC.execute(runnable);
    }
}
