/*
 * Advertises this device as a BLE beacon built from a UUID, a major id and a minor id.
 * OnlineSwitch trigger values can override the layout, UUID, minor, manufacturer id, transmit
 * power and advertise mode. startBroadcast creates the singleton on first use, applies the remote
 * config and calls startAdvertising. startAdvertising checks transmission support, Bluetooth and
 * location permission before it builds the parser and (re)starts the BeaconAdvertiser. The ids,
 * power and mode live in static fields, while the layout, parser, manufacturer id and transmitter
 * belong to the instance, so the instance must exist before config is applied; starts, stops and
 * failures go out as PageTracker custom hits.
 */
package app.beacon;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.Arrays;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;

import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.Trigger;
import app.tracking2.PageTracker;
import beacon.ble.transmit.BeaconAdvertiser;

public class BeaconBroadcastManager {
    /**
     * Created lazily in configureAdvertising and then reused, so isTransmitting and
     * stopAdvertising act on the same advertiser that was started.
     */
    private BeaconAdvertiser transmitter; // 广播
    /**
     * Assigned only through setInstance, which startBroadcast calls on first use; getInstance
     * returns null before that, and applyRemoteConfig dereferences it without a null check.
     */
    private static BeaconBroadcastManager instance;
    /**
     * Starts true, and together with the default major and minor it makes startBroadcast skip
     * advertising until real ids are decoded.
     */
    private static boolean enabled = true;
    private static int txPowerLevel = -1; // -1 表示不设置
    private static int advertiseMode = -1; // -1 表示不设置

    /**
     * buildBeacon reads whatever value this field holds at build time as the first identifier;
     * setUuid and applyRemoteConfig replace it only with non-empty strings.
     */
    public static String uuid = "12774c5c-86fe-4ae0-bf48-7fb414531eb6";
    /**
     * The default major and minor double as a marker: startBroadcast does nothing while both still
     * hold these strings, so decodeMajorMinor has to run first.
     */
    private static String major = "57108";

    private static String minor = "43633";
    /**
     * AltBeacon layout syntax: bytes 2-3 must match 0215, a 16-byte identifier at 4-19, two 2-byte
     * identifiers at 20-21 and 22-23, and the power byte at 24. A remote layout only counts if it
     * is applied before beaconParser is first built.
     */
    private String beaconLayout = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";
    private BeaconParser beaconParser;
    /**
     * applyRemoteConfig replaces this with Integer.parseInt of the remote string, so only a
     * decimal string parses; a hex form such as "0x4c" throws NumberFormatException.
     */
    private int manufacturerId=0x4c;

    private Context context;

    // 默认使用最大功率、低延迟广播
    static {
        // On devices before Lollipop both settings stay -1, so configureAdvertising passes neither
        // to the advertiser.
        if (isBleSupported()) {
            txPowerLevel = AdvertiseSettings.ADVERTISE_TX_POWER_HIGH;
            advertiseMode = AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY;
        }
    }


