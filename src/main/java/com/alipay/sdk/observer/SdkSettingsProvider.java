package com.alipay.sdk.observer;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device's identifier settings, read from the vendor's id provider ("IdentifierId"): the device
 * id (primary), this app's id (secondary), an id by key and a named value. Values are cached; an
 * app-scoped value is watched ({@link SdkContentObserver}) and read again after the provider says it
 * changed. Devices without the provider answer null.
 */
public class SdkSettingsProvider {

    public static final String TAG = "VMS_IDLG_SDK_Provider";
    public static final String URI_BASE = "content://com.vivo.vms.IdProvider/IdentifierId";
    public static final String SUPPORT_PROPERTY = "persist.sys.identifierid.supported";
    public static final int OBSERVER_SECONDARY = 1;
    public static final int OBSERVER_KEY = 2;

    public static volatile SdkSettingsProvider instance;

    private final Context context;
    private final Map<String, String> cache = new ConcurrentHashMap<>();
    private final Map<String, SdkContentObserver> observers = new ConcurrentHashMap<>();

    private SdkSettingsProvider(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SdkSettingsProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (SdkSettingsProvider.class) {
                if (instance == null) {
                    instance = new SdkSettingsProvider(context);
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Object value = properties.getMethod("get", String.class, String.class).invoke(null, SUPPORT_PROPERTY, "0");
            return "1".equals(value);
        } catch (Exception e) {
            return false;
        }
    }

    public String getPrimaryValue() {
        return read("OAID", null, 0);
    }

    public String getSecondaryValue() {
        return read("VAID", context.getPackageName(), OBSERVER_SECONDARY);
    }

    public String getValueByKey(String key) {
        return read("AAID", key, OBSERVER_KEY);
    }

    public String getNamedValue(String name) {
        return read(name, null, 0);
    }

    /** The provider changed a watched value: the next read asks it again. */
    public void onSettingChanged(int observerId, String key) {
        Log.d(TAG, "setting changed: " + observerId + " " + key);
        cache.remove(key);
    }

    private String read(String type, String id, int observerId) {
        String path = TextUtils.isEmpty(id) ? type : type + "_" + id;
        String cached = cache.get(path);
        if (cached != null) {
            return cached;
        }
        Uri uri = Uri.parse(URI_BASE + "/" + path);
        String value = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                value = cursor.getString(cursor.getColumnIndex("value"));
            }
        } catch (Exception e) {
            Log.e(TAG, "read " + path + " failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (value != null) {
            cache.put(path, value);
            if (observerId != 0 && !observers.containsKey(path)) {
                SdkContentObserver observer = new SdkContentObserver(this, observerId, path);
                context.getContentResolver().registerContentObserver(uri, false, observer);
                observers.put(path, observer);
            }
        }
        return value;
    }
}
