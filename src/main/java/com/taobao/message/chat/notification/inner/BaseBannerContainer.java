package com.taobao.message.chat.notification.inner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * A container that shows one banner view over the app; display runs through its main-thread
 * handler, and dismiss takes the banner away.
 */
public abstract class BaseBannerContainer implements Handler.Callback {

    public Context mContext;
    public View mBannerView;
    public View.OnClickListener mOnClickListener;
    public Handler mHandler = new Handler(Looper.getMainLooper(), this);

    public BaseBannerContainer(Context context) {
        mContext = context;
    }

    @Override
    public abstract boolean handleMessage(Message msg);

    public abstract void initBanner(String imageUrl, String text, View.OnClickListener onClickListener);

    public abstract boolean isShowing();

    public abstract void removeBanner();

    public abstract void show();

    public abstract void toggleBanner(boolean hide);

    public void dismiss() {
        mHandler.removeCallbacksAndMessages(null);
        removeBanner();
    }
}
