package app.core.lib.privacy;

import android.app.Application;
import android.content.Context;

import com.amap.api.location.AMapLocationClient;

import initengine.log.EngineKeys;

/**
 * The user's privacy consent as the SDKs that must wait for it are told: the consent that the
 * launch engine keeps (the privacy dialog stores it) is handed to the location SDK, which only
 * locates once the terms were shown and agreed to.
 */
public class PrivacyManager {

    public static volatile boolean agreed;

    public static void init(Application application) {
        agreed = application.getSharedPreferences(EngineKeys.PRIVACY_PREF_NAME, Context.MODE_PRIVATE)
                .getBoolean(EngineKeys.KEY_ALLOW_PRIVACY, false);
        AMapLocationClient.updatePrivacyShow(application, true, true);
        AMapLocationClient.updatePrivacyAgree(application, agreed);
    }
}
