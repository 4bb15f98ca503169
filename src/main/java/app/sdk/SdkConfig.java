/*
 * Supplies the host's application, identifiers, common parameters and ACCS client, which
 * SdkContext2 reads through its forwarding getters.
 */
package app.sdk;

import android.app.Application;

import com.taobao.accs.ACCSClient;

import java.util.Map;

public interface SdkConfig {

    Application getApplication();

    String getDeviceId();

    String getTTID();

    String getUserId();

    String getAppKey();

    String getAppVersion();

    Map<String, String> getCommonParams();

    ACCSClient getAccsClient();
}
