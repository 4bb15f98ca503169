/*
 * Shows a full-screen splash ad as a flow step in a popup window over the activity's decor view,
 * and advances the flow when the countdown ends, the skip button is pressed, or the link button is
 * tapped. Subclasses supply the ad data and react to display, close and link events. The adShown
 * flag pairs displayAd with a single onAdClosed per display. The skip and link handlers cancel the
 * shared countDownTimer so its onFinish cannot advance the flow a second time.
 */
package startflow.chain.splash;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.wireless.lst.startflow.R;

import app.jsbridge.onlineswitch.OnlineSwitch;
import startflow.chain.FlowStep;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 开屏广告步骤
 */
public abstract class SplashAdStep implements FlowStep {

    /**
     * Ad loaded by the latest start call; the link click handler reads its linkUrl later.
     */
    private AdInfo adInfo;
    private PopupWindow popup;
    private CountDownTimer countDownTimer;
    /**
     * True between displayAd and onAdClosed; start resets it so each start can display again.
     */
    private AtomicBoolean adShown = new AtomicBoolean(false);

    /**
     * @param context 回调者
     * @return AdInfo 广告信息，无可以显示的广告返回null
     */
    protected abstract AdInfo loadAdInfo(Context context);

    /**
     * 广告显示的回调
     */
    protected abstract void displayAd(AdInfo adInfo);

    /**
     * 显示广告结束, 这个方法为close和点击广告的回调
     */
    protected abstract void onAdClosed();

    /**
     * 跳转url的逻辑
     */
    protected abstract void openLink(final String path);

    @Override
    public boolean start(final Activity activity, final StepCallback callback) {
        adInfo = loadAdInfo(activity);

        // Without an ad, a background, or a positive duration, the step returns false and the
        // chain moves on without showing anything.
        if (adInfo == null || adInfo.background == null || adInfo.duration <= 0) {
            return false;
        }

        final ViewGroup decorViewGroup = getDecorViewGroup(activity);
        if (decorViewGroup == null) {
            return false;
        }
        adShown.set(false);
        showAd();

        final FrameLayout contentView = new FrameLayout(activity);
        final View bgView = new View(activity);
        // The popup and its background view take the full display metrics, and clipping is
        // disabled so the window is not held inside the screen area.
        popup = new PopupWindow(contentView, getScreenWidth(activity), getScreenHeight(activity));
        contentView.addView(bgView, new ViewGroup.LayoutParams(getScreenWidth(activity), getScreenHeight(activity)));
        popup.setClippingEnabled(false);
        popup.showAtLocation(decorViewGroup, Gravity.CENTER, 0, 0);
        bgView.setBackgroundDrawable(adInfo.background);
        // Layout for the link button: centered, with a top margin from resources.
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams clp = (FrameLayout.LayoutParams) layoutParams;
        clp.gravity = Gravity.CENTER;

        clp.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.start_flow_adv_link_btn_margin_top);

        if (!TextUtils.isEmpty(adInfo.linkUrl)) {
            View view = activity.getLayoutInflater().inflate(R.layout.start_flow_adv_link_btn, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_link);
            // A non-empty online switch value replaces the button's text from the layout.
            String openable = OnlineSwitch.get("splash_adv_btn_text").getValue();
            if (!TextUtils.isEmpty(openable)) {
                textView.setText(openable);
            }
            contentView.addView(view, clp);

            // 跳转
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The timer is stopped first so its onFinish cannot call onNext again after
                    // this handler does.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    openLink(adInfo.linkUrl);
                    callback.onNext();
                    finishAd();
                }
            });

        }

        // 跳过
        showSkipButton(activity, contentView, adInfo.duration, callback);
        return true;
    }


    /**
     * With no root, the step advances at once and no timer is created.
     */
    private void showSkipButton(final Activity activity, ViewGroup root, int duration, final StepCallback callback) {
        if (root == null) {
            callback.onNext();
            return;
        }

        final Context context = root.getContext();
        final TextView skipView = new TextView(context);
        skipView.setTextColor(Color.WHITE);
        // The pixel size is passed to setTextSize with the px unit, so the text matches the
        // dimension on every screen density.
        skipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.start_flow_adv_skip_btn_text_size));
        skipView.setBackgroundColor(Color.parseColor("#44000000"));

        skipView.setText(context.getString(R.string.start_flow_skip_timer, String.valueOf(duration)));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT | Gravity.TOP;
        lp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.start_flow_adv_skip_btn_margin_right);
        lp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.start_flow_adv_skip_btn_margin_top);
        final int paddingH = context.getResources().getDimensionPixelSize(R.dimen.start_flow_adv_skip_btn_padding_x);
        final int paddingV = context.getResources().getDimensionPixelSize(R.dimen.start_flow_adv_skip_btn_padding_y);
        skipView.setPadding(paddingH, paddingV, paddingH, paddingV);
        root.addView(skipView, lp);

        // Duration is in seconds; e.g. 3 gives a 3000 ms timer ticking each second, and each tick
        // shows the whole seconds left, truncated from millisUntilFinished / 1000.
        countDownTimer = new CountDownTimer(duration * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                skipView.setText(context.getString(R.string.start_flow_skip_timer, String.valueOf((int) (millisUntilFinished / 1000))));
            }

            @Override
            public void onFinish() {
                if (popup != null) {
                    popup.dismiss();
                }
                skipView.setText(context.getString(R.string.start_flow_skip_timer, String.valueOf(0)));
                // onNext is skipped when the activity is finishing, so no next step starts from a
                // closing activity; the ad is still finished.
                if (!activity.isFinishing()) {
                    callback.onNext();
                }
                countDownTimer = null;
                finishAd();
            }

        }.start();
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                callback.onNext();
                finishAd();
            }
        });

    }


    private void finishAd() {
        // getAndSet returns the previous value, so onAdClosed runs only on the first finish after
        // a display, even when several paths call finishAd.
        boolean adRemoved = adShown.getAndSet(false);
        if (adRemoved) {
            onAdClosed();
        }
        if (popup != null) {
            popup.dismiss();
        }
    }


    /**
     * Returns the decor view only when it is a ViewGroup; otherwise null, which makes start return
     * false.
     */
    private ViewGroup getDecorViewGroup(Activity activity) {
        if (activity == null) {
            return null;
        }
        final Window window = activity.getWindow();
        if (window == null) {
            return null;
        }

        final View decorView = window.getDecorView();
        if (decorView == null || (!(decorView instanceof ViewGroup))) {
            return null;
        }

        return (ViewGroup) decorView;
    }

    private int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    private int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    private void showAd() {
        if (!adShown.getAndSet(true)) {
            displayAd(adInfo);
        }
    }

    /**
     * Ad data from loadAdInfo; duration is the countdown length in seconds and must be positive
     * for the ad to show.
     */
    public static class AdInfo {
        /**
         * 背景图
         */
        public Drawable background;
        public String linkUrl;
        public String title;
        public int duration;
    }
}
