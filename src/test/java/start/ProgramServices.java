package start;

import android.app.Application;

import com.alibaba.wireless.lstretailer.launch.job.common.ServiceManagerJob;
import com.alibaba.wireless.lstretailer.tools.NetServiceImpl;

import app.service3.ServiceManager;

/**
 * The services as the program's start registers them (ServiceManagerJob), into a fresh registry,
 * with a fresh net service (NetServiceImpl.getInitializer()).
 */
public final class ProgramServices {

    private ProgramServices() {
    }

    public static void register(Application app) {
        NetServiceImpl.initializer = null;
        ServiceManager.instance = new ServiceManager();
        new ServiceManagerJob().start(app);
    }
}
