/*
 * Process-wide session facade for the host app. Value reads and change registration go to the
 * bridge field, and device serial lookups go to lookupBridge. Host API calls such as acks, GPS
 * lookups and tracking are wrapped in RApi requests and passed to the executor through
 * sendRequest. These fields and initialized are public and assigned from outside. While a field is
 * null, the methods that depend on it return null, false or a -5 response instead of calling it.
 */
package app.bridge3;

import android.text.TextUtils;

import app.util4.DeviceUtil;
import app.device.DeviceSnProvider;
import com.tmall.atm.atmbiz.thirdpartyapp.bridge.rapi.RApi;
import com.tmall.atm.atmbiz.thirdpartyapp.bridge.rapi.RResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SessionInfo {
    public List<Listener> listeners;
    public static final SessionInfo INSTANCE = new SessionInfo();

    public SessionInfo() {
        AppMessageHandler appMsgHandler = new AppMessageHandler();
        // Five is only the starting capacity; the list grows as listeners are added.
        this.listeners = new ArrayList<Listener>(5);
    }

    public static SessionInfo getInstance() {
        return INSTANCE;
    }

    /**
     * volatile, so a value written on one thread is seen by isInitialized on other threads.
     */
    public volatile boolean initialized;

    public RApiExecutor executor;

    public StringQueryBridge bridge;

    public StringLookupBridge lookupBridge;

    /**
     * Prefers the "deviceSn" value from lookupBridge. A missing bridge or an empty or null value
     * falls back to DeviceSnProvider.
     */
    public String getDeviceSn() {
        String sn = null;
        if (lookupBridge != null) {
            sn = lookupBridge.getStringValue("deviceSn", true);
        }
        if (TextUtils.isEmpty(sn)) {
            sn = DeviceSnProvider.getInstance().getDeviceSn();
        }

        return sn;
    }

    /**
     * TODO：此方法即将废弃，【建议】用 getDeviceSn 替代 getDeviceId
     */
    @Deprecated
    public String getDeviceId() {
        // Uses the ROM model property, or else the product model. For example, manufacturer "X",
        // model "M1" and serial "S9" give md5("XM1S9").
        String mabuId = DeviceUtil.getSystemProperty("ro.atmp_rom.model", "");
        if (TextUtils.isEmpty(mabuId)) {
            mabuId = DeviceUtil.getSystemProperty("ro.product.model", "");
        }
        if (TextUtils.isEmpty(mabuId)) {
            // With no model, the provider serial is returned as plain text. String concatenation
            // turns a null serial into "null".
            mabuId = "" + DeviceSnProvider.getInstance().getDeviceSn();
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(DeviceUtil.getSystemProperty("ro.product.manufacturer", ""));
            builder.append(mabuId);
            builder.append(DeviceUtil.getSystemProperty("ro.serialno", ""));
            mabuId = DeviceUtil.md5(builder.toString());
        }
        return mabuId;
    }

    /**
     * 【注意】请勿依赖该方法
     */
    @Deprecated
    public void addListener(Listener listener) {
        try {
            this.listeners.add(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isInitialized() {
        return initialized;
    }

    public JSONObject getJsonValue() {
        if (bridge != null) {
            return bridge.getJson(true);
        }
        return null;
    }

    public void unregister(String tag, Callback2 listener) {
        if (bridge != null) {
            bridge.unregister(tag, listener);
        }
    }

    public Object getValue(String tag) {
        if (bridge != null) {
            return bridge.getValue(tag, true);
        }
        return null;
    }

    public void register(String tag, Callback2 listener) {
        if (bridge != null) {
            bridge.register(tag, listener);
        }
    }

    /**
     * Sends the JSON-serialized notification as the data of an ackAppMsg request and returns the
     * response unchanged.
     */
    public RResponse ackAppMessage(String message) {
        final RApi request = new RApi();
        request.setApi("ackAppMsg");
        request.setData(message);
        RResponse response = this.sendRequest(request);
        return response;
    }

    public String getStringValue(String tag) {
        if (bridge != null) {
            return bridge.getStringValue(tag, true);
        }
        return null;
    }

    public String getGpsInfo() {
        final RApi request = new RApi();
        request.setApi("getGpsInfo");
        final RResponse response = this.sendRequest(request);
        // A null response gives null. Otherwise getData is returned whether or not the call
        // succeeded.
        return response != null ? response.getData() : null;
    }


    /**
     * 埋点数据
     */
    public boolean trackPoint(JSONObject params) {
        // A null argument returns false without sending any request.
        if (params == null) {
            return false;
        }
        final RApi request = new RApi();
        request.setApi("trackPoint");
        request.setData(params.toString());
        final RResponse response = this.sendRequest(request);
        return response != null && response.isSuccess();
    }

    public boolean trackPointData(String params) {
        if (params == null) {
            return false;
        }
        // Payloads longer than 50000 characters are rejected before sending; exactly 50000
        // characters are still sent.
        if (params.length() > 50000) {
            return false;
        }
        final RApi request = new RApi();
        request.setApi("trackPoint");
        request.setData(params);
        final RResponse response = this.sendRequest(request);
        return response != null && response.isSuccess();
    }


    /**
     * Every host API call in this class goes through this method. Without an executor it returns a
     * new -5 response whose message differs from the one in ResponseFactory.notConnected.
     */
    public RResponse sendRequest(RApi request) {
        if (executor != null) {
            return executor.execute(request);

        }
        return ResponseFactory.create(-5, "not AtmopenExecutors");
    }
}
