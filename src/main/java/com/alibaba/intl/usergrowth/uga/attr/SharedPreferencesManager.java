/*
 * Stores two things in one private SharedPreferences file: the attribution entity as JSON, and a
 * comma-joined list of Play referrer strings. Each method is synchronized on its instance. Writes
 * use apply(), so the value is visible in memory at once and written to disk later.
 */
package com.alibaba.intl.usergrowth.uga.attr;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.intl.usergrowth.uga.logger.LoggerFactory;

public class SharedPreferencesManager {

    public static final String PREFS_NAME = "uga_attr_preferences";

    public static final String KEY_ATTR_ENTITY = "attr_entity";
    public static final String KEY_APP_INSTALL_ID = "app_install_id";
    public static final String KEY_GP_REF = "gp_ref";
    public static final int MAX_REF_COUNT = 20;
    public static final String SPLIT_CHAR = ",";
    public final SharedPreferences mSharedPreferences;

    public SharedPreferencesManager(Context context) {
        this.mSharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public synchronized void saveUgaAttrEntity(UgaAttrEntity ugaAttrEntity) {
        if (ugaAttrEntity == null) {
            return;
        }
        String attrEntity = UgaAttrEntity.toJSONString(ugaAttrEntity);
        mSharedPreferences.edit().putString(KEY_ATTR_ENTITY, attrEntity).apply();
    }

    public synchronized UgaAttrEntity reloadUgaAttrEntity() {
        String attrEntity = mSharedPreferences.getString(KEY_ATTR_ENTITY, null);
        // A missing or empty stored value returns null, which callers read as "no entity saved
        // yet".
        if (TextUtils.isEmpty(attrEntity)) {
            return null;
        }
        return UgaAttrEntity.toUgaAttrEntity(attrEntity);
    }

    /**
     * Appends ref to the stored list unless ref is blank, already present, or the list is full.
     * Example: stored "a,b" plus ref "c" becomes "a,b,c", while ref "b" leaves it unchanged.
     */
    public synchronized void setGooglePlayReferrer(String ref) {
        if (ref == null || "".equals(ref.trim())) {
            return;
        }
        String oldRef = mSharedPreferences.getString(KEY_GP_REF, null);
        if (oldRef == null || "".equals(oldRef.trim())) {
            mSharedPreferences.edit().putString(KEY_GP_REF, ref).apply();
        } else {
            String[] refArray = oldRef.split(SPLIT_CHAR);
            // Once 20 entries are stored, every new referrer is dropped with a warning.
            if (refArray.length >= MAX_REF_COUNT) {
                LoggerFactory.getLogger().warn("the referrer is more than limit. referrer = " + ref);
                return;
            }
            boolean exist = false;
            for (int i = 0; i < refArray.length; i++) {
                if (TextUtils.equals(refArray[i], ref)) {
                    exist = true;
                    break;
                }
            }
            if (exist) {
                return;
            }
            // Rebuilds the joined string from the split parts before appending. Because
            // String.split drops trailing empty strings, a stored "a,b," becomes "a,b,c" when "c"
            // is added.
            StringBuilder stringBuilder = new StringBuilder(refArray[0]);
            for (int i = 1; i < refArray.length; i++) {
                stringBuilder.append(SPLIT_CHAR).append(refArray[i]);
            }
            stringBuilder.append(SPLIT_CHAR).append(ref);
            mSharedPreferences.edit().putString(KEY_GP_REF, stringBuilder.toString()).apply();
        }
    }

    public synchronized String getGooglePlayReferrer() {
        // Returns "" instead of null when nothing is stored; sendUgaAttrEntity compares this value
        // with the entity's referrer.
        return mSharedPreferences.getString(KEY_GP_REF, "");
    }
}
