/*
 * Decides whether the current page should be degraded by reading a JSON entry from the remote
 * Orange config and matching its brand and OS-version strings against the device's Build values.
 * Each check also refreshes the shared static timeout from that JSON. getTimeoutMs later turns
 * that timeout into milliseconds. Matches and exceptions are both reported as "activeDegrade"
 * custom hits.
 */
package app.degrade;

import android.os.Build;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

import app.tracking2.PageTracker;

import org.json.JSONObject;

public class DegradeConfig {


    public static int defaultTimeout = 5;
    public static int timeout;

    public static final String[] configGroups = new String[]{"lst_config"};

    /**
     * A timeout of 0, whether never loaded or set to 0 in the config, falls back to the default;
     * for example 0 becomes 5 and returns 5000.
     */
    public static int getTimeoutMs() {
        if (timeout == 0) {
            timeout = defaultTimeout;
        }
        return timeout * 1000;
    }

    public static boolean isDegraded(String url) {
        try {
            String config = OrangeConfig.getInstance().getConfig(configGroups[0], "active_degrade_config", null);
            if (TextUtils.isEmpty(config)) {
                return false;
            }
            JSONObject object = new JSONObject(config);
            String configBrand = object.optString("brand");
            String configOsVersion = object.optString("osVersion");
            String brand = Build.BRAND;
            String osversion = Build.VERSION.RELEASE;
            // Assigned before the emptiness checks, so the timeout is updated even when the method
            // returns false.
            timeout = object.optInt("timeout", defaultTimeout);

            if (TextUtils.isEmpty(configBrand)
                    || TextUtils.isEmpty(configOsVersion)
                    || TextUtils.isEmpty(brand)
                    || TextUtils.isEmpty(osversion)) {
                return false;
            }

            String debugInfo = "config=" + config + ",brand=" + brand + ",osVersion=" + osversion + ",timeout=" + timeout + ",pageURL=" + url;

            // These are substring tests, not equality: a configOsVersion of "8.1.0,9" matches a
            // device release of "9", and a configBrand listing several brands matches any one of
            // them.
            if (configBrand.contains(brand) && configOsVersion.contains(osversion)) {

                PageTracker.HitBuilder degradeBuilder = PageTracker.newCustomHit("weex");
                degradeBuilder.setControlName("activeDegrade");
                degradeBuilder.putProperty("config", config);
                degradeBuilder.putProperty("local", brand + osversion);
                degradeBuilder.putProperty("url", url);
                degradeBuilder.putProperty("timeout", String.valueOf(timeout));
                degradeBuilder.send2();

                return true;
            }
        } catch (Exception e) {
            PageTracker.HitBuilder exceptionBuilder = PageTracker.newCustomHit("weex");
            exceptionBuilder.setControlName("activeDegrade");
            exceptionBuilder.putProperty("exception", e.toString());
            exceptionBuilder.putProperty("url", url);
            exceptionBuilder.putProperty("timeout", String.valueOf(timeout));
            exceptionBuilder.send2();
        }

        return false;
    }
}
