package app.payment.verify;

import java.util.Map;

/**
 * Result of a verify-token verification, shaped {"data":{...},"success":"true"|"false"}.
 */
public interface TokenCallback {

    void onSuccess(Map<String, Object> result);

    void onFailed(Map<String, Object> result);
}
