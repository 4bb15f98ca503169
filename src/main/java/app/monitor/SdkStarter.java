/*
 * Lazily created singleton whose init starts SdkClient with AppContext's application and the
 * caller's debug flag, with the other two flags fixed at false and true.
 */
package app.monitor;

import android.app.Application;

import app.util3.AppContext;
import app.track.callback.SdkClient;

public class SdkStarter {
    public static SdkStarter instance;

    public static SdkStarter getInstance() {
        if (instance == null) {
            instance = new SdkStarter();
        }
        return instance;
    }


    public void init(Application application, boolean debug) {
        SdkClient.getInstance().init(AppContext.getApplication(), false, true, debug);
    }
}
