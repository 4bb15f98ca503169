/*
 * Keeps an in-memory map of boolean flags backed by a ContentProvider at a URI derived from the
 * package name. registerObserver must run first because it sets the context and resolver; it also
 * watches the URI and, on each change, re-reads every cached key. queryBoolean answers from the
 * map or asks the provider through getType, with the key and default encoded as query parameters.
 * updateValue writes through resolver.update.
 */
package app.message.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import msg.log.UtLogger;

public class CrossProcessStorage {
    public static CrossProcessStorage instance;

    public ContentResolver resolver;
    public Context context;
    public Map<String, String> values = Collections.synchronizedMap(new HashMap<String, String>());

    public static CrossProcessStorage getInstance() {
        if (instance == null) {
            instance = new CrossProcessStorage();
        }

        return instance;
    }

    public void registerObserver(final Context context) {
        this.context = context;
        resolver = context.getContentResolver();
        // With notifyForDescendants false, only changes reported for this exact URI trigger
        // onChange.
        resolver.registerContentObserver(Uri.parse(buildStorageUri(context)),
                false, new ContentObserver(null) {
            @Override public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);

                Map<String, String> snapshot;
                synchronized (values) {
                    snapshot = new HashMap<>(values);
                }
                for (String key : snapshot.keySet()) {
                    // The currently cached value is sent as the default for the provider's answer.
                    Uri keyUri = Uri.parse(buildStorageUri(context) + "?type=" + "bool" + "&key=" + key + "&value=" + snapshot.get(key));
                    // getType serves as the read channel here: its returned string is the stored
                    // value.
                    String newValue = resolver.getType(keyUri);
                    values.put(key, newValue);
                }
            }
        });
    }

    public void updateValue(String key, boolean value) {
        if (resolver == null || context == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put(key, value);
        try {
            resolver.update(Uri.parse(buildStorageUri(context)), values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            // Update failures are logged and swallowed; the cached map is not changed here either
            // way.
            UtLogger.error("CrossProcessStorage", Log.getStackTraceString(e));
        }
    }

    public boolean queryBoolean(String key, boolean defaultValue) {
        if (values.containsKey(key)) {
            // Only the exact string "true" counts as true, so a cached null or any other value
            // reads as false.
            return "true".equals(values.get(key));
        }

        if (resolver == null || context == null) {
            return defaultValue;
        }

        Uri uri = Uri.parse(buildStorageUri(context) + "?type=" + "bool" + "&key=" + key + "&value=" + String.valueOf(defaultValue));
        String value = resolver.getType(uri);
        // The provider's answer is cached even when null, e.g. a null reply makes this and later
        // calls return false without asking again, until an observed change re-reads the key.
        values.put(key, value);
        return "true".equals(value);
    }

    public final String buildStorageUri(Context context) {
        return "content://" + context.getPackageName() + ".lst.msgcentersdk.storage";
    }
}
