/*
 * Reads values from an Intent by name. "data" gives the data Uri, "data_query_" plus a key gives
 * that query parameter of the data Uri, and "extra_" plus a key gives that string extra, e.g.
 * extra_from reads the extra "from". Other names, and data_query_ names on an Intent without a
 * data Uri, fall back to reflection.
 */
package app.brilarel.resolver;

import android.content.Intent;
import android.net.Uri;

public class IntentResolver extends ReflectionResolver {
    @Override
    public boolean canResolve(Object target, Class<?> clazz, String name) {
        return target instanceof Intent;
    }

    @Override
    public Object resolve(Object target, Class<?> clazz, String name) {
        Intent intent = (Intent) target;
        if (name != null) {
            if ("data".equals(name)) {
                return intent.getData();
            }
            if (name.startsWith("data_query_")) {
                String query = name.substring(11);
                Uri uri = intent.getData();
                if (uri != null) {
                    return uri.getQueryParameter(query);
                }
            } else if (name.startsWith("extra_")) {
                String extraKey = name.substring(6);
                return intent.getStringExtra(extraKey);
            }
        }
        return super.resolve(target, clazz, name);
    }
}
