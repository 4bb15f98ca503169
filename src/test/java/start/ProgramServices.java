package start;

import android.app.Application;

import com.alibaba.wireless.lstretailer.launch.job.common.ServiceManagerJob;
import com.alibaba.wireless.lstretailer.tools.NetServiceImpl;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;
import com.ut.mini.module.plugin.IUTPluginForEachDelegate;
import com.ut.mini.module.plugin.UTPlugin;
import com.ut.mini.module.plugin.UTPluginMgr;

import org.robolectric.RuntimeEnvironment;

import app.account.UserManager;
import app.account.login.LoginServiceImpl;
import app.login.event.LoginEventDispatcher;

import app.event2.EventBus2;
import app.orange.config.ConfigManager2;
import app.orange.config.OrangeConfigComponent;
import app.service3.ServiceManager;

/**
 * The services as the program's start registers them (ServiceManagerJob), into a fresh registry,
 * with a fresh net service (NetServiceImpl.getInitializer()).
 */
public final class ProgramServices {

    private ProgramServices() {
    }

    public static void register(Application app) {
        reset();
        NetServiceImpl.initializer = null;
        ServiceManager.instance = new ServiceManager();
        new ServiceManagerJob().start(app);
        // The registry's init thread (initAll) reaches the net service last; a request before its init
        // would build the net service's API factory without a context, as the program never does.
        for (int i = 0; i < 500 && NetServiceImpl.initializer.context == null; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * For every test that starts the program (its services, its launch jobs): the config events'
     * subscribers and Orange listener are the process's one start's (OrangeConfigComponent.init).
     * An earlier test's start leaves its own, and each would handle every later change again, each
     * retrying an empty key (ConfigManager2, every 5 s) on its own: the retries would multiply.
     */
    public static void reset() {
        OrangeConfig.getInstance().unregisterListener(new String[]{"lst_config"});
        EventBus2.removeGlobalSubjects(OrangeConfigComponent.ConfigUpdatedEvent.class);
        EventBus2.removeGlobalSubjects(ConfigManager2.ConfigChangeEvent.class);
        // An earlier start's tracking plugin (LstTrackerJob's) would read this start's user service
        // before that service has started.
        UTPluginMgr.getInstance().forEachPlugin(new IUTPluginForEachDelegate() {
            @Override
            public void onPluginForEach(UTPlugin plugin) {
                UTPluginMgr.getInstance().unregisterPlugin(plugin);
            }
        });
    }

    /**
     * A returning user (the level and address the program keeps) signs in through the sign-in SDK,
     * once the program's user service has started: LoginServiceImpl.init, run on initAll's
     * background thread, adds its user-change listener last.
     */
    public static void signIn(String userId, String level, String addressCodePath) throws InterruptedException {
        RuntimeEnvironment.getApplication().getSharedPreferences("lst_user_info", 0).edit()
                .putString("lst_level", level).putString("lst_addressCodePath", addressCodePath).commit();
        final LoginServiceImpl users = (LoginServiceImpl) ServiceManager.getInstance().services
                .get(UserManager.class.getCanonicalName());
        StartTest.await(() -> LoginEventDispatcher.getInstance().listeners.contains(users.listener));
        Login.signIn(userId, "retailer", "sid-" + userId);
    }
}
