/*
 * Finds an activity in this app's own package that handles a given action or data URI, querying
 * PackageManager with the default category and MATCH_DEFAULT_ONLY. Both methods return the first
 * ResolveInfo of the query, or null for empty input or no match.
 */
package d.c.f.j0.c.match;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import app.util3.AppContext;

import java.util.List;

public class ActivityResolver {
    public static ResolveInfo resolveByAction(String action) {
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(AppContext.getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> resolves = AppContext.getApplication().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolves != null && resolves.size() > 0) {
            // When several activities match, the first in PackageManager's list is taken, with no
            // further preference.
            return resolves.get(0);
        } else {
            return null;
        }
    }

    public static ResolveInfo resolveByUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        Intent intent = new Intent();
        intent.setData(Uri.parse(uri));
        intent.setPackage(AppContext.getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> resolves = AppContext.getApplication().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolves != null && resolves.size() > 0) {
            return resolves.get(0);
        } else {
            return null;
        }
    }
}
