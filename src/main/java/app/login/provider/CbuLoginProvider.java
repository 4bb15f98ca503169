/*
 * Login app provider: turns on the two single-sign-on guides and the password guide with its own
 * SSO key, turns off enterprise registration, names the app "cbu", reports site 3, and never
 * returns an empty device id.
 */
package app.login.provider;

import android.text.TextUtils;

import com.taobao.login4android.login.DefaultTaobaoAppProvider;

public class CbuLoginProvider extends DefaultTaobaoAppProvider {

    public CbuLoginProvider() {
        this.needAlipaySsoGuide = true;
        this.needTaobaoSsoGuide = true;
        this.needPwdGuide = true;
        this.alipaySsoDesKey = "authlogin_retail_trader_android_aes128";
        this.needEnterPriseRegister = false;
    }

    @Override
    public String getDeviceId()
    {
        String deviceId = super.getDeviceId();
        // A null or empty device id from the parent is replaced with a fixed placeholder, so
        // callers always get a non-empty string.
        if( TextUtils.isEmpty(deviceId) )
        {
            deviceId = "deviceIdNotFound";
        }
        return deviceId;
    }

    @Override
    public String getAppName() {
        return "cbu";
    }

    @Override
    public int getSite() {
        return 3;
    }
}
