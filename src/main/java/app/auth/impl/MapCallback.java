/*
 * Reports an outcome as a map of raw result parameters, on failure or success.
 */
package app.auth.impl;

import java.util.Map;

public interface MapCallback {
    void onFailed(Map<String, Object> map);

    void onSuccess(Map<String, Object> map);
}
