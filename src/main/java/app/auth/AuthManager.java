package app.auth;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.alibaba.wireless.aliprivacy.ApException;
import com.alibaba.wireless.aliprivacy.AuthStatus;
import com.alibaba.wireless.aliprivacy.AuthType;

import java.util.Map;

import app.core.AuthListener;
import app.core.base.privacy.PermissionCallback;
import app.core.base.privacy.PermissionChecker2;
import app.permission.request.RequestFactory;

/**
 * Checks, requests and opens the settings of one permission category (camera, album, location,
 * ...) for the privacy bridge. A category stands for its Android permissions; its status is the
 * least granted status among them.
 */
public class AuthManager {
    private static volatile AuthManager instance;

    public static AuthManager getInstance() {
        if (instance == null) {
            synchronized (AuthManager.class) {
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }
        return instance;
    }

    public AuthStatus checkAuthStatus(Activity activity, AuthType type) throws ApException {
        return statusOf(activity, permissionsOf(type), null);
    }

    public void requestAuth(final Context context, final AuthType type, final AuthListener listener) throws ApException {
        final String[] permissions = permissionsOf(type);
        RequestFactory.createRequest().request(context, permissions, new PermissionCallback() {
            @Override
            public void onResult(int code, Map<String, AuthStatus> statuses) {
                if (listener != null) {
                    listener.onResult(code, type, statusOf(context, permissions, statuses));
                }
            }
        });
    }

    public void openAuthSettings(Context context, AuthType type, app.permission.core.callback.PermissionCallback callback) throws ApException {
        permissionsOf(type);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e, intent);
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(intent);
        }
    }

    /**
     * The least granted status: any permission never asked or refused for good makes the category
     * so, then one that should be explained, else granted.
     */
    public final AuthStatus statusOf(Context context, String[] permissions, Map<String, AuthStatus> known) {
        AuthStatus result = AuthStatus.GRANTED;
        for (String permission : permissions) {
            AuthStatus status = known != null && known.containsKey(permission)
                    ? known.get(permission) : PermissionChecker2.getAuthStatus(context, permission);
            if (status == null || status == AuthStatus.UNKNOWN) {
                return AuthStatus.UNKNOWN;
            }
            if (status.ordinal() < result.ordinal()) {
                result = status;
            }
        }
        return result;
    }

    public final String[] permissionsOf(AuthType type) throws ApException {
        switch (type == null ? AuthType.UNKNOWN : type) {
            case CAMERA:
                return new String[]{Manifest.permission.CAMERA};
            case ALBUM:
                return new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE};
            case CONTACTS:
                return new String[]{Manifest.permission.READ_CONTACTS};
            case LOCATION:
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            case MICROPHONE:
                return new String[]{Manifest.permission.RECORD_AUDIO};
            case CALENDAR:
                return new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
            case PHONE:
                return new String[]{Manifest.permission.READ_PHONE_STATE};
            case SENSORS:
                return new String[]{Manifest.permission.BODY_SENSORS};
            case SMS:
                return new String[]{Manifest.permission.READ_SMS};
            case STORAGE:
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            default:
                throw new ApException("unsupported auth type: " + type, ApException.ErrorCode.ERROR_CODE_UN_SUPPORTED_TYPE);
        }
    }
}
