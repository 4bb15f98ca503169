/*
 * Answers network and location queries from page script. Each known command writes one
 * string-valued entry into the map already attached to the result, so booleans travel as "true" or
 * "false". Any other command returns null instead of the prepared result.
 */
package app.bridge.handlers;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.alibaba.wireless.lst.wc.jsbridge.JsBridgeResult;
import com.ta.utdid2.android.utils.NetworkUtils;

import jsbridge.plugin.BaseJsPlugin;
import app.bridge.LocationUtils;
import app.util3.NetworkUtil2;

import java.util.HashMap;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class NetworkStatusHandler extends BaseJsPlugin {

    @NonNull
    @Override
    public JsBridgeResult execute(String command, String... params) {
        JsBridgeResult result = new JsBridgeResult();
        Map<String, String> data = new HashMap<>();
        result.setData(data);

        switch (command) {
            case "getNetworkType":
                String networkType = NetworkUtil2.getNetworkType();
                data.put("nettype", networkType);
                break;
            case "isAvailable":
                // The connection flag becomes "isavailable", while the location flag below becomes
                // "gpsenable".
                boolean networkAvailable = NetworkUtils.isConnected(getContext());
                data.put("isavailable", String.valueOf(networkAvailable));
                break;
            case "isGpsEnable":
                boolean isGpsEnable = LocationUtils.isLocationEnabled(getContext());
                data.put("gpsenable", String.valueOf(isGpsEnable));
                break;
            default:
                return null;
        }

        // Success is set only after one of the three known commands has filled its entry.
        return result.setSuccess(true);
    }
}
