package app.core.base.privacy;

import com.alibaba.wireless.aliprivacy.AuthStatus;

import java.util.Map;

/**
 * Result of a permission request: a result code (0 when nothing was asked, 3 after a runtime
 * request) and, when asked, the status of each permission.
 */
public interface PermissionCallback {
    void onResult(int code, Map<String, AuthStatus> statuses);
}
