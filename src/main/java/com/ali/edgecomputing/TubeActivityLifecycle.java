/*
 * Collects activity lifecycle and gesture data. Each created activity's window callback is wrapped
 * in a WindowCallbackProxy, which feeds touches into a shared GestureDetector. Taps and flings are
 * then written to ProtoDB on the background handler. A count of started activities detects
 * foreground and background transitions, which are sent to TubeHandler as messages. Page open and
 * close events are sent both as messages and as ProtoDB page records. The time of the last resume
 * is kept so that pause can report the stay duration.
 */
package com.ali.edgecomputing;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import java.lang.reflect.Proxy;
import java.util.HashMap;

/**
 * @description 收集Activity生命周期以及操作Sensor
 */
public class TubeActivityLifecycle extends GestureDetector.SimpleOnGestureListener
        implements Application.ActivityLifecycleCallbacks, WindowCallbackProxy.DispatchEventListener {

    public static final String TAG = "TubeActivityLifecycle";
    public static volatile String lastItemId = "";
    public static final long oneDayTS = 24 * 60 * 60 * 1000L;

    public static volatile boolean isForeground = false;
    public static volatile boolean isInit = false;
    /**
     * Touched only from the lifecycle callbacks. Started A gives 1 (foreground), started B gives
     * 2, stopped A gives 1, and stopped B gives 0 (background).
     */
    public int activityCount = 0;
    /**
     * Set on each resume. onActivityPaused uses it for stayDuration, and onActivityStopped sends
     * it as the background ts.
     */
    public long startTS = 0L;
    public GestureDetector gestureDetector = null;

    public TubeActivityLifecycle(Context application) {
        isInit = true;
    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle bundle) { // 当Activity被创建时回调
        if (null == gestureDetector) {
            // Created once, with the first created activity as its Context, and then shared by the
            // touch streams of all wrapped windows.
            gestureDetector = new GestureDetector(activity, this);
        }
        Window window = activity.getWindow();
        if (window == null) return;
        Window.Callback callback = window.getCallback(); //复写Window回调方法
        // A window with no callback is left unwrapped, so its touches are not tracked.
        if (callback != null) {
            try {
                // The proxy forwards every Window.Callback call to the original callback, so the
                // window behaves as before. Touch events are also passed to dispatchTouchEvent
                // below.
                window.setCallback((Window.Callback) Proxy.newProxyInstance(this.getClass().getClassLoader(),
                        new Class[]{Window.Callback.class},
                        new WindowCallbackProxy(callback, this)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) { // 当Activity被启动时回调
        if (1 == ++activityCount) { //have one activity in foreground
            isForeground = true;
            // Only the 0 to 1 transition sends FOREGOURND_MSG. TubeHandler then starts the sensors
            // on its thread.
            Message message = Message.obtain();
            message.what = TubeHandler.FOREGOURND_MSG;
            HashMap map = new HashMap();
            map.put("ts", "" + System.currentTimeMillis());
            map.put("event", "foreground");
            message.obj = map;
            ProtoDBGlobal.instance().handler().sendMessage(message);
        }
    }

    @Override
    public void onActivityResumed(final Activity activity) { // 当Activity被resume时回调
        Message message = Message.obtain();
        message.what = TubeHandler.OPEN_PAGE_MSG;
        HashMap map = new HashMap();
        String pageName = BizUtls.getPurePageName(activity);
        // The stored start time lets pause compute stayDuration. For example, a resume at 1000 and
        // a pause at 4500 gives "3500".
        startTS = System.currentTimeMillis();
        map.put("pageName", pageName);
        map.put("event", "openPage");
        map.put("ts", "" + startTS);
        message.obj = map;
        ProtoDBGlobal.instance().handler().sendMessage(message);
        final String finalPageName = pageName;
        // The ProtoDB write is posted after the message on the same handler, so it runs after the
        // message is handled and off the main thread.
        ProtoDBGlobal.instance().handler().post(new Runnable() {
            @Override
            public void run() {
                ProtoDB.instance().pageEvent("openPage", finalPageName);
            }
        });
    }

    @Override
    public void onActivityPaused(final Activity activity) { // 当Activity被pause时回调
        Message message = Message.obtain();
        message.what = TubeHandler.CLOSE_PAGE_MSG;
        HashMap map = new HashMap();
        String pageName = BizUtls.getPurePageName(activity);
        map.put("pageName", pageName);
        map.put("event", "closePage");
        map.put("ts", "" + System.currentTimeMillis());
        // currentTimeMillis is read a second time here, so stayDuration can differ by a
        // millisecond from ts minus startTS.
        map.put("stayDuration", "" + (System.currentTimeMillis() - startTS));
        // Only pages whose name contains "Detail" get item_id, taken from the static lastItemId at
        // pause time.
        if (!TextUtils.isEmpty(pageName) && pageName.contains("Detail")) {
            map.put("item_id", lastItemId);
        }
        message.obj = map;
        ProtoDBGlobal.instance().handler().sendMessage(message);
        final String finalPageName = pageName;
        ProtoDBGlobal.instance().handler().post(new Runnable() {
            @Override
            public void run() {
                ProtoDB.instance().pageEvent("closePage", finalPageName);
            }
        });
    }

    @Override
    public void onActivityStopped(Activity activity) { // 当Activity被stop时回调
        // Only the 1 to 0 transition sends BACKGOURND_MSG, which stops the sensors.
        if (0 == --activityCount) { //all activities stopped
            isForeground = false;
            Message message = Message.obtain();
            message.what = TubeHandler.BACKGOURND_MSG;
            HashMap map = new HashMap();
            map.put("ts", "" + startTS);
            map.put("event", "background");
            message.obj = map;
            ProtoDBGlobal.instance().handler().sendMessage(message);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { // 当Activity状态被保存时回调

    }

    @Override
    public void onActivityDestroyed(Activity p1) { // 当Activity被destory时回调

    }

    @Override
    public void dispatchKeyEvent(KeyEvent e) {

    }

    @Override
    public void dispatchTouchEvent(MotionEvent e) {
        // Feeds every touch from every wrapped window into the detector, which calls back
        // onSingleTapUp and onFling.
        if (null != gestureDetector && null != e) {
            gestureDetector.onTouchEvent(e);
        }
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, float velocityX, float velocityY) {
        // While DataCollector.GESTURE_FETCH_OPEN is false, gestures are ignored.
        if(!DataCollector.GESTURE_FETCH_OPEN) {
            return false;
        }
        if (e1 != null && e2 != null) {
            // Coordinates are copied now, because the framework recycles the events after dispatch.
            final float x1 = e1.getX(), y1 = e1.getY(), x2 = e2.getX(), y2 = e2.getY();
            // Two records are written in order, the start point as swipe_begin and then the end
            // point as swipe_end.
            ProtoDBGlobal.instance().handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ProtoDB.instance().swipeBegin(x1, y1);
                        ProtoDB.instance().swipeEnd(x2, y2);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
        }
        // The result is not consumed by dispatchTouchEvent, and the proxy forwards every event to
        // the original callback, so tracking never swallows a touch.
        return  false;
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent e) {
        if(!DataCollector.GESTURE_FETCH_OPEN) {
            return false;
        }
        if (e == null) {
            return false;
        }
        final float x = e.getX(), y = e.getY();
        ProtoDBGlobal.instance().handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    ProtoDB.instance().tapEvent(x, y);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
        return false;
    }
}
