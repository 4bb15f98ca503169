package app.auth;

import android.text.TextUtils;

import com.alibaba.wireless.aliprivacy.ApException;
import com.alibaba.wireless.aliprivacy.AuthStatus;
import com.alibaba.wireless.aliprivacy.AuthType;

import java.util.Locale;

/**
 * Converts between the permission categories and statuses of the privacy module and the names
 * that pages send and get back ("camera", "location", ...; statuses by their enum name).
 */
public class AuthConverter {

    public static AuthType toAuthType(String name) throws ApException {
        if (!TextUtils.isEmpty(name)) {
            for (AuthType type : AuthType.values()) {
                if (type != AuthType.UNKNOWN && type.name().equals(name.toUpperCase(Locale.US))) {
                    return type;
                }
            }
        }
        throw new ApException("unsupported auth type: " + name, ApException.ErrorCode.ERROR_CODE_UN_SUPPORTED_TYPE);
    }

    public static Object toStatusValue(AuthStatus status) {
        return (status == null ? AuthStatus.UNKNOWN : status).name();
    }
}
