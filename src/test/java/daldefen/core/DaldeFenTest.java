package daldefen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.youku.arch.daldefen.DaldeFenConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import filter.ClassChecker;
import provider.DynamicClassProvider;

/**
 * The loaded-class check: the switch and the checker decide whether the trigger starts, and a
 * check hands the loaded classes of the APK and of each dynamic loader to the consumer once.
 */
@RunWith(RobolectricTestRunner.class)
public class DaldeFenTest {

    static class FakeChecker implements ClassChecker {
        final boolean works;
        boolean initialized;

        FakeChecker(boolean works) {
            this.works = works;
        }

        @Override
        public List<String> filterClasses(ClassLoader loader, List<String> names) {
            // Every other name counts as loaded.
            List<String> loaded = new ArrayList<>();
            for (int i = 0; i < names.size(); i += 2) {
                loaded.add(names.get(i));
            }
            return loaded;
        }

        @Override
        public void init() {
            initialized = true;
        }

        @Override
        public boolean isEnabled() {
            return works;
        }
    }

    private final boolean[] started = new boolean[1];
    private final List<Set<String>> consumed = new ArrayList<>();

    private DaldeFenConfig config(boolean switchOn, FakeChecker checker) {
        Application app = RuntimeEnvironment.getApplication();
        DaldeFenConfig.Builder builder = new DaldeFenConfig.Builder(app)
                .setSwitchController(() -> switchOn)
                .setCheckTrigger(() -> started[0] = true)
                .setClassConsumer(classes -> consumed.add(classes));
        builder.apkClassProvider = () -> Arrays.asList("a.A", "a.B", "a.C");
        builder.classChecker = checker;
        builder.dynamicClassProviders.add(new DynamicClassProvider() {
            @Override
            public ClassLoader getClassLoader() {
                return getClass().getClassLoader();
            }

            @Override
            public List<String> getClasses() {
                return Arrays.asList("p.X", "p.Y", "a.A");
            }
        });
        return builder.build();
    }

    @Test
    public void switchAndCheckerGateTheTrigger() {
        FakeChecker checker = new FakeChecker(true);
        new DaldeFen().init(config(false, checker));
        assertFalse(checker.initialized);
        assertFalse(started[0]);

        FakeChecker broken = new FakeChecker(false);
        new DaldeFen().init(config(true, broken));
        assertTrue(broken.initialized);
        assertFalse(started[0]);

        DaldeFen daldeFen = new DaldeFen();
        daldeFen.init(config(true, new FakeChecker(true)));
        assertTrue(started[0]);

        started[0] = false;
        daldeFen.init(config(true, new FakeChecker(true)));
        assertFalse("a second init is ignored", started[0]);
    }

    @Test
    public void checkHandsTheLoadedClassesToTheConsumer() {
        DaldeFen daldeFen = new DaldeFen();
        daldeFen.init(config(true, new FakeChecker(true)));
        daldeFen.checkLoadedClasses();
        assertEquals(1, consumed.size());
        assertEquals(new HashSet<>(Arrays.asList("a.A", "a.C", "p.X")), consumed.get(0));
    }
}
