package start;

import android.app.Application;

import com.alibaba.wireless.lstretailer.launch.job.common.ServiceManagerJob;
import com.alibaba.wireless.lstretailer.tools.NetServiceImpl;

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
        // The config events' subscribers are the process's one start's (OrangeConfigComponent.init);
        // an earlier test's start leaves its own, and each would handle every later change again.
        EventBus2.removeGlobalSubjects(OrangeConfigComponent.ConfigUpdatedEvent.class);
        EventBus2.removeGlobalSubjects(ConfigManager2.ConfigChangeEvent.class);
        NetServiceImpl.initializer = null;
        ServiceManager.instance = new ServiceManager();
        new ServiceManagerJob().start(app);
    }
}