    /**
     * Private, so instances come only from startBroadcast; keeping the application context means
     * the singleton holds no Activity.
     */
    private BeaconBroadcastManager(Context application) {
        context = application.getApplicationContext();

        // beacon log
        BeaconManager.setDebug(BeaconLog.enabled);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 申明单例
     */
    public static BeaconBroadcastManager setInstance(BeaconBroadcastManager mInstance) {
        instance = mInstance;
        return instance;
    }

    /**
     * 业务封装，单例
     */
    public static BeaconBroadcastManager getInstance() {
        return instance;
    }

    /**
     * 获取 app beacon configration：major, minor
     */
    public static String getMajor(){
        return major;
    }

    public static String getMinor(){
        return minor;
    }


    /**
     * 获取 UUID
     */
    public static String loadUuid() {
        // Reads the remote UUID without writing the uuid field; an empty value falls back to the
        // built-in default, which equals the field's initial value.
        String remoteUuid = OnlineSwitch.getTrigger("beacon_broadcast_uuid").getKey();
        if (!TextUtils.isEmpty(remoteUuid)) {
            return remoteUuid;
        }
        return "12774c5c-86fe-4ae0-bf48-7fb414531eb6";
    }

    public static void setUuid(String uuid) {
        // An empty value is ignored, so it can never clear the UUID.
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        BeaconBroadcastManager.uuid = uuid;
    }

    public static boolean isTransmitting() {
        // Needs the singleton and its advertiser to exist and the advertiser to report that it is
        // running; any null step gives false.
        return getInstance() != null
                && getInstance().transmitter != null
                && getInstance().transmitter.isAdvertising();
    }

    /**
     * 重新读取远程配置
     */
    public static void reloadConfig() {
        // Requires the singleton, because applyRemoteConfig writes the layout and manufacturer id
        // on the instance.
        applyRemoteConfig();
    }

    // 拉取配置
    private static void applyRemoteConfig() {
        // Major is not among the remote keys; it changes only through decodeMajorMinor.
        String remoteBeaconLayout = OnlineSwitch.getTrigger("beacon_broadcast_beaconLayoutId").getKey();
        String remoteUuid = OnlineSwitch.getTrigger("beacon_broadcast_uuid").getKey();
        String remoteMinor = OnlineSwitch.getTrigger("beacon_broadcast_minor").getKey();
        String remoteManufacturerId = OnlineSwitch.getTrigger("beacon_broadcast_manufacturer").getKey();
        String remoteTxPowerLevel = OnlineSwitch.getTrigger("beacon_broadcast_tx_power_level").getKey();
        String remoteAdvertiseMode = OnlineSwitch.getTrigger("beacon_broadcast_advertise_mode").getKey();

        // Each remote value overrides its setting only when non-empty, so an empty value keeps the
        // previous or default setting.
        if (!TextUtils.isEmpty(remoteBeaconLayout)) {
            instance.beaconLayout = remoteBeaconLayout;
        }

        if (!TextUtils.isEmpty(remoteUuid)) {
            BeaconBroadcastManager.uuid = remoteUuid;
        }

        if (!TextUtils.isEmpty(remoteMinor)) {
            BeaconBroadcastManager.minor = remoteMinor;
        }

        if (!TextUtils.isEmpty(remoteManufacturerId)) {
            // A non-decimal value throws here; when reached from startBroadcast it is caught there
            // and reported as startJobException, and advertising does not start.
            instance.manufacturerId = Integer.parseInt(remoteManufacturerId);
        }

        // Strings other than the four listed names leave the current level as it was; on devices
        // before Lollipop the remote value is skipped entirely.
        if (!TextUtils.isEmpty(remoteTxPowerLevel) && isBleSupported()) {
            if ("ultra_low".equals(remoteTxPowerLevel)) {
                BeaconBroadcastManager.txPowerLevel = AdvertiseSettings.ADVERTISE_TX_POWER_ULTRA_LOW;
            } else if ("low".equals(remoteTxPowerLevel)) {
                BeaconBroadcastManager.txPowerLevel = AdvertiseSettings.ADVERTISE_TX_POWER_LOW;
            } else if ("medium".equals(remoteTxPowerLevel)) {
                BeaconBroadcastManager.txPowerLevel = AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM;
            } else if ("high".equals(remoteTxPowerLevel)) {
                BeaconBroadcastManager.txPowerLevel = AdvertiseSettings.ADVERTISE_TX_POWER_HIGH;
            }
        }

        // "low" maps to the low-power mode; only "low_latency" selects low latency, and other
        // strings change nothing.
        if (!TextUtils.isEmpty(remoteAdvertiseMode) && isBleSupported()) {
            if ("low".equals(remoteAdvertiseMode)) {
                BeaconBroadcastManager.advertiseMode = AdvertiseSettings.ADVERTISE_MODE_LOW_POWER;
            } else if ("balanced".equals(remoteAdvertiseMode)) {
                BeaconBroadcastManager.advertiseMode = AdvertiseSettings.ADVERTISE_MODE_BALANCED;
            } else if ("low_latency".equals(remoteAdvertiseMode)) {
                BeaconBroadcastManager.advertiseMode = AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY;
            }
        }
    }

    public static void startBroadcast(final Context context) {
        // The start work goes into the provider's handle() and the trigger is executed afterwards;
        // handle() catches every Throwable and reports it, so nothing escapes to the caller.
        Trigger trigger = OnlineSwitch.getTrigger("beacon_broadcast_disable");
        trigger.setProvider(new Provider() {
            @Override
            public Object handle() {
                try {
                    // 开启状态下 major/minor 仍为默认值时不启动
                    if (isEnabled() && TextUtils.equals(getMajor(),"57108") && TextUtils.equals(getMinor(),"43633")){
                        return null;
                    }

                    // Order matters: the instance must exist before reloadConfig writes its
                    // fields, and the config must be applied before startAdvertising builds the
                    // parser and beacon from it.
                    if (getInstance() == null) {
                        setInstance(new BeaconBroadcastManager(context));
                    }
                    reloadConfig();
                    getInstance().startAdvertising();
                } catch (Throwable e) {
                    e.printStackTrace();
                    PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("LBSPage");
                    hitBuilder.setControl("BeaconBroadcastManager");
                    hitBuilder.setArg2("startJobException");
                    hitBuilder.setArg3(e.toString());
                    hitBuilder.send2();
                }
                return null;
            }
        });
        trigger.execute();
    }

    public static void stopBroadcast() {
        try {
            // Before any start this does nothing; the instance is kept after stopping, so a later
            // startBroadcast reuses it and its advertiser.
            if (getInstance() != null) {
                getInstance().stopAdvertising();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("LBSPage");
            hitBuilder.setControl("BeaconBroadcastManager");
            hitBuilder.setArg2("stopJobException");
            hitBuilder.setArg3(e.toString());
            hitBuilder.send2();
        }
    }

    /**
     * 判断蓝牙是否允许使用
     */
    public static boolean isBluetoothEnabled(Context context) {
        BluetoothAdapter bluetoothAdapter;

        // From Marshmallow on, the adapter only counts when the BLUETOOTH permission is granted;
        // older versions check only that an adapter exists and is switched on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isBleGranted = context.checkSelfPermission(Manifest.permission.BLUETOOTH)
                    == PackageManager.PERMISSION_GRANTED;
            if (isBleGranted) {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
            }
            return false;
        }

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public static boolean isBleSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    // 判断有无定位权限
    public static boolean hasLocationPermission(Context context){
        if (context==null){
            return false;
        }
        // Android 10 and later need both fine and background location, 6 to 9 need coarse
        // location, and below 6 the method returns true without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                boolean  beaconPermissionGranted =
                        ContextCompat.checkSelfPermission(context,Manifest.permission.ACCESS_FINE_LOCATION)
                               == PackageManager.PERMISSION_GRANTED
                                &&ContextCompat.checkSelfPermission(context,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION
                        )== PackageManager.PERMISSION_GRANTED;
                return beaconPermissionGranted;

            }else {
                boolean  beaconPermissionGranted = ContextCompat.checkSelfPermission(context,Manifest.permission.ACCESS_COARSE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED;
                return beaconPermissionGranted;
            }
        }else {
            return true;
        }
    }


    // 检查条件，生成数据，启动广播
    public void startAdvertising() {
        // The checks run in order, and the first failure returns after its own hit: transmission
        // support, Bluetooth on and permitted, then location permission.
        BeaconLog.log("BeaconBroadcastManager", "start");
        //  上报 蓝牙开关授权 lst_app_trace_lbs_info
        PageTracker.HitBuilder bleHitBuilder=PageTracker.newCustomHit("lst_app_trace_lbs_info");
        bleHitBuilder.setControl("lst_app_trace_lbs_bluetooth_authority");
        bleHitBuilder.putProperty("sensorType","beacon");
        // Sent before any check, so the Bluetooth state is reported even when starting fails.
        bleHitBuilder.putProperty("bluetoothAuthority",isBluetoothEnabled(context)?"lst_app_trace_authorized_for_bluetooth"
                        :"lst_app_trace_unauthorized_for_bluetooth");
        bleHitBuilder.send2();

        // Any non-zero code means this device cannot advertise; the raw code goes into the hit.
        int ret = BeaconAdvertiser.checkTransmissionSupported(context);
        if (ret != 0) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("LBSPage");
            hitBuilder.setControl("BeaconBroadcastManager");
            hitBuilder.setArg2("startFailed");
            hitBuilder.setArg3("checkTransmissionSupported：" + ret);
            hitBuilder.send2();
            return;
        }

        // bluetooth permission
        if (!isBluetoothEnabled(context)) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("lst_app_trace_lbs_info");
            hitBuilder.setControl("lxb_app_trace_lbs_bluetooth_authority");
            hitBuilder.setArg2("!isBluetoothEnabled");
            hitBuilder.send2();
            return;
        }

