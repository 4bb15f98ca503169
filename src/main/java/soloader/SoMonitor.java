/*
 * Reports loader outcomes through two monitoring channels. The first is success/failure counters
 * under the "SO_LOADER" module. The second is detailed error events built from a ResultCode.
 * Update outcomes are counted under the "updateConfig" point, with the patch version as the
 * argument.
 */
package soloader;

import android.app.Application;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.alibaba.mtl.appmonitor.AppMonitor;

public class SoMonitor {

    public static void commitUpdateSuccess(String version) {
        commitSuccess("updateConfig", version);
    }

    public static void commitUpdateFailure(String version, String code, String msg) {
        commitFail("updateConfig", version, code, msg);
    }

    public static void commitSuccess(String module, String patchVersion) {
        AppMonitor.Alarm.commitSuccess("SO_LOADER", module, patchVersion);
    }

    public static void commitFail(String module, String patchVersion, String code, String msg) {
        AppMonitor.Alarm.commitFail("SO_LOADER", module, patchVersion, code, msg);
    }

    /**
     * Does nothing until SoLoaderManager has an app, because the reporter is sent that app. The
     * numeric code becomes the exception code text and the message becomes the detail, e.g.
     * INVALID_UPDATE_CONFIG gives "-12" and "update config is invalid".
     */
    public static void reportError(SoLoadResult.ResultCode result, Throwable t) {
        Application app = SoLoaderManager.getInstance().getApp();
        if (app == null) {
            return;
        }
        BizErrorModule errorModule = new BizErrorModule();
        errorModule.businessType = "SO_LOADER";
        errorModule.aggregationType = AggregationType.CONTENT;
        errorModule.exceptionCode = String.valueOf(result.code);
        errorModule.exceptionDetail = result.message;
        errorModule.thread = Thread.currentThread();
        if (t != null) {
            errorModule.throwable = t;
        }
        BizErrorReporter.getInstance().send(app, errorModule);
    }
}
