// Stand-in for the Taobao single sign-on SDK (com.taobao.android.sso.v2.launch.model.ISsoRemoteParam):
// what the app hands to the sign-on app.
package com.taobao.android.sso.v2.launch.model;

public interface ISsoRemoteParam {
    String getTtid();

    String getApdid();

    String getDeviceId();

    String getUmidToken();

    String getAtlas();

    String getAppKey();
}
