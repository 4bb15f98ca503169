/*
 * Routes download and unzip status events for expression packages from producers to listeners
 * registered under a string key, passing every event through MsgBus. Each notify method wraps its
 * state in a PrepareEvent and posts it. The constructor creates two bus receivers, one main-thread
 * and one background, and both hand the event to notifyEvent. notifyEvent picks the listener map
 * that matches the receiver, looks up the event's key and calls each live listener. Listeners are
 * held by WeakReference, lock guards the maps, and destroy unregisters both receivers and empties
 * the maps.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.status;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.MsgBus;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.MsgRoot;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadUnzipListenerController {

    /**
     * Event type codes carried in PrepareEvent.type, which notifyEvent maps to one callback each:
     * W waiting, D downloading, P paused, E error, C complete, CC cancel.
     */
    public final int MSG_W = 0;
    public final int MSG_D = 1;
    public final int MSG_P = 2;
    public final int MSG_E = 3;
    public final int MSG_C = 4;
    public final int MSG_CC = 5;

    /**
     * key selects the listener list and type picks the callback. p is read only for MSG_D and
     * error only for MSG_E. remove is set only by the error, complete and cancel notifications,
     * and it makes notifyEvent unlink every entry it walks.
     */
    public static final class PrepareEvent extends MsgRoot {
        public String key;
        public int type;
        public int p;
        public ExpressionPkgDownloadUnzipError error;
        public ExpressionPkg expressionPkg;
        public boolean remove = false;
    }

    /**
     * Both receivers are created in the constructor and unregistered from MsgBus in destroy.
     */
    public MainThreadEventRecObject mainThreadEventRecObject;
    public BackThreadEventRecObject backThreadEventRecObject;

    /**
     * Guards both listener maps for addListener, both removeListener forms and notifyEvent.
     */
    public final Object lock = new Object();
    /**
     * Key to listeners built off the main thread. Weak references let a listener the caller no
     * longer holds be collected, and cleared references are pruned the next time notifyEvent walks
     * that key.
     */
    public Map<String, List<WeakReference<AbsExpressionPkgsPrepareListener>>> backThreadListeners = new HashMap<String, List<WeakReference<AbsExpressionPkgsPrepareListener>>>();
    public Map<String, List<WeakReference<AbsExpressionPkgsPrepareListener>>> mainThreadListeners = new HashMap<String, List<WeakReference<AbsExpressionPkgsPrepareListener>>>();


    /**
     * Matches by identity (==), not equals, and a cleared reference never matches. A null list
     * means the key has no entries.
     */
    private boolean isExistsInListNoLock(List<WeakReference<AbsExpressionPkgsPrepareListener>> list, AbsExpressionPkgsPrepareListener itemListener){
        if(null == list){
            return false;
        }
        for (WeakReference<AbsExpressionPkgsPrepareListener> listener : list) {
            if (listener.get() != null && listener.get() == itemListener) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first identity match and then breaks, so the for-each iterator is never
     * advanced after the list has changed structurally.
     */
    private void removeFromListNoLock(List<WeakReference<AbsExpressionPkgsPrepareListener>> list, AbsExpressionPkgsPrepareListener itemListener){
        if(null == list){
            return;
        }
        for (WeakReference<AbsExpressionPkgsPrepareListener> listener : list) {
            if (listener.get() != null && listener.get() == itemListener) {
                list.remove(listener);
                break;
            }
        }
    }


    /**
     * The lock is held across every callback, so other threads calling add or remove wait until
     * all listeners for this event have run.
     */
    private void notifyEvent(boolean mainThread, PrepareEvent event) {
        synchronized (lock) {
            List<WeakReference<AbsExpressionPkgsPrepareListener>> list;
            if (mainThread) {
                list = mainThreadListeners.get(event.key);
            } else {
                list = backThreadListeners.get(event.key);
            }
            int count = 0;
            if (list != null) {
                count = list.size();
            }
            // A key with no list or an empty list returns without creating anything.
            if (count <= 0) {
                return;
            }

            // Walks from the end so that removing the current entry never shifts entries not yet
            // visited. For example, with 3 entries and remove set, idx 2, 1 and 0 each remove the
            // last element.
            for (int idx = count - 1; idx >= 0; idx--) {
                WeakReference<AbsExpressionPkgsPrepareListener> weakLis = list.get(idx);
                AbsExpressionPkgsPrepareListener listener = weakLis.get();
                // Cleared references are always pruned. With remove set, live entries are unlinked
                // too, yet they still receive this final callback because listener was read before
                // removal.
                if (listener == null || event.remove) {
                    list.remove(weakLis);
                }
                if (listener != null) {
                    switch (event.type) {
                        case MSG_W:
                            listener.onWaiting(event.expressionPkg);
                            break;
                        case MSG_D:
                            listener.onDownloading(event.expressionPkg, event.p);
                            break;
                        case MSG_P:
                            listener.onPaused(event.expressionPkg);
                            break;
                        case MSG_E:
                            listener.onError(event.expressionPkg, event.error);
                            break;
                        case MSG_C:
                            listener.onComplete(event.expressionPkg);
                            break;
                        case MSG_CC:
                            listener.onCancel(event.expressionPkg);
                            break;
                    }
                }
            }
        }
    }


    /**
     * Each receiver registers itself with MsgBus in its own constructor, so events reach this
     * controller from construction until destroy.
     */
    public DownloadUnzipListenerController() {
        mainThreadEventRecObject = new MainThreadEventRecObject() {
            @Override
            public void whenEventMain(PrepareEvent event) {
                notifyEvent(true, event);
            }
        };

        backThreadEventRecObject = new BackThreadEventRecObject() {
            @Override
            public void whenEventBackground(PrepareEvent event) {
                notifyEvent(false, event);
            }
        };
    }
    //反注册
    public void destroy() {
        mainThreadEventRecObject.destroy();
        backThreadEventRecObject.destroy();
        clear();
    }

    /**
     * Bus receiver whose onEventMainThread handler forwards to whenEventMain. It registers in its
     * constructor and unregisters only through destroy.
     */
    public static abstract class MainThreadEventRecObject {

        public MainThreadEventRecObject() {
            MsgBus.register(this);
        }

        public void destroy() {
            MsgBus.unregister(this);
        }

        //复写会主线程上
        public abstract void whenEventMain(PrepareEvent event);

        public void onEventMainThread(final PrepareEvent event) {
            whenEventMain(event);
        }

    }

    /**
     * Counterpart receiver whose onEventBackgroundThread handler forwards to whenEventBackground.
     * It registers in its constructor and unregisters only through destroy.
     */
    public static abstract class BackThreadEventRecObject {

        public BackThreadEventRecObject() {
            MsgBus.register(this);
        }

        public void destroy() {
            MsgBus.unregister(this);
        }

        //复写会后台子线程上
        public abstract void whenEventBackground(PrepareEvent event);

        public void onEventBackgroundThread(final PrepareEvent event) {
            whenEventBackground(event);

        }

    }



    /**
     * A null key or null listener is ignored. The map is chosen by the thread the listener was
     * constructed on, not the caller's thread. Adding the same instance twice under one key does
     * nothing, but one instance may sit under several keys.
     */
    public void addListener(String key, AbsExpressionPkgsPrepareListener listener) {

        if(listener == null || key == null){
            return;
        }

        synchronized (lock) {
            Map<String, List<WeakReference<AbsExpressionPkgsPrepareListener>>> map;

            if(listener.isMainThread()){
                map = mainThreadListeners;
            } else {
                map = backThreadListeners;
            }

            List<WeakReference<AbsExpressionPkgsPrepareListener>> list;
            list = map.get(key);

            if(isExistsInListNoLock(list, listener)){
                return;
            }

            // The list for a key is created on its first listener.
            if (list == null) {
                list = new ArrayList<WeakReference<AbsExpressionPkgsPrepareListener>>();
                map.put(key, list);
            }
            list.add(new WeakReference<AbsExpressionPkgsPrepareListener>(listener));
        }
    }

    public void clear(){
        backThreadListeners.clear();
        mainThreadListeners.clear();
    }

    /**
     * Drops every listener for key from both maps at once.
     */
    public void removeListener(String key){
        if(null != key) {
            synchronized (lock) {
                mainThreadListeners.remove(key);
                backThreadListeners.remove(key);
            }
        }
    }

    /**
     * Looks only in the map chosen by the listener's construction thread. If the listener is
     * absent there, the method returns without changes.
     */
    public void removeListener(String key, AbsExpressionPkgsPrepareListener listener){
        if(null != key) {
            synchronized (lock) {
                List<WeakReference<AbsExpressionPkgsPrepareListener>> list;
                if (listener.isMainThread()) {
                    list = mainThreadListeners.get(key);
                } else {
                    list = backThreadListeners.get(key);
                }
                if (!isExistsInListNoLock(list, listener)) {
                    return;
                }
                removeFromListNoLock(list, listener);
            }
        }
    }

    /**
     * remove stays false, so listeners remain registered for later states of the package.
     */
    public void notifyOnWaiting(String key, ExpressionPkg expressionPkg){

        PrepareEvent event = new PrepareEvent();
        event.type = MSG_W;
        event.key = key;
        event.expressionPkg = expressionPkg;
        MsgBus.postMsg(event);
    }

    /**
     * progress is passed through unchanged as event.p for onDownloading.
     */
    public void notifyOnDownloading(String key, ExpressionPkg expressionPkg, int progress){

        PrepareEvent event = new PrepareEvent();
        event.type = MSG_D;
        event.key = key;
        event.p = progress;
        event.expressionPkg = expressionPkg;
        MsgBus.postMsg(event);
    }

    public void notifyPaused(String key, ExpressionPkg expressionPkg){

        PrepareEvent event = new PrepareEvent();
        event.type = MSG_P;
        event.key = key;
        event.expressionPkg = expressionPkg;
        MsgBus.postMsg(event);
    }

    /**
     * With remove true, this is the last event these listeners receive for key, because
     * notifyEvent unlinks every entry it walks.
     */
    public void notifyError(String key, ExpressionPkgDownloadUnzipError error, boolean remove, ExpressionPkg expressionPkg){

        PrepareEvent event = new PrepareEvent();
        event.type = MSG_E;
        event.key = key;
        event.expressionPkg = expressionPkg;
        event.error = error;
        event.remove = remove;
        MsgBus.postMsg(event);
    }

    /**
     * As with notifyError, remove true makes completion the final delivery for key.
     */
    public void notifyComplete(String key, boolean remove, ExpressionPkg expressionPkg){

        PrepareEvent event = new PrepareEvent();
        event.type = MSG_C;
        event.key = key;
        event.expressionPkg = expressionPkg;
        event.remove = remove;
        MsgBus.postMsg(event);
    }

    /**
     * Cancellation also unlinks the walked listeners when remove is true.
     */
    public void notifyCancel(String key, boolean remove, ExpressionPkg expressionPkg){

        PrepareEvent event = new PrepareEvent();
        event.type = MSG_CC;
        event.key = key;
        event.expressionPkg = expressionPkg;
        event.remove = remove;
        MsgBus.postMsg(event);
    }




}
