package app.permission.core.callback;

import android.content.Intent;

/**
 * permission callback when open permission
 */

public interface PermissionCallback {

    /**
     * Called only after the launcher returned without throwing.
     */
    void onSuccess(Intent intent);

    /**
     * The intent passed here is the general settings intent, the last one tried.
     */
    void onError(Exception e, Intent intent);
}
