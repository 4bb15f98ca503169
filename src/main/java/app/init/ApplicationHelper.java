/*
 * Both entry points have empty bodies, so calling them has no effect.
 */
package app.init;

import android.app.Application;

import com.alibaba.wireless.service.net.NetResult;

public class ApplicationHelper {
    public static void init(Application application) {
        // no-op
    }

    public static void handleNetResult(NetResult result) {
        // no-op
    }
}
