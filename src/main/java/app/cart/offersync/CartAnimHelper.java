/*
 * Reads an animation blacklist from an online switch once, when the class loads, and offers small
 * static helpers: a session validity check, a login page opener guarded against repeat opens, a
 * blacklist lookup and an activity key builder.
 */
package app.cart.offersync;

import android.content.Context;

import com.taobao.login4android.login.LoginController;
import com.taobao.login4android.session.SessionManager;

import app.jsbridge.onlineswitch.OnlineSwitch;
import app.login.event.LoginEventDispatcher;

public class CartAnimHelper {

    public static String animBlackList;

    static {
        // Read only once here; later changes to the switch are not seen unless this public field
        // is reassigned.
        animBlackList = OnlineSwitch.getSwitch("add_cart_anim_black_list").getValue();
    }



    public static boolean  isSessionValid(Context context){

        SessionManager sessionManager = SessionManager
                .getInstance(context.getApplicationContext());
        if (!sessionManager.checkSessionValid()) {
            return false;
        }
        return true;
    }

    /**
     * The check and set of the shared flag happen under the dispatcher lock, so concurrent callers
     * open the login page at most once while the flag stays set; this method never clears it.
     */
    public static void  openLoginOnce(Context context){
        synchronized (LoginEventDispatcher.lock) {
            if (LoginEventDispatcher.dispatching) {
                return;
            }
            LoginEventDispatcher.dispatching = true;
        }

        LoginController.getInstance().openLoginPage(context);
    }

    public static boolean isInBlackList(String name) {
        // This is a substring test on the raw switch value, so "Cart" matches a list value of
        // "CartActivity,Home".
        return animBlackList != null && animBlackList.contains(name);
    }

    public static String getActivityKey(String key) {
        StringBuilder builder = new StringBuilder();
        // For example "cart" becomes "cart_activity".
        builder.append(key).append("_activity");
        return builder.toString();
    }

}
