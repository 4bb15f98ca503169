package start;

import android.app.Application;

import com.alibaba.wireless.lstretailer.launch.job.common.ServiceManagerJob;
import com.alibaba.wireless.lstretailer.tools.NetServiceImpl;

import app.service3.ServiceManager;

/**
 * The services as the program's start registers them (ServiceManagerJob), into a fresh registry;
 * waits until the registry's own init thread has reached the net service, the last one it inits.
 */
public final class ProgramServices {

    private ProgramServices() {
    }

    public static void register(Application app) {
        NetServiceImpl.initializer = null;
        ServiceManager.instance = new ServiceManager();
        new ServiceManagerJob().start(app);
        try {
            for (int i = 0; i < 500 && NetServiceImpl.initializer.context == null; i++) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
