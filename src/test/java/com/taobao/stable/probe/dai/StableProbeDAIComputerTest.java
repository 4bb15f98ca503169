package com.taobao.stable.probe.dai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import probe.element.monitor.CompleteListener;

/**
 * The probe's DAI reports: with the DAI switches off in the config, an input runs through all four
 * reports without sending anything and the listener is told once that they are done.
 */
@RunWith(RobolectricTestRunner.class)
public class StableProbeDAIComputerTest {

    @Test
    public void anInputRunsThroughTheReportsAndTellsTheListenerOnce() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicInteger calls = new AtomicInteger();
        StableProbeDAIInput input = new StableProbeDAIInput();
        input.traceid = "t1";
        input.type = "msg";

        StableProbeDAIComputer.input(input, new CompleteListener() {
            @Override
            public void onComplete() {
                calls.incrementAndGet();
                done.countDown();
            }
        });

        assertTrue(done.await(5, TimeUnit.SECONDS));
        Thread.sleep(50);
        assertEquals(1, calls.get());
    }
}
