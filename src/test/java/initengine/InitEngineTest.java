package initengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.wireless.lst.initengine.job.InitJob;
import com.alibaba.wireless.lst.initengine.job.JobSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import initengine.log.EngineKeys;
import initengine.log.StartupManager;
import initengine.task.TaskRegistry;

/** The init engine runs job sets posted the way MainApplication posts them. */
@RunWith(RobolectricTestRunner.class)
public class InitEngineTest {

    static final List<String> ran = new CopyOnWriteArrayList<>();

    public static class A implements InitJob {
        public void start(Application app) { ran.add("A"); }
    }

    public static class Boom implements InitJob {
        public void start(Application app) { ran.add("Boom"); throw new IllegalStateException("x"); }
    }

    public static class B implements InitJob {
        public void start(Application app) { ran.add("B"); }
    }

    public static class Set1 extends JobSet {
        public Set1() { postJob(A.class); postJob(Boom.class); postJob(B.class); postJob(A.class); }
    }

    public static class Set2 extends JobSet {
        public Set2() { postJob(B.class); }
    }

    private Application app;

    @Before
    public void setUp() {
        ran.clear();
        TaskRegistry.tasks.clear();
        app = RuntimeEnvironment.getApplication();
        StartupManager.init(app, null, null, false);
    }

    @Test
    public void keyJobSetRunsItsJobsInOrderOnceEachPastAFailure() {
        app.getSharedPreferences(EngineKeys.PRIVACY_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(EngineKeys.KEY_ALLOW_PRIVACY, true).commit();
        StartupManager.addKeyJobByName(Set1.class);
        StartupManager.startIfFirstLaunch(0);
        assertEquals(Arrays.asList("A", "Boom", "B"), ran);
    }

    @Test
    public void nothingRunsBeforeConsentAndBackgroundSetsFinishAfterIt() throws Exception {
        StartupManager.addBackgroundJob(Set2.class);
        StartupManager.startIfFirstLaunch(0);
        assertTrue(ran.isEmpty());
        final CountDownLatch done = new CountDownLatch(1);
        StartupManager.registerAsyncInitListener(done::countDown);
        StartupManager.allowPrivacy();
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            done.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, done.getCount());
        assertEquals(Arrays.asList("B"), ran);
        assertTrue(StartupManager.isPrivacyAllowed());
    }
}
