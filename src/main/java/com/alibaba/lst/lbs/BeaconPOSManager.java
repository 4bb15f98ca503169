/*
 * Runs a single Bluetooth beacon scan and periodically reports what it found as tracking hits.
 * Scan results arrive through the BeaconSearcher2 callbacks, which append RSSI readings to two
 * capped lists and overwrite two BeaconModel holders with the latest beacon identity. A
 * self-rescheduling Runnable on the main-thread Handler turns each non-empty list into one hit and
 * then empties it. Callers go through launch to create the static instance, load the remote config
 * and start, and through stopSafely to tear it down; BlueToothStateReceiver calls these two when
 * the adapter turns on or off.
 */
package com.alibaba.lst.lbs;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OrangeConfig;
import com.tmall.ighw.open_beacon.model.BeaconSearchConfig;

import app.beacon.BeaconBroadcastManager;
import app.beacon.BeaconConfig;
import app.beacon.BeaconLog;
import app.beacon.LocationCoordinates;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.Trigger;
import app.tracking2.PageTracker;
import app.beacon2.BeaconSearcher2;
import app.beacon2.ClientInfo2;
import app.vendor.beacon.scan.PermissionChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BeaconPOSManager {

    /**
     * Cap on entries per RSSI list between two flushes; with the default 100, the 101st reading in
     * one interval is dropped, but the beacon identity is still overwritten.
     */
    public int maxCount = 100;
    /**
     * Flush period in seconds; uploadRunnable multiplies it by 1000, so the default 20 reschedules
     * after 20000 ms.
     */
    public int interval = 20;
    /**
     * The four scan periods and queryBizDataMinInterval are copied into BeaconSearchConfig only in
     * startScan, so changing them after start has no effect until the next start.
     */
    public int foregroundScanPeriod = 1100;
    public int backgroundScanPeriod = 5000;
    public int foregroundBetweenScanPeriod = 0;
    public int backgroundBetweenScanPeriod = 10 * 1000;
    public int queryBizDataMinInterval = 20 * 1000;

    private Context context;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Flushes each list only when it has data, clearing it after its hit is built so no reading is
     * reported twice, then posts itself again after interval seconds.
     */
    private Runnable uploadRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (!searchRssiList.isEmpty()) {
                    traceSearched();
                    searchRssiList.clear();
                }

                if (!uploadRssiList.isEmpty()) {
                    traceUpload();
                    uploadRssiList.clear();
                }
                // The next run is scheduled only after both flushes finish, so the cycle keeps one
                // pending callback that stop can remove with removeCallbacks.
                handler.postDelayed(this, interval * 1000);
            } catch (Throwable e) {
                e.printStackTrace();
                // 非核心代码在这写try catch，补充埋点进行数据监控
                PageTracker.HitBuilder builder = PageTracker.newCustomHit("LBSPage");
                builder.setArg1("BeaconPOSManagerException");
                builder.setArg2("uploadBeaconTaskException");
                builder.setArg3(e.toString());
                builder.send();
            }
        }
    };

    /**
     * Reused holders that are overwritten on every callback, so a hit carries the identity of the
     * last beacon seen in that interval, paired with all readings collected.
     */
    private BeaconModel searchedBeacon = new BeaconModel();
    private BeaconModel uploadBeacon = new BeaconModel();
    private List<String> searchRssiList = new ArrayList<>();
    private List<String> uploadRssiList = new ArrayList<>();

    /**
     * Shop identifier taken from the last successful search result; it is not cleared on flush or
     * stop.
     */
    private String leadId = null;

    private static BeaconPOSManager instance;
    private static String ttid;

    private boolean started = false;

    /**
     * Private so that instances are created only through launch, which stores the one instance in
     * the static field.
     */
    private BeaconPOSManager(Context context) {
        this.context = context;
        BeaconSearcher2.getInstance().setDebug(BeaconLog.enabled);
    }

    public static BeaconPOSManager getInstance() {
        return instance;
    }

    public static void setInstance(BeaconPOSManager manager) {
        instance = manager;
    }

    public static boolean isStarted() {
        if (instance != null) {
            return instance.started;
        }
        return false;
    }

    public static void setTtid(String ttid) {
        BeaconPOSManager.ttid = ttid;
    }

    /**
     * Read each time the scanner asks ClientInfo2 for a ttid, so a later setTtid is visible to it.
     */
    public static String getTtid2() {
        return ttid;
    }

    /**
     * Does nothing before launch has created the instance.
     */
    public static void setInterval(int interval) {
        if (instance != null) {
            instance.interval = interval;
        }
    }

    /**
     * The permission check, instance creation, config reload and start all run inside the
     * trigger's action. The instance is created only once, and the config is reloaded on every
     * launch, but start returns early when already started, so a reload affects scanning only
     * after a stop.
     */
    public static void launch(Context context, List<String> filterUuids) {
        Trigger trigger = OnlineSwitch.trigger("pos_beacon_disable");
        trigger.setAction(new Provider() {
            @Override
            public Object handle() {
                try {
                    // 判断是否授权
                    boolean enabled = PermissionChecker.isBluetoothGranted();
                    // With Bluetooth permission missing, nothing is created and start is not
                    // attempted.
                    if (enabled) {
                        if (getInstance() == null) {
                            setInstance(new BeaconPOSManager(context));
                        }
                        // 重新读取扫描配置
                        reloadConfig();
                        getInstance().start(filterUuids);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    // 非核心代码在这写try catch ，补充埋点进行数据监控
                    PageTracker.HitBuilder builder = PageTracker.newCustomHit("LBSPage");
                    builder.setArg1("BeaconPOSManagerException");
                    builder.setArg2("startJobException");
                    builder.setArg3(e.toString());
                    builder.send();
                }
                return null;
            }
        });
        trigger.execute();
    }

    /**
     * Swallows any failure from stop and reports it as a hit, so receivers can call this without
     * their own handling.
     */
    public static void stopSafely() {
        try {
            if (instance != null) {
                instance.stop();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // 非核心代码在这写try catch ，补充埋点进行数据监控
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("LBSPage");
            builder.setArg1("BeaconPOSManagerException");
            builder.setArg2("stopJobException");
            builder.setArg3(e.toString());
            builder.send();
        }
    }

    /**
     * Requires an existing instance, because loadConfig writes straight into its fields.
     */
    public static void reloadConfig() {
        loadConfig();
    }

    /**
     * Each value is read from its own switch key; an empty value keeps the current field value,
     * while a non-numeric value makes Integer.parseInt throw. Keys before the bad one have already
     * been applied.
     */
    private static void loadConfig() {
        String maxCount = OnlineSwitch.trigger("pos_beacon_maxCount").getKey();
        String interval = OnlineSwitch.trigger("pos_beacon_interval").getKey();
        String foregroundScanPeriod = OnlineSwitch.trigger("pos_beacon_foregroundScanPeriod").getKey();
        String backgroundScanPeriod = OnlineSwitch.trigger("pos_beacon_backgroundScanPeriod").getKey();
        String foregroundBetweenScanPeriod = OnlineSwitch.trigger("pos_beacon_foregroundBetweenScanPeriod").getKey();
        String backgroundBetweenScanPeriod = OnlineSwitch.trigger("pos_beacon_backgroundBetweenScanPeriod").getKey();
        String queryBizDataMinInterval = OnlineSwitch.trigger("pos_beacon_queryBizDataMinInterval").getKey();

        if (!TextUtils.isEmpty(maxCount)) {
            instance.maxCount = Integer.parseInt(maxCount);
        }
        if (!TextUtils.isEmpty(interval)) {
            instance.interval = Integer.parseInt(interval);
        }
        if (!TextUtils.isEmpty(foregroundScanPeriod)) {
            instance.foregroundScanPeriod = Integer.parseInt(foregroundScanPeriod);
        }
        if (!TextUtils.isEmpty(backgroundScanPeriod)) {
            instance.backgroundScanPeriod = Integer.parseInt(backgroundScanPeriod);
        }
        if (!TextUtils.isEmpty(foregroundBetweenScanPeriod)) {
            instance.foregroundBetweenScanPeriod = Integer.parseInt(foregroundBetweenScanPeriod);
        }
        if (!TextUtils.isEmpty(backgroundBetweenScanPeriod)) {
            instance.backgroundBetweenScanPeriod = Integer.parseInt(backgroundBetweenScanPeriod);
        }
        if (!TextUtils.isEmpty(queryBizDataMinInterval)) {
            instance.queryBizDataMinInterval = Integer.parseInt(queryBizDataMinInterval);
        }
    }

    /**
     * Idempotent while started. Each permission failure returns with started still false, so a
     * later call, such as the next Bluetooth STATE_ON broadcast, tries again.
     */
    public void start(List<String> filterUuids) {
        BeaconLog.log("BeaconManager.lxb", "start");

        if (started) {
            return;
        }

        if (!PermissionChecker.isBluetoothGranted()) {
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("lst_app_trace_lbs_info");
            builder.setArg1("lst_app_trace_unauthorized_for_bluetooth");
            builder.send();
            return;
        } else {
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("lst_app_trace_lbs_info");
            builder.setArg1("lst_app_trace_authorized_for_bluetooth");
            builder.send();
        }

        // 定位授权检查
        if (!PermissionChecker.isLocationGranted(context)) {
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("lst_app_trace_lbs_info");
            builder.setArg1("lst_app_trace_unauthorized_for_location");
            builder.send();
            return;
        }

        startScan(filterUuids);
        // 上报任务
        handler.post(uploadRunnable);
        started = true;

        PageTracker.HitBuilder builder = PageTracker.newCustomHit("LBSPage");
        builder.setArg1("BeaconPOSManager");
        builder.setArg2("start");
        builder.send();
    }

    public void stop() {
        BeaconLog.log("BeaconManager.lxb", "stop");

        // 先关停
        BeaconSearcher2.getInstance().destroy();
        // 再停止上报任务
        handler.removeCallbacks(uploadRunnable);
        started = false;

        PageTracker.HitBuilder builder = PageTracker.newCustomHit("LBSPage");
        builder.setArg1("BeaconPOSManager");
        builder.setArg2("stop");
        builder.send();
    }

    /**
     * Initialises the searcher with a fixed app key, builds a search config from the current
     * fields and registers three callbacks that feed the lists read by the upload task.
     */
    private void startScan(List<String> filterUuids) {
        BeaconSearcher2.getInstance().init(context, new ClientInfo2() {
            @Override
            public String getAppKey() {
                return "lxb";
            }

            @Override
            public String getTtid() {
                return getTtid2();
            }
        });

        BeaconSearchConfig config = new BeaconSearchConfig();
        config.foregroundScanPeriod = foregroundScanPeriod;
        config.backgroundScanPeriod = backgroundScanPeriod;
        config.foregroundBetweenScanPeriod = foregroundBetweenScanPeriod;
        config.backgroundBetweenScanPeriod = backgroundBetweenScanPeriod;
        config.queryBizDataMinInterval = queryBizDataMinInterval;
        config.customUuids = new ArrayList<>();
        // A non-empty filter list is used as given; a null or empty one falls back to the single
        // UUID from BeaconBroadcastManager.loadUuid.
        if (filterUuids != null && !filterUuids.isEmpty()) {
            config.customUuids.addAll(filterUuids);
        } else {
            // 全量
            config.customUuids.add(BeaconBroadcastManager.loadUuid());
        }
        BeaconSearcher2.getInstance().search(config, new BeaconSearcher2.JsonResultCallback() {
            @Override
            public void onBeaconFound(String result) {
                try {
                    // 存入上报用的rssi列表，并记录beacon信息
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }

                    JSONObject resultObject = JSON.parseObject(result);
                    String major = resultObject.getString("major");
                    String minor = resultObject.getString("minor");
                    String rssi = resultObject.getString("rssi");
                    String uuid = resultObject.getString("uuid");

                    if (uploadRssiList != null) {
                        if (uploadRssiList.size() < maxCount) {
                            // A missing rssi key adds a null entry, which later appears as "null"
                            // in the joined string.
                            uploadRssiList.add(rssi);
                        }
                    }
                    uploadBeacon.beaconUuid = uuid;
                    uploadBeacon.beaconMajor = major;
                    uploadBeacon.beaconMinor = minor;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String result) {
                BeaconLog.log("BeaconManager.lxb", "onSearchSuccess result = " + result);
                try {
                    // 存入rssi列表，并且取LEADS_ID作为门店标识
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }

                    JSONObject resultObject = JSON.parseObject(result);
                    String major = resultObject.getString("major");
                    String minor = resultObject.getString("minor");
                    String rssi = resultObject.getString("rssi");
                    String uuid = resultObject.getString("uuid");

                    JSONObject shopInfoObj = resultObject.getJSONObject("shopInfo");
                    // If shopInfo is missing, getJSONObject returns null and this line throws, so
                    // the whole result is dropped before anything is recorded.
                    String leadsId = shopInfoObj.getString("LEADS_ID");

                    if (searchRssiList != null) {
                        if (searchRssiList.size() < maxCount) {
                            searchRssiList.add(rssi);
                        }
                    }
                    searchedBeacon.beaconUuid = uuid;
                    searchedBeacon.beaconMajor = major;
                    searchedBeacon.beaconMinor = minor;
                    setLeadId(leadsId);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, String result) {

                BeaconLog.log("BeaconManager.lxb", "onSearchError code = " + code + ", result = " + result);

                // 埋点采集API扫码异常信息
                if (code != -1) {
                    PageTracker.HitBuilder builder = PageTracker.newCustomHit("LBSPage");
                    builder.setArg1("BeaconPOSManagerException");
                    builder.setArg2("onSearchError: code = " + code);
                    builder.setArg3("onSearchError: msg = " + result);
                    builder.send();
                }

            }
        });
    }

    /**
     * The returned value is not used by the caller.
     */
    private String setLeadId(String leadId) {
        this.leadId = leadId;
        return leadId;
    }

    /**
     * Resolves the sensor type in priority order: "lst_beacon" when the context is null or the
     * UUID is empty, then the per-UUID value from the remote "lst_beacon_type" config, then a
     * choice based on the package name. A config read failure falls through to the package check.
     */
    private String getSensorType(String uuid) {
        if (context == null || TextUtils.isEmpty(uuid)) {
            return "lst_beacon";
        }
        try {
            Map<String, String> config = OrangeConfig.getInstance().getConfigs("lst_beacon_type");
            if (config != null && config.containsKey(uuid)) {
                return config.get(uuid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isLstApp()) {
            return "lst_beacon";
        }
        return "lxb_beacon";
    }

    private boolean isLstApp() {
        return TextUtils.equals(context.getPackageName(), "com.alibaba.lstywy");
    }

    /**
     * Builds the hit for readings from onSuccess; sensorType is fixed and leadId comes from the
     * shop info.
     */
    private void traceSearched() {
        String rssi = "";

        // 埋点算法统计和调试
        if (searchRssiList != null && searchRssiList.size() > 0) {
            // Arrays.toString gives "[-60, -72]" for two readings, and removing the brackets
            // leaves "-60, -72"; an empty list leaves rssi as "".
            rssi = Arrays.toString(searchRssiList.toArray());
            if (!TextUtils.isEmpty(rssi)) {
                rssi = rssi.replaceAll("\\[", "").replaceAll("]", "");
            }
        }

        PageTracker.HitBuilder builder = PageTracker.newCustomHit("lst_app_trace_lbs_info");
        builder.setEventId("lst_app_trace_lbs_info");
        builder.setProperty("sensorType", "pos_beacon");
        builder.setProperty("rssiList", rssi);
        builder.setProperty("beaconUuid", searchedBeacon.beaconUuid);
        builder.setProperty("uuid", searchedBeacon.beaconUuid);
        builder.setProperty("beaconMajor", searchedBeacon.beaconMajor);
        builder.setProperty("beaconMinor", searchedBeacon.beaconMinor);
        builder.setProperty("leadId", leadId);
        builder.setProperty("latitude", LocationCoordinates.latitude);
        builder.setProperty("longitude", LocationCoordinates.longitude);
        builder.send();
    }

    /**
     * Builds the hit for readings from onBeaconFound, with the sensor type resolved per UUID.
     */
    private void traceUpload() {
        // rssi列表
        String rssi = "";

        // 埋点算法统计和调试
        if (uploadRssiList != null && uploadRssiList.size() > 0) {
            rssi = Arrays.toString(uploadRssiList.toArray());
            if (!TextUtils.isEmpty(rssi)) {
                rssi = rssi.replaceAll("\\[", "").replaceAll("]", "");
            }
        }

        String sensorType = getSensorType(uploadBeacon.beaconUuid);
        PageTracker.HitBuilder builder = PageTracker.newCustomHit("lst_app_trace_lbs_info");
        builder.setEventId("lst_app_trace_lbs_info");
        builder.setProperty("sensorType", sensorType);
        builder.setProperty("rssiList", rssi);
        builder.setProperty("beaconUuid", uploadBeacon.beaconUuid);
        builder.setProperty("uuid", uploadBeacon.beaconUuid);
        builder.setProperty("beaconMajor", uploadBeacon.beaconMajor);
        builder.setProperty("beaconMinor", uploadBeacon.beaconMinor);
        builder.setProperty("latitude", LocationCoordinates.latitude);
        builder.setProperty("longitude", LocationCoordinates.longitude);
        // The merged major/minor key goes into leadId for "lst_beacon" and into partnerId for any
        // other sensor type.
        String beaconKey = BeaconBroadcastManager.mergeMajorMinor(uploadBeacon.beaconMajor, uploadBeacon.beaconMinor);
        if (TextUtils.equals("lst_beacon", sensorType)) {
            builder.setProperty("leadId", beaconKey);
        } else {
            builder.setProperty("partnerId", beaconKey);
        }
        builder.send();
    }

    /**
     * Plain mutable holder shared between the scan callbacks and the upload task; its fields stay
     * null until the first result.
     */
    public static class BeaconModel {
        public String beaconUuid;
        public String beaconMajor;
        public String beaconMinor;
    }

    /**
     * Ties scanning to the adapter state. STATE_ON launches with a null filter, so the default
     * UUID is used; STATE_OFF stops. Transitional states and missing extras, which default to
     * ERROR, are ignored.
     */
    public static class BlueToothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                return;
            }
            int blueToothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                    BluetoothAdapter.ERROR);
            switch (blueToothState) {
                case BluetoothAdapter.STATE_ON:
                    // Skipped when no application context has been stored, so Bluetooth turning on
                    // launches nothing in that case.
                    if (BeaconConfig.appContext != null) {
                        BeaconPOSManager.launch(BeaconConfig.appContext, null);
                    }
                    break;

                case BluetoothAdapter.STATE_OFF:
                    BeaconPOSManager.stopSafely();
                    break;

                default:
                    break;
            }
        }
    }

}
