package app.common.foundation.auth;

import app.login.listener.LoginSessionHolder;

/**
 * The signed-in session's credentials for the delivery requests: the session id that goes out with
 * each send, and the login token whose presence means somebody is signed in.
 */
public class BrandAuthStore {

    public static String getSid() {
        return LoginSessionHolder.getInstance().getSid();
    }

    public static String getToken() {
        return LoginSessionHolder.getInstance().getLoginToken();
    }
}
