package process.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.process.interaction.utils.executor.ExecutorType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import ipc.remote.interaction.core.service.LoggerFactory2;

/**
 * The process-interaction executors, found through the provider's default implementation: UI work runs on the
 * main looper, WORKER work on one lazily started worker thread, and any other type on the shared pool.
 */
@RunWith(RobolectricTestRunner.class)
public class ExecutorImplTest {
    @Before
    public void setUp() {
        LoggerFactory2.services.clear();
    }

    private static Thread runOn(java.util.concurrent.Executor executor) throws InterruptedException {
        final AtomicReference<Thread> ran = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        executor.execute(() -> {
            ran.set(Thread.currentThread());
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return ran.get();
    }

    @Test
    public void eachTypeRunsOnItsOwnThreads() throws Exception {
        ExecutorProvider provider = LoggerFactory2.get(ExecutorProvider.class);
        assertTrue(provider instanceof ExecutorImpl);
        assertSame(provider, LoggerFactory2.get(ExecutorProvider.class));

        final AtomicReference<Thread> ui = new AtomicReference<>();
        provider.getExecutor(ExecutorType.UI).execute(() -> ui.set(Thread.currentThread()));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), ui.get());

        Thread worker = runOn(provider.getExecutor(ExecutorType.WORKER));
        assertEquals("process-interaction-worker", worker.getName());
        assertSame(worker, runOn(provider.getExecutor(ExecutorType.WORKER)));

        Thread normal = runOn(provider.getExecutor(ExecutorType.NORMAL));
        assertEquals("process-interaction-normal", normal.getName());
        assertEquals("process-interaction-normal", runOn(provider.getExecutor(null)).getName());
    }

    @Test
    public void workerTaskBeforeTheWorkerStartsIsDropped() {
        ExecutorImpl executors = new ExecutorImpl();
        final boolean[] ran = {false};

        executors.workerExecutor.execute(() -> ran[0] = true);

        assertEquals(null, executors.workerHandler);
        assertEquals(false, ran[0]);
    }
}
