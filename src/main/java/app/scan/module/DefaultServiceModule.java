/*
 * Implements RetryPolicy with init, lazyInit, refresh and clearCache doing nothing, while
 * getMaxRetries and getTimeoutMillis return integer constants taken from generated R resource
 * classes.
 */
package app.scan.module;

import android.content.Context;

import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.lstretailer.R;

import d.c.f.config.RetryPolicy;

public class DefaultServiceModule implements RetryPolicy {

  @Override
  public int getMaxRetries() {
    return R.mipmap.app_icon;
  }

  @Override
  public int getTimeoutMillis() {
    return com.alibaba.wireless.lst.im.R.mipmap.logo_notify;
  }

  @Override
  public void init(Context context, ServiceConfig config) {
    // no-op
  }

  @Override
  public void lazyInit() {
    // no-op
  }

  @Override
  public void refresh() {
    // no-op
  }

  @Override
  public void clearCache() {
    // no-op
  }
}
