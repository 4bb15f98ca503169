/*
 * Declares a Service2 service exposing retry count and timeout, with refresh and cache-clearing
 * hooks.
 */
package d.c.f.config;

import app.service3.Service2;

public interface RetryPolicy extends Service2 {

    void refresh();

    int getMaxRetries();

    int getTimeoutMillis();

    void clearCache();
}
