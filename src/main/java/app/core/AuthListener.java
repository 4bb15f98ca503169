package app.core;

import com.alibaba.wireless.aliprivacy.AuthStatus;
import com.alibaba.wireless.aliprivacy.AuthType;

/**
 * Result of a permission request for one permission category: the request's result code (0 when
 * nothing was asked, 3 after a runtime request) and the category's status afterwards.
 */
public interface AuthListener {
    void onResult(int resultCode, AuthType authType, AuthStatus authStatus);
}
