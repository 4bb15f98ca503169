/*
 * Login app provider that turns on the two single-sign-on guides and the password guide with its
 * own SSO key, and turns off SMS-login priority.
 */
package app.login.provider;

import com.taobao.login4android.login.DefaultTaobaoAppProvider;

public class TbsdkLoginProvider extends DefaultTaobaoAppProvider {

    public TbsdkLoginProvider() {
        this.needAlipaySsoGuide = true;
        this.needTaobaoSsoGuide = true;
        this.needPwdGuide = true;
        this.alipaySsoDesKey = "authlogin_tbsdk_android_aes128";
    }

    @Override
    public boolean isSmsLoginPriority() {
        return false;
    }
}
