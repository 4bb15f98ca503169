package app.login.setup;

/**
 * One static LoginListener shared by the whole process; setting it again replaces the previous
 * one.
 */
public class LoginListenerHolder {
    public interface LoginListener {
        void onLoginOpened();

        void onLoginClosed();

        /** The Taobao sign-on entry was clicked (tracked as the Taobao SSO click). */
        default void onTaobaoLogin() {
            onLoginClosed();
        }

        /** The Alipay sign-on entry was clicked (tracked as the Alipay SSO click). */
        default void onAlipayLogin() {
            onLoginOpened();
        }
    }

    /** The listener that the login service sets for the sign-on entries' clicks. */
    public interface SsoClickListener extends LoginListener {
    }

    public static LoginListener listener;

    public static void setListener(LoginListener listener) {
        LoginListenerHolder.listener = listener;
    }

    public static LoginListener getListener() {
        return listener;
    }
}
