package app.core.base.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.wireless.aliprivacy.AuthStatus;

/**
 * Reads the current state of one runtime permission.
 */
public class PermissionChecker2 {

    /**
     * GRANTED when held; otherwise SHOULD_SHOW_RATIONALE when the activity should explain it,
     * else FIRST_TIME_OR_NEVER_AGAIN. Without a context or permission the state is UNKNOWN.
     */
    public static AuthStatus getAuthStatus(Context context, String permission) {
        if (context == null || permission == null) {
            return AuthStatus.UNKNOWN;
        }
        if (context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED) {
            return AuthStatus.GRANTED;
        }
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ((Activity) context).shouldShowRequestPermissionRationale(permission)) {
            return AuthStatus.SHOULD_SHOW_RATIONALE;
        }
        return AuthStatus.FIRST_TIME_OR_NEVER_AGAIN;
    }
}
