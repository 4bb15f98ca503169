// Stand-in for the Taobao APM SDK (com.taobao.application.common): what the APM knows of the app and
// device (e.g. "deviceLevel"), read by key.
package com.taobao.application.common;

public interface IAppPreferences {
    int getInt(String key, int defaultValue);

    String getString(String key, String defaultValue);
}
