/*
 * Classifies touch sequences for one window from events fed in through WindowCallbackProxy's
 * listener interface. Every down event goes to the callback. A down below the status bar plus a
 * 48dp action bar also counts as a valid action and is reported. Move events after a valid down
 * add up vertical distance, and once the sum reaches 20dp the sequence is marked as a scroll,
 * which hasValidAction exposes. Key presses are forwarded on their down action only.
 */
package com.taobao.monitor.terminator.sysevent;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.taobao.monitor.terminator.common.Global;
import com.taobao.monitor.terminator.utils.DeviceUtils;

import java.lang.reflect.Field;

public class ActionAnalyzer implements WindowCallbackProxy.OnTouchAndKeyEventListener {

    public static final String TAG = "ActionAnalyzer";

    /**
     * Both heights are computed once, when the class loads.
     */
    public static final int STATUS_BAR = statusBarHeight();
    public static final int ACTION_BAR = actionBarHeight();

    public static final int DP20 = DeviceUtils.dp2px(20);

    public final Callback callback;

    public boolean isScrollAction = false;
    public boolean validAction = false;
    public float actionDownY;
    public int totalScrollDistance = 0;

    public ActionAnalyzer(Callback callback) {
        this.callback = callback;
    }


    public static int actionBarHeight() {
        return DeviceUtils.dp2px(48);
    }

    /**
     * Touches in the top strip are ignored; e.g. with a 72px status bar and a 144px action bar
     * only y > 216 is valid.
     */
    private boolean isValidAction(MotionEvent motionEvent) {
        return motionEvent.getY() > STATUS_BAR + ACTION_BAR;
    }

    /**
     * Reads the framework's internal status_bar_height resource id by reflection and resolves it
     * to pixels. Any failure, including a missing context, is printed and falls back to 24dp.
     */
    public static int statusBarHeight() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int id = Integer.parseInt(field.get(obj).toString());
            return Global.instance().context().getResources().getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DeviceUtils.dp2px(24);
    }

    @Override
    public void onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (callback != null) {
                    callback.onDownAction(motionEvent);
                    if (isValidAction(motionEvent)) {
                        actionDownY = motionEvent.getY();
                        validAction = true;
                        callback.onValidAction();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (validAction) {
                    if (!isScrollAction) {
                        // Distance is measured from the down point, not the last move, and the
                        // compound add truncates to int. E.g. with DP20 at 60px, three moves each
                        // 25px from the down point give 25, 50, 75, and the third sets the scroll
                        // flag.
                        float distance = Math.abs(motionEvent.getY() - actionDownY);
                        totalScrollDistance += distance;
                        if (totalScrollDistance >= DP20) {
                            isScrollAction = true;
                        }
                    }
                }
                break;
            // Up, cancel and any other action end the valid sequence, but isScrollAction and
            // totalScrollDistance are left as they are.
            default:
                validAction = false;
                break;
        }
    }

    /**
     * Becomes true once any valid sequence has moved 20dp or more in total, and nothing in this
     * class sets it back.
     */
    public boolean hasValidAction() {
        return isScrollAction;
    }

    public interface Callback {
        void onDownAction(MotionEvent down);

        void onKeyAction(KeyEvent keyEvent);

        void onValidAction();
    }

    @Override
    public void onKeyEvent(KeyEvent keyEvent) {
        if (callback != null) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                callback.onKeyAction(keyEvent);
            }
        }
    }

}
