/*
 * A small floating banner attached straight to the WindowManager at the screen's top-right.
 * initBanner binds the icon, text, click and touch listeners. show() builds fresh window params
 * and posts DISPLAY_BANNER to the inherited handler, and handleMessage then calls displayBanner,
 * which adds the view and hides the text after 2 seconds. An upward swipe of more than 10dp
 * dismisses the banner. removeBanner detaches the view and drops it, and after that the display
 * and toggle methods do nothing.
 */
package com.taobao.message.chat.notification;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.notification.inner.BaseBannerContainer;
import com.taobao.message.kit.permission.Miui;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 消息中心内在线Push容器类
 */
public class MsgCenterOnLineBannerContainer extends BaseBannerContainer {

    public static final String TAG = "MsgCenterOnLineBannerContainer";

    public static final int BANNER_HEIGHT = 35;

    public WindowManager.LayoutParams mWindowManagerParams;
    public WindowManager mWindowManager;

    public MsgCenterOnLineBannerContainer(Context context) {
        super(context);
        // The view is inflated with the application context and no parent, so it has no layout
        // params until the window manager adds it.
        mBannerView = LayoutInflater
                .from(Env.getApplication())
                .inflate(R.layout.msgcenter_online_banner, null);
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * This flag starts true and is set false by a swipe-dismiss. Nothing here resets it, so from
     * then on every touch event is consumed.
     */
    public boolean mIsClick = true;

    public View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        public float mStartY;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_DOWN records the start y and returns false, so the click listener still sees
            // the gesture.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN :
                    mStartY = event.getY();
                    return false;
                case MotionEvent.ACTION_MOVE:
                    // The swipe must be upward, meaning the start y is greater than the current y.
                    // For example, at a density of 3 the threshold is 30px, so moving from y=100
                    // to y=60 (a 40px difference) dismisses.
                    if(mStartY-event.getY()> DisplayUtil.dip2px(10)){
                        mIsClick = false;
                        dismiss();
                        return true;
                    }
                    break;
                default:
                    break;
            }

            if(!mIsClick){
                return true;
            }

