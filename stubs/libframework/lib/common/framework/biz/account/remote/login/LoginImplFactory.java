// Stand-in for lib.common.framework.biz.account.remote.login.LoginImplFactory (the maker's common
// framework library): the sign-in that MTOP asks whether a request may carry the session, over the
// login SDK's session.
package lib.common.framework.biz.account.remote.login;

import android.content.Context;

import com.taobao.login4android.Login;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;

public class LoginImplFactory {

    public static IRemoteLogin getLoginImpl(Context context) {
        return new IRemoteLogin() {
            @Override
            public boolean isSessionValid() {
                return Login.checkSessionValid();
            }
        };
    }
}
