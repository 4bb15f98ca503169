package com.taobao.artc.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Device-side helpers of the engine: unpacking the zlib-compressed config that the server pushes,
 * the device figures that go into its statistics (memory, battery, temperature, network), build
 * properties, and whether the device is a Tmall CC (whose camera always counts as front).
 */
public class ArtcDeviceInfo {
    public static volatile int memory_in_mb;
    public static volatile int cpu_usage;
    public static volatile int battery_perc;
    public static volatile int temperature;
    private static volatile boolean tmallCC;

    private Context context;

    public ArtcDeviceInfo(Context context) {
        this.context = context;
    }

    /** Takes the memory in use and the battery's level and temperature (whole degrees). */
    public void init() {
        Runtime rt = Runtime.getRuntime();
        memory_in_mb = (int) ((rt.totalMemory() - rt.freeMemory()) / (1024 * 1024));
        Intent battery = context == null ? null
                : context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level >= 0 && scale > 0) {
                battery_perc = level * 100 / scale;
            }
            temperature = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
        }
    }

    public void uninit() {
        context = null;
    }

    public static void set_tmall_cc(boolean isTmallCC) {
        tmallCC = isTmallCC;
    }

    public static boolean is_tmall_cc() {
        return tmallCC;
    }

    /** The active network's type name (e.g. WIFI, MOBILE); "" when not connected. */
    public static String getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getTypeName();
    }

    /** The ConnectivityManager type of a network type name from getNetworkState; -1 for none. */
    public static int NetworkToInt(String network) {
        if ("WIFI".equalsIgnoreCase(network)) {
            return ConnectivityManager.TYPE_WIFI;
        }
        if ("MOBILE".equalsIgnoreCase(network)) {
            return ConnectivityManager.TYPE_MOBILE;
        }
        return -1;
    }

    /** A system build property, e.g. ro.board.platform; "" when it cannot be read. */
    public static String getBuildProp(Context context, String key) {
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            Object value = props.getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The inflated bytes; empty when the data is missing or not zlib data. */
    public static byte[] decompress(byte[] data) {
        if (data == null || data.length == 0) {
            return new byte[0];
        }
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
        byte[] buffer = new byte[1024];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    return new byte[0];
                }
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } catch (DataFormatException e) {
            return new byte[0];
        } finally {
            inflater.end();
        }
    }
}
