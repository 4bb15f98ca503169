/*
 * Cache that builds service objects on demand, where createValue maps two fixed keys to new
 * LogAdapter or ThreadPoolService instances.
 */
package app.sdk.core.beacon.service;

import android.content.Context;

import app.cache.AbstractCache;

public class ServiceRegistry extends AbstractCache {

  public ServiceRegistry(Context context) {
    super(null);
    setContext(context);
  }

  @Override
  public Object createValue(String key) {
    // Any other key yields null; the key must not be null because equals is called on it.
    if (key.equals("common_logger")) {
      return new LogAdapter();
    }
    if (key.equals("common_thread_pool")) {
      return new ThreadPoolService();
    }
    return null;
  }
}
