package app.util3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.holder.AppHolder;

/** AppContext: the application it is set up with, and the app key read from the security store. */
@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void initSharesTheApplication() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        assertSame(app, AppContext.getApplication());
        assertSame(app, AppHolder.getApplication());
        assertEquals(app.getPackageName(), AppContext.getPackageName());
    }

    @Test
    public void appKeyComesFromSlotZeroAndIsKeptOnceFound() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        AppContext.setAppKey(null);
        SecurityGuardManager.StaticDataStore store = SecurityGuardManager.getInstance(app).getStaticDataStoreComp();
        store.putAppKey(1, "other-slot");
        store.putAppKey(0, "");
        assertEquals("", AppContext.getAppKey());
        store.putAppKey(0, "12345");
        assertEquals("12345", AppContext.getAppKey());
        store.putAppKey(0, "changed");
        assertEquals("12345", AppContext.getAppKey());
    }
}
