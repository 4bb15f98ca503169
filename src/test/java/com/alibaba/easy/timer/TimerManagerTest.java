package com.alibaba.easy.timer;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Timer tasks run after their delay with their extras; cancelling drops those still waiting.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerManagerTest {

    @Test
    public void tasksRunAfterTheirDelayUntilCancelled() {
        final List<String> ran = new ArrayList<>();
        TimerTask.TaskRunnable runnable = new TimerTask.TaskRunnable() {
            @Override
            public void run(Bundle extras) {
                ran.add(extras.getString("event"));
            }
        };
        Bundle first = new Bundle();
        first.putString("event", "first");
        Bundle second = new Bundle();
        second.putString("event", "second");
        new TimerTask.Builder("a").setDelayMillis(-5).setExtras(first).setTaskRunnable(runnable).build().execute();
        new TimerTask.Builder("b").setDelayMillis(1000).setExtras(second).setTaskRunnable(runnable).build().execute();

        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(1, ran.size());
        assertEquals("first", ran.get(0));

        TimerManager.getInstance().cancelAllTask();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, ran.size());
    }
}