        // 定位权限
        if (!hasLocationPermission(context)) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("LBSPage");
            hitBuilder.setControl("BeaconBroadcastManager");
            hitBuilder.setArg2("startFailed");
            hitBuilder.setArg3("!isBeaconPermissionGranted");
            hitBuilder.send2();
            return;
        }

        // Built once per instance from the layout current at that moment; a layout that arrives
        // later does not rebuild it.
        if (beaconParser == null) {
            beaconParser = new BeaconParser().setBeaconLayout(beaconLayout);
        }
        // The success hits below are sent once advertising has been requested; a failure to start
        // arrives later through onStartFailure as its own hit.
        configureAdvertising();
        // 上报 lst_app_trace_lbs_info
        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("lst_app_trace_lbs_info");
        hitBuilder.setControl("lst_app_trace_lbs_info");
        hitBuilder.putProperty("sensorType","beacon");
        hitBuilder.putProperty("majorId",getMajor());
        hitBuilder.putProperty("minorId",getMinor());
        hitBuilder.putProperty("sensorType","beacon");
        hitBuilder.putProperty("uuid",uuid);
        // Read from the LocationCoordinates statics, which stay null until something assigns them.
        hitBuilder.putProperty("latitude",LocationCoordinates.latitude);
        hitBuilder.putProperty("longitude",LocationCoordinates.longitude);
        hitBuilder.send2();

        PageTracker.HitBuilder successBuilder = PageTracker.newCustomHit("LBSPage");
        successBuilder.setControl("BeaconBroadcastManager");
        successBuilder.setArg2("start");
        successBuilder.send2();
    }

    private void configureAdvertising() {
        if (transmitter == null) {
            transmitter = new BeaconAdvertiser(context, beaconParser);
        }

        // Stopping first makes a repeated start apply the current power, mode and beacon data
        // instead of leaving the old advertisement running.
        if (transmitter.isAdvertising()) {
            transmitter.stopAdvertising();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Negative values mean no override, so the advertiser keeps its own setting for that
            // value.
            if (txPowerLevel >= 0) {
                transmitter.setTxPowerLevel(txPowerLevel);
            }

            if (advertiseMode >= 0) {
                transmitter.setAdvertiseMode(advertiseMode);
            }
            transmitter.startAdvertising(buildBeacon(), new AdvertiseCallback() {
                @Override
                public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                }

                @Override
                public void onStartFailure(int errorCode) {
                    String errorMessage = "Advertisement start failed with code: " + errorCode;
                    BeaconLog.log("BeaconBroadcastManager", errorMessage);
                    PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("LBSPage");
                    hitBuilder.setControl("BeaconBroadcastManager");
                    hitBuilder.setArg2("startFailed");
                    hitBuilder.setArg3(errorMessage);
                    hitBuilder.send2();
                }
            });
        }
    }

    public void stopAdvertising() {
        // The stop hit is sent even when no advertiser was ever created.
        BeaconLog.log("BeaconBroadcastManager", "stop");
        if (transmitter != null) {
            transmitter.stopAdvertising();
        }

        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("LBSPage");
        hitBuilder.setControl("BeaconBroadcastManager");
        hitBuilder.setArg2("stop");
        hitBuilder.send2();
    }

    /**
     * Inverse of mergeMajorMinor: XOR with the same constant removes the mask, then the low 16
     * bits become minor and the next 16 bits major. Empty input is ignored, and non-numeric input
     * is reported and leaves both ids unchanged.
     */
    public static void decodeMajorMinor(String originalValue) {
        if (TextUtils.isEmpty(originalValue)) {
            return;
        }

        try {
            // 反向解密
            long originalValue2 = Long.parseLong(originalValue);
            originalValue2 ^= 0x393a6eL;
            // Example: if unmasking yields 65538, minor is 65538 & 0xFFFF = 2 and major is 65538
            // >> 16 = 1.
            minor = String.valueOf(originalValue2 & 0xFFFF);
            major = String.valueOf((originalValue2 >> 16) & 0xFFFF);
        } catch (Exception e) {
            e.printStackTrace();
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("LBSPage");
            hitBuilder.setControl("BeaconBroadcastManager");
            hitBuilder.setArg2("majorAndMinorIdParseException");
            hitBuilder.setArg3(e.toString());
            hitBuilder.send2();
        }
    }

    /**
     * Packs major above bit 16 and minor into the low 16 bits, then applies the XOR mask; major 1
     * and minor 2 give 65538 before masking. A minor above 65535 would run into major's bits.
     * Returns null after reporting when either string is not a number.
     */
    public static String mergeMajorMinor(String major, String minor) {
        try {
            long majorValue = Long.parseLong(major);
            long minorValue = Long.parseLong(minor);
            long merged = (majorValue << 16) | minorValue;
            long encoded = merged ^ 0x393a6eL;  // 异或加密
            return String.valueOf(encoded);
        } catch (Exception e) {
            e.printStackTrace();
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("LBSPage");
            hitBuilder.setControl("BeaconBroadcastManager");
            hitBuilder.setArg2("mergeMajorAndMinorException");
            hitBuilder.setArg3(e.toString());
            hitBuilder.send2();
        }
        return null;
    }

    /**
     * Reads the current static uuid, major and minor at build time, so the config must be applied
     * before configureAdvertising calls this. The transmit power of -59 and the single zero data
     * field are fixed.
     */
    private Beacon buildBeacon() {
        Beacon.Builder builder = new Beacon.Builder();
        // iBeacon 协议: uuid, major, minor
        builder.setId1(uuid);
        builder.setId2(major);
        builder.setId3(minor);
        builder.setManufacturer(manufacturerId);
        builder.setTxPower(-59);
        builder.setDataFields(Arrays.asList(0L));

        return builder.build();
    }
}
