package com.taobao.message.chat.notification.inner;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;

/**
 * Shows one in-app banner at a time at the top of the page in front; it goes away on a tap or
 * after getDuration().
 */
public class NotificationBannerHelper {
    public static final String TAG = "NotificationBannerHelper";
    public static final long DURATION = 3000;

    public PopupWindow mPopupWindow;

    public static class SingletonHolder {
        public static NotificationBannerHelper instance = new NotificationBannerHelper();
    }

    public static NotificationBannerHelper instance() {
        return SingletonHolder.instance;
    }

    public long getDuration() {
        return DURATION;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    /**
     * Shows the content view as a banner over the current page; false when there is no page in
     * front to show it on. A banner already showing is replaced.
     */
    public boolean showNotification(View contentView, Bundle param, final View.OnClickListener onClickListener, PopupWindow.OnDismissListener onDismissListener) {
        Activity activity = Env.getCurrentActivity();
        if (contentView == null || activity == null || activity.isFinishing()) {
            return false;
        }
        dismiss();
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(onDismissListener);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                popupWindow.dismiss();
            }
        });
        try {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        } catch (Exception e) {
            MessageLog.e(TAG, e.toString());
            return false;
        }
        mPopupWindow = popupWindow;
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }, getDuration());
        return true;
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
    }
}
