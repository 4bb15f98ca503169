/*
 * Turns a login action string into notifications. Each dispatch first posts a LoginEvent on the
 * default EventBus, then calls the matching callback on every registered LoginListener, and
 * finally drops the listeners that report themselves as one-shot. Registration and dispatch are
 * synchronized on the shared singleton. At the end of each dispatch, the static dispatching flag
 * is cleared under the static lock.
 */
package app.login.event;

import com.alibaba.wireless.lst.platform.login.user.LoginStatus;

import app.login.listener.LoginEvent;
import app.login.listener.LoginListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginEventDispatcher {
    public static LoginEventDispatcher instance = new LoginEventDispatcher();

    public static LoginEventDispatcher getInstance() {
        return instance;
    }


    /**
     * Copy-on-write, so a dispatch loop walks a snapshot; listeners added or removed from inside a
     * callback do not change the current pass.
     */
    public List<LoginListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Cleared under lock at the end of every dispatch except a FAIL action, which returns first.
     */
    public static boolean dispatching = false;
    public static final Object lock = new Object();

    public synchronized void removeListener(LoginListener listener) {
        listeners.remove(listener);
    }


    public synchronized void addListener(LoginListener listener) {
        // Registering the same listener twice (by equals) keeps a single entry, so it is called
        // once per dispatch.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }


    public synchronized void dispatch(String action) {
        // A FAIL action returns here, so neither the bus nor any listener is told and the
        // dispatching flag is left untouched.
        if(action.equals("com.ali.user.sdk.login.FAIL"))
            return;
        try {
            if (action.equals("com.ali.user.sdk.login.SUCCESS")) {
                EventBus.getDefault().post(new LoginEvent(LoginStatus.SUCCESS));
            } else if (action.equals("com.ali.user.sdk.login.CANCEL")) {
                EventBus.getDefault().post(new LoginEvent(LoginStatus.CANCEL));
            } else if (action.equals("com.ali.user.sdk.login.FAIL")) {
                EventBus.getDefault().post(new LoginEvent(LoginStatus.FAIL));
            }else {
                // Any action other than SUCCESS, CANCEL or FAIL is posted as WEEDOUT.
                EventBus.getDefault().post(new LoginEvent(LoginStatus.WEEDOUT));
            }
        }catch(Throwable e){
            e.getMessage();
        }

        // One-shot listeners are collected during the loop and removed together after it.
        List<LoginListener> removeListeners = new ArrayList<>();
        for (LoginListener listener : listeners) {
            if (listener != null) {

                // A throwing listener is caught here, so the remaining listeners are still called
                // and its one-shot check below still runs.
                try {
                    if (action.equals("com.ali.user.sdk.login.SUCCESS")) {
                        listener.success();
                    } else if (action.equals("com.ali.user.sdk.login.CANCEL")) {
                        listener.cancel();
                    } else if (action.equals("com.ali.user.sdk.login.FAIL")) {
                        listener.onFail();
                    } else {
                        // Unrecognised actions reach listeners as onUnknown, matching the WEEDOUT
                        // event posted above.
                        listener.onUnknown();
                    }
                }catch(Throwable e){
                    e.getMessage();
                }

                if (listener.isOneShot()) {
                    removeListeners.add(listener);
                }
            }
        }
        listeners.removeAll(removeListeners);

        synchronized (lock) {
            dispatching = false;
        }
    }
}
