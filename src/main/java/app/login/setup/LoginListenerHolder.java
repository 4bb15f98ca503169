package app.login.setup;

/**
 * One static LoginListener shared by the whole process; setting it again replaces the previous
 * one.
 */
public class LoginListenerHolder {
    public interface LoginListener {
        void onLoginOpened();

        void onLoginClosed();
    }

    public static LoginListener listener;

    public static void setListener(LoginListener listener) {
        LoginListenerHolder.listener = listener;
    }

    public static LoginListener getListener() {
        return listener;
    }
}
