/*
 * Fetches temporary log-service credentials for this device over Mtop. It keeps them in a lazily
 * created singleton, together with an endpoint and a map of named log stores. refresh clears every
 * held value, calls requestToken synchronously and, only if that reports success, notifies each
 * registered TokenListener. Values cleared at the start of refresh stay empty until a response is
 * parsed.
 */
package d.u.b.g.upload.mtop;

import android.content.Context;

import app.sdk.core.track.TrackEvents2;
import app.device2.DeviceInfo;
import app.util.system.ExceptionFormatter;

import com.tmall.ighw.tracklog.mtop.MtopAlibabaAtmpDeviceGetSlsTokenRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SLS token管理类
 */
public class SlsTokenManager {

    public static boolean isInit = false;
    public String accesKeyId = "";
    public String accessKeySecret = "";
    public String securityToken = "";
    public String endpoint = "";
    /**
     * Keyed by each entry's logName; a later entry with the same name replaces an earlier one.
     */
    public Map<String, LogStore> logStores = new HashMap<>();

    public class LogStore {
        public String project;
        public String store;

        public LogStore(String logProject, String logStore) {
            this.project = logProject;
            this.store = logStore;
        }
    }

    /**
     * Because refresh is synchronized, other threads wait on the lock instead of checking this
     * flag. The flag only stops a call that re-enters refresh on the same thread, such as a
     * listener calling it from onRefreshed.
     */
    public volatile boolean refreshing = false;
    public List<TokenListener> listeners = new ArrayList<>();

    public static SlsTokenManager instance;

    public synchronized static SlsTokenManager getInstance() {
        if (instance == null) {
            instance = new SlsTokenManager();
        }
        return instance;
    }
    public String getAccessKeyId() {
        return accesKeyId;
    }
    public String getAccessKeySecret() {
        return accessKeySecret;
    }
    public String getSecurityToken() {
        return securityToken;
    }
    public synchronized void refresh(Context context) {
        try {
            if (refreshing) {
                return;
            }
            refreshing = true;
            // Clearing first means a failed request leaves no stale credentials behind. The
            // unsynchronized getters read empty values while the request is in flight.
            logStores.clear();
            accesKeyId = "";
            accessKeySecret = "";
            securityToken = "";
            endpoint = "";
            boolean ret = requestToken(context);
            // 通知监听器
            if (ret) {
                for (TokenListener listener : listeners) {
                    if (listener != null) {
                        listener.onRefreshed();
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            // Reset in finally, so an exception thrown by a listener does not block later
            // refreshes.
            refreshing = false;
        }
    }
    public String getEndPoint() {
        return endpoint;
    }
    /**
     * Returns null for an unknown name, and also while a refresh has cleared the map.
     */
    public synchronized LogStore getLogStore(String logName) {
        return logStores.containsKey(logName) ? logStores.get(logName) : null;
    }
    public void init(Context context) {
        if (isInit) {
            return;
        }
        isInit = true;
    }
    public synchronized void addListener(TokenListener l) {
        listeners.add(l);
    }

    /**
     * 调用接口获取SlsToken
     * */
    public final boolean requestToken(Context context) {
        try {
            MtopAlibabaAtmpDeviceGetSlsTokenRequest request = new MtopAlibabaAtmpDeviceGetSlsTokenRequest();
            // The device is identified by its cached id, and the Wi-Fi MAC is passed as the second
            // argument to Mtop's build.
            request.setDeviceSn(DeviceInfo.getInstance().getCachedId());

            MtopBuilder mtopBuilder = Mtop.instance(context).build(request, DeviceInfo.getInstance().getWifiMac());
            mtopBuilder.reqMethod(MethodEnum.POST);

            // syncRequest blocks the calling thread, and refresh holds the manager's lock for the
            // whole of that time.
            MtopResponse resp = mtopBuilder.syncRequest();
            if (resp == null || !resp.isApiSuccess()) {
                // Failures are reported unsampled under code 1001. When a response exists, the
                // report includes the server's message, return code and response code.
                TrackEvents2.trackEventUnsampled("tracklog", "track_network", 1001, 0,
                        resp == null ? "get slstoken not response" : resp.getRetMsg(), resp == null ? "" : resp.getRetCode(), resp == null ? "" : String.valueOf(resp.getResponseCode()));

                return false;
            } else {
                //解析
                JSONObject json = resp.getDataJsonObject();
                // A successful response that lacks data or feature still returns true, with the
                // cleared fields left empty.
                if (json != null) {
                    JSONObject DataJson = json.optJSONObject("data");
                    if (DataJson != null) {
                        accesKeyId = DataJson.optString("accessKeyId");
                        accessKeySecret = DataJson.optString("accessKeySecret");
                        securityToken = DataJson.optString("securityToken");

                        JSONObject FeatureJson = DataJson.optJSONObject("feature");
                        if (FeatureJson != null) {
                            endpoint = FeatureJson.optString("endPoint");

                            JSONArray stores = FeatureJson.optJSONArray("logStores");
                            if (stores != null) {
                                for (int k = 0; k < stores.length(); k++) {
                                    // getJSONObject throws on a non-object element. The catch
                                    // below then reports the error and returns false, keeping any
                                    // stores parsed before that element.
                                    String project = stores.getJSONObject(k).optString("logProject");
                                    String store = stores.getJSONObject(k).optString("logStore");
                                    String name = stores.getJSONObject(k).optString("logName");
                                    logStores.put(name, new LogStore(project, store));
                                }
                            }
                        }
                    }
                }

                TrackEvents2.trackSampled("tracklog", "track_network", 1000, 0, "get slstoken success");

                return true;
            }
        } catch (Exception e){
            e.printStackTrace();

            TrackEvents2.trackEventUnsampled("tracklog", "track_network", 1001, 0, "get slstoken exception:" + ExceptionFormatter.toStackString(e));
        }

        return false;
    }

    public interface TokenListener {
        public void onRefreshed();
    }

}
