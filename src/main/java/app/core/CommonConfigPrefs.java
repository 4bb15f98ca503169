/*
 * Singleton over the common_config prefs file that holds the device UUID, which reads as null
 * until set; getInstance creates it under the class lock and keeps the context from the first
 * call, ignoring later ones.
 */
package app.core;

import android.content.Context;

public class CommonConfigPrefs extends AbstractPrefs {

    public static synchronized CommonConfigPrefs getInstance(Context context) {
        if(instance == null) {
            instance = new CommonConfigPrefs(context);
        }
        return instance;
    }


    @Override
    public String getPrefsName() {
        return prefsName;
    }

    public String getDeviceUuid() {
        return getString3("device_uuid", null);
    }

    public void setDeviceUuid(String deviceUuid) {
        this.putString("device_uuid",deviceUuid);
    }

    public static CommonConfigPrefs instance;

    public String prefsName = "common_config";


    public CommonConfigPrefs(Context context) {
        this.context = context;
    }
}
