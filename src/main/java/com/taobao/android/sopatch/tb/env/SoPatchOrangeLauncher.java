/*
 * Watches the Orange remote-config namespace "SoPatch" and, on each change, passes the namespace's
 * key/value map to Switcher and copies each entry into the private "AdaLace" SharedPreferences
 * file. init reads the namespace once, then registers a listener whose callback re-reads the whole
 * namespace instead of using the map it is handed.
 */
package com.taobao.android.sopatch.tb.env;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.android.sopatch.common.Global;
import com.taobao.android.sopatch.common.Switcher;
import com.taobao.android.sopatch.logger.Logger;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

public class SoPatchOrangeLauncher {
    public static final String TAG = "SoPatchOrangeLauncher";

    public static final String ORANGE_NAMESPACE = "SoPatch";

    public void init(){
        OrangeConfig.getInstance().getConfigs(ORANGE_NAMESPACE);
        OrangeConfig.getInstance().registerListener(
                new String[]{ORANGE_NAMESPACE},
                new OrangeListener(),
                true);
    }

    public static class OrangeListener implements OConfigListener{

        /**
         * Private, so only the enclosing launcher creates listeners.
         */
        private OrangeListener() {}

        private void onUpdate(Map<String, String> configs) {
            try {
                Switcher.update(configs);
                Logger.d("orange", configs);
            } catch (ClassCastException e) {
                Logger.throwException(e);
            }
            // Runs even when Switcher.update threw, so preferences are still written.
            SharedPreferences.Editor editor = Global.instance().context().getSharedPreferences("AdaLace", Context.MODE_PRIVATE).edit();
            for (Map.Entry<String, String> entry : configs.entrySet()) {
                try {
                    editor.putString(entry.getKey(), entry.getValue());
                } catch (Exception e) {
                    Logger.throwException(e);
                }
            }
            // apply writes all entries as one asynchronous batch.
            editor.apply();
        }

        @Override
        public void onConfigUpdate(String s, Map<String, String> map) {
            Map<String, String> orangeConfig = OrangeConfig.getInstance().getConfigs(ORANGE_NAMESPACE);
            // A null or empty namespace skips the update, leaving stored preferences at their
            // previous values.
            if (orangeConfig != null && orangeConfig.size() > 0){
                onUpdate(orangeConfig);
            }
        }
    }
}
