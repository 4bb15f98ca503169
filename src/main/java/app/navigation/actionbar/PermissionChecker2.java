/*
 * Checks a named permission for a Context and reports the outcome as an rx Completable.
 */
package app.navigation.actionbar;

import android.content.Context;

import rx.Completable;

public interface PermissionChecker2 {
    Completable checkPermission(Context context, String permission);
}
