/*
 * Shared base for channel login services. It turns named login events into Event objects and sends
 * each one to every registered listener. Subclasses call onEvent with an event name and a data
 * map; postEvent reads userId, info and an optional ErrorInfo from the map and delivers one Event
 * to each listener in registration order. login, logout and pcIsOnline are empty defaults for
 * subclasses to override.
 */
package com.taobao.message.launcher.login;

import com.taobao.message.account.IChannelLoginStateProvider;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseLoginServiceImpl implements ILoginEvent, ILoginService, IChannelLoginStateProvider {
    public String mIdentifier;
    public String channelType;
    public String TAG = "";
    public List<EventListener> mEventListenerList;

    public BaseLoginServiceImpl(String identifier,String channelType){
        this.mIdentifier = identifier;
        this.channelType = channelType;
        // A copy-on-write list lets listeners register or unregister while an event is being
        // delivered, without disturbing the iteration already in progress.
        mEventListenerList = new CopyOnWriteArrayList<>();
    }
    /**
     * data must not be null, since errorInfo is read with data.get. The same Event object goes to
     * every listener.
     */
    private void postEvent(String eventName,Map<String, Object> data){
        String userId = ValueUtil.getString(data,"userId");
        String info = ValueUtil.getString(data,"info");
        Event event = Event.obtain(eventName,"",userId);
        event.arg1 = info;
        Object errorInfo = data.get("errorInfo");
        // arg2 is set only when errorInfo really is an ErrorInfo; any other value is ignored.
        if(errorInfo instanceof ErrorInfo){
            event.arg2 = (ErrorInfo) errorInfo;
        }
        for(EventListener listener:mEventListenerList){
            if(listener != null){
                listener.onEvent(event);
            }else{
                MessageLog.e(TAG,channelType + " brother EventListener is null ...");
            }
        }
    }
    @Override
    public void registerLoginListener(EventListener listener) {
        mEventListenerList.add(listener);
    }

    @Override
    public void unRegisterListener(EventListener listener) {
        mEventListenerList.remove(listener);
    }

    @Override
    public void login(ILoginCallBack callback) {

    }

    @Override
    public void logout(ILogoutCallBack callBack) {

    }

    @Override
    public boolean pcIsOnline() {
        return false;
    }

    @Override
    public void onEvent(String eventName, Map<String, Object> data) {
        postEvent(eventName,data);
    }
}
