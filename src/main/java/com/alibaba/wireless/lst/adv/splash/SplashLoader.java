/*
 * Fetches splash configuration with an Mtop request, caches the response JSON in the "splash" key
 * of the "splash_config" preferences, and preloads the images of entries that have not ended.
 * loadSplash starts the fetch and at once returns whatever an earlier fetch stored, or null if
 * nothing is stored. saveConfig and loadConfig lock on the loader instance around the shared
 * preference file.
 */
package com.alibaba.wireless.lst.adv.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.wireless.lstretailer.main.uiconfig.data.SplashRequest;

import app.splash.ad.SplashAdLoader;
import app.splash.ad.SplashConfigParser;
import app.splash.ad.SplashImageCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONObject;

public class SplashLoader {
    /**
     * asyncRequest does not block, so the value returned here comes from a previous response, not
     * from the request just sent.
     */
    public String loadSplash(Context context, String addressCode, String ttid, String resourceName) {
        fetchRemoteSplash(context, addressCode, ttid, resourceName);
        return loadConfig(context);
    }

    public final void saveConfig(Context context, String jsonData) {
        // Null or empty data is ignored, so a blank response never overwrites a stored config;
        // TextUtils.isEmpty already covers null.
        if (jsonData == null || TextUtils.isEmpty(jsonData)) {
            return;
        }
        synchronized (this) {
            SharedPreferences pref = context.getSharedPreferences("splash_config", Context.MODE_PRIVATE);
            if (pref != null) {
                // apply commits the write to disk asynchronously, so the lock only orders the
                // in-memory edit.
                pref.edit().putString("splash", jsonData).apply();
            }
        }
    }


    /**
     * Returns null for a null context or when the key is missing.
     */
    public final String loadConfig(Context context) {
        if (context == null) {
            return null;
        }
        synchronized (this) {
            SharedPreferences pref = context.getSharedPreferences("splash_config", Context.MODE_PRIVATE);
            if (pref != null) {
                return pref.getString("splash", null);
            }
        }

        return null;
    }


    public final void fetchRemoteSplash(final Context context, String addressCode, String ttid, String resourceName) {
        SplashRequest splashRequest = new SplashRequest();
        splashRequest.addressCode = addressCode;
        splashRequest.resourceName = resourceName;
        // The request's test flag mirrors SplashAdLoader.enabled.
        splashRequest.test = SplashAdLoader.enabled;
        Mtop.instance("INNER", context)
                .build(splashRequest, ttid)
                .addListener(new MtopCallback.MtopFinishListener() {
                    @Override
                    public void onFinished(MtopFinishEvent event, Object o) {
                        // Only a successful API response with a data object is stored and
                        // scheduled; any failure leaves the cached config unchanged.
                        if (event != null && event.mtopResponse != null && event.mtopResponse.isApiSuccess()) {
                            JSONObject jsonObject = event.mtopResponse.getDataJsonObject();
                            if (jsonObject != null) {
                                saveConfig(context, jsonObject.toString());
                                scheduleSplashes(context, jsonObject.toString());
                            }
                        }
                    }
                }).asyncRequest();
    }

    public final void scheduleSplashes(Context context, String jsonData) {
        SplashConfigParser splashConfigParser = new SplashConfigParser();
        SplashConfigParser.SplashConfig config = splashConfigParser.parseConfig(context, jsonData);
        if (config != null && config.items != null && config.items.size() != 0) {
            // End times are parsed as "yyyy-MM-dd HH:mm" in the device's default time zone. For
            // example, an entry that ends later than now is preloaded, while one already past is
            // skipped.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            int size = config.items.size();
            for (int i = 0; i < size; i ++) {
                try {
                    Date date = format.parse(config.items.get(i).endTime);
                    // Only splashes that have not ended yet are preloaded
                    if (date != null && date.getTime() > System.currentTimeMillis()) {
                        SplashImageCache.preload(context, config.items.get(i).imageUrl);
                    }
                } catch (ParseException e) {
                    // The exception is caught for each item, so one unparseable endTime only skips
                    // that entry and the loop continues.
                    e.printStackTrace();
                }
            }
        }
    }

}
