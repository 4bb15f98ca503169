// Stand-in for the UTDID device-id SDK (com.ut.device.UTDevice): a random device id made once and kept in
// the app's shared preferences.
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UTDevice {
    private static String utdid;

    public static synchronized String getUtdid(Context context) {
        if (utdid == null && context != null) {
            SharedPreferences sp = context.getSharedPreferences("utdid_standin", Context.MODE_PRIVATE);
            utdid = sp.getString("utdid", null);
            if (utdid == null) {
                utdid = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
                sp.edit().putString("utdid", utdid).apply();
            }
        }
        return utdid;
    }
}
