/*
 * Wraps one named SharedPreferences file for subclasses: a subclass supplies the file name through
 * getPrefsName and must set context before any read or write, since every accessor goes through
 * getPrefs. Writes use apply, so they return before the value reaches disk.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class AbstractPrefs {

    public Context context;

    /**
     * Opens the file in mode 0 (private) on each call; a null context throws
     * IllegalArgumentException instead of a NullPointerException.
     */
    public final SharedPreferences getPrefs(){
        if(context == null) {
            throw new IllegalArgumentException("context not init");
        }
        return context.getSharedPreferences(getPrefsName(), 0);
    }

    public abstract String getPrefsName();


    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Only the boolean reader catches exceptions, such as a value of another type or a missing
     * context, and returns defaultValue; the int and string readers let them propagate.
     */
    public boolean getBoolean2(String key, boolean defaultValue) {
        try {
            return getPrefs().getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public int getInt2(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        editor.apply();
    }


    public String getString3(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public String getStringOrEmpty(String key) {
        return getString3(key, "");
    }

    public static CharSequence separator = ":";

}