            return false;
        }
    };

    /**
     * The "what" code that show() posts and handleMessage routes to displayBanner.
     */
    public static final class Messages_App {
        public static final int DISPLAY_BANNER
                = 3363668;
    }

    /**
     * 设置容器中view视图消失的动画
     *
     * @return
     */
    private ValueAnimator getAnimation() {
        // The width animates linearly from 90dp down to 35dp over 300 ms. setFrameDelay is static,
        // so it applies to every ValueAnimator in the process.
        ValueAnimator backAnimator = ValueAnimator.ofInt(DisplayUtil.dip2px(90), DisplayUtil.dip2px(35))
                .setDuration(300);
        ValueAnimator.setFrameDelay(1);
        backAnimator.setInterpolator(new LinearInterpolator());
        backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // Updates are applied only while the view exists and the animator is running;
                // requestLayout re-measures with the new width.
                if (null != mBannerView && animation.isRunning()) {
                    mBannerView.getLayoutParams().width = (Integer) animation
                            .getAnimatedValue();
                    mBannerView.requestLayout();
                }
            }
        });
        backAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On end, the width is pinned to exactly 35dp in case the last frame did not land
                // on the final value.
                ViewGroup.LayoutParams lp = mBannerView.getLayoutParams();
                lp.width = DisplayUtil.dip2px(35);
                mBannerView.setLayoutParams(lp);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return backAnimator;
    }

    /**
     * 展示通知
     */
    public void displayBanner() {
        if (isShowing()) {
            return;
        }
        // A view that already has a parent is attached to a window, and adding it again would
        // throw, so it is skipped.
        if (mWindowManager == null || mBannerView == null || mBannerView.getParent() != null) {
            return;
        }
        try {
            // A BadTokenException is ignored. The delayed text-hiding task is still posted even
            // when adding fails.
            mWindowManager.addView(mBannerView, mWindowManagerParams);
        } catch (WindowManager.BadTokenException e) {
        }

        // After 2000 ms the text is hidden and only the icon stays. The null check covers
        // removeBanner having dropped the view in the meantime.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mBannerView!=null){
                    TextView t = (TextView) mBannerView.findViewById(R.id.online_banner_text);
                    t.setVisibility(View.GONE);
                }

            }
        },2000);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case Messages_App.DISPLAY_BANNER: {
                displayBanner();
                return true;
            }
            default:
                break;
        }
        return false;
    }

    @Override
    public void initBanner(String imageUrl, String text,
                           View.OnClickListener mOnClickListener) {
        // The listener is stored on the base field and also set on the whole banner view, next to
        // the swipe touch listener.
        this.mOnClickListener = mOnClickListener;
        mBannerView.setOnClickListener(mOnClickListener);
        mBannerView.setOnTouchListener(mTouchListener);
        TUrlImageView iconView = (TUrlImageView) mBannerView.findViewById(R.id.online_banner_icon);
        TextView textView = (TextView) mBannerView.findViewById(R.id.online_banner_text);
        iconView.setStrategyConfig(ImageTool.imageStrategyConfig);
        // The default avatar serves as both the placeholder and the error image.
        iconView.setPlaceHoldImageResId(R.drawable.alimp_default_avatar);
        iconView.setErrorImageResId(R.drawable.alimp_default_avatar);
        iconView.setImageUrl(imageUrl);
        textView.setText(text);
    }

    @Override
    public boolean isShowing() {
        // isShown is false whenever the view is detached or not visible, so toggleBanner(true)
        // also makes this return false.
        return null != mBannerView && mBannerView.isShown();
    }

    @Override
    public void removeBanner() {
        if ((null == mWindowManager) || (null == mBannerView)) {
            return;
        }
        try {
            // The reference is cleared only after a successful removal. If the view was not
            // attached, the IllegalArgumentException is logged and the view is kept.
            mWindowManager.removeView(mBannerView);
            mBannerView = null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        if (null == mContext) {
            return;
        }
        // A banner that is already visible is dismissed first, so that show() restarts the
        // display.
        if (isShowing()) {
            dismiss();
        }

        // The params are rebuilt on each show: 35dp high, with the width wrapping the content.
        mWindowManagerParams = new WindowManager.LayoutParams();
        mWindowManagerParams.height = DisplayUtil.dip2px(35);
        mWindowManagerParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mWindowManagerParams.format = PixelFormat.TRANSLUCENT;


        // The window type depends on API level. API 26 and up uses TYPE_APPLICATION_OVERLAY, API
        // 25 uses TYPE_PHONE, and APIs 19 to 24 use TYPE_PHONE on MIUI and TYPE_TOAST otherwise.
        // Below 19, TYPE_PHONE is used. For example, a non-MIUI device on API 24 gets TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //8.0新特性
            mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                if (Miui.rom()) {
                    mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            }

        } else {
            mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // With RIGHT|TOP gravity, x is measured in from the right edge (105dp) and y down from the
        // top (5dp).
        mWindowManagerParams.gravity = Gravity.RIGHT | Gravity.TOP;
        mWindowManagerParams.x = DisplayUtil.dip2px(105);
        mWindowManagerParams.y = DisplayUtil.dip2px(5);
        // Without focus the overlay does not take key input from the window under it.
        mWindowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The view is added later by handleMessage, not synchronously inside show().
        mHandler.sendEmptyMessage(Messages_App.DISPLAY_BANNER);
    }

    @Override
    public void toggleBanner(boolean hide) {
        if (mBannerView != null) {
            if (!hide) {
                mBannerView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the view attached and sized, so toggling back does not re-add
                // the window.
                mBannerView
                        .setVisibility(View.INVISIBLE);
            }
        }
    }

}
