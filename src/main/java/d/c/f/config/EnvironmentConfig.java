/*
 * Declares a Service2 service reporting environment flags and producing a device UUID string for a
 * given Context.
 */
package d.c.f.config;

import android.content.Context;

import app.service3.Service2;

public interface EnvironmentConfig extends Service2 {

    boolean isDaily();

    boolean isPre();

    boolean isFirstCheckUgaUrl();

    String getDeviceUUIDString(Context context);
}
