package com.taobao.message.launcher.init;

import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.IEventListener;
import com.taobao.message.launcher.IInitListener;
import com.taobao.message.launcher.login.ILoginListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's one channel of global events (registered as login, init and event listener by
 * SdkInitManager.injectGlobalDependency): pages join it, and sign-ins ("00006") and finished
 * inits ("10001", the identifier as content) are passed on to them; it keeps each account's init
 * state.
 */
public class GlobalListenerDispatchImpl implements ILoginListener, IInitListener, IEventListener {
    public static final String TAG = "GlobalListenerDispatch";
    public static final String EVENT_LOGIN_SUCCESS = "00006";
    public static final String EVENT_INIT_SUCCESS = "10001";

    public final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    public final Map<String, String> initStatus = new ConcurrentHashMap<>();

    @Override
    public void addEventListener(EventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeEventListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void postEvent(Event<?> event) {
        for (EventListener listener : listeners) {
            try {
                listener.onEvent(event);
            } catch (Throwable e) {
                MessageLog.e(TAG, "postEvent error " + event + " " + e);
            }
        }
    }

    @Override
    public void onLoginSuccess(String type, String identifier) {
        postEvent(Event.obtain(type, identifier, identifier));
    }

    @Override
    public void setInitStatus(String identifier, String initState) {
        if (identifier != null && initState != null) {
            initStatus.put(identifier, initState);
        }
    }

    /** The state that setInitStatus kept for the account, "-1" when none. */
    public String getInitStatus(String identifier) {
        String state = identifier == null ? null : initStatus.get(identifier);
        return state == null ? "-1" : state;
    }

    @Override
    public void onInitSuccess(String identifier) {
        postEvent(Event.obtain(EVENT_INIT_SUCCESS, identifier, identifier));
    }

    @Override
    public void duplicateInitSuccess(String identifier) {
        postEvent(Event.obtain(EVENT_INIT_SUCCESS, identifier, identifier));
    }

    @Override
    public void onUnitSuccess(String identifier) {
        if (identifier != null) {
            initStatus.remove(identifier);
        }
    }
}
