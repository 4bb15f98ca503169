/*
 * Lazily created singleton over the init_data_config prefs file, bound to the application context
 * at construction, so unlike CommonConfigPrefs it needs no context argument; the stored device
 * UUID reads as null until set.
 */
package app.core;

import app.util3.AppContext;

public class InitDataConfig extends AbstractPrefs {

    public static synchronized InitDataConfig getInstance() {
        if(instance == null) {
            instance = new InitDataConfig();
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


    public static InitDataConfig instance;

    public String prefsName = "init_data_config";


    public InitDataConfig() {
        this.context = AppContext.getApplication();
    }
}
