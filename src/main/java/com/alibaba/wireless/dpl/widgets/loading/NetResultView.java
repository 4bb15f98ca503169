/*
 * Overlays a content area with one of three states: a spinner while loading, an error with icon,
 * message and a retry hint, or a custom result, and hides itself on success. Child views are built
 * in code on first use by whichever of loading, setResult or setButton runs first, guarded by
 * isInit. onLoading, onError and onSuccess record the state. clickRetry reads that state together
 * with retryable to decide whether a tap should reload, while onResult and setButton change the
 * views but not the state.
 */
package com.alibaba.wireless.dpl.widgets.loading;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.widget.MtopError;
import com.alibaba.wireless.widget.R;
import com.taobao.phenix.request.SchemeInfo;

import app.util3.ScreenUtil2;

public class NetResultView extends FrameLayout {

    /**
     * STATE_IDLE is only the initial value; no method sets it again.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_GONE = 2;
    public static final int STATE_ERROR = 3;
    public LoadingView loadingView;
    public LstImageView icon;
    public TextView textView;
    public TextView textViewSub;
    public TextView button;
    public boolean isInit;
    public boolean retryable;
    public int state = STATE_IDLE;

    public NetResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; this turns drawing on for views built with
        // attributes.
        setWillNotDraw(false);
    }

    public NetResultView(Context context) {
        super(context);
    }

    private void setIcon(int resId) {
        if (resId > 0) {
            icon.setVisibility(VISIBLE);
            icon.setSkipAutoSize(true);
            icon.setImageUrl(SchemeInfo.wrapRes(resId));
        } else {
            icon.setImageUrl(null);
            icon.setVisibility(GONE);
        }
    }


    private void setText(String text) {
        textView.setText(text);
    }

    /**
     * All children share the FrameLayout centre and are spread vertically by top margins: the icon
     * shifted up 50 dp, the main text 50 dp down, the sub text 70 dp and the button 90 dp.
     * initViews does not set isInit itself, so calling it outside the guarded methods adds a
     * second set of children.
     */
    public final void initViews() {
        icon = new LstImageView(getContext());
        LayoutParams lp = new LayoutParams(ScreenUtil2.dpToPx(180), ScreenUtil2.dpToPx(180));
        lp.gravity = Gravity.CENTER;
        lp.setMargins(0, -ScreenUtil2.dpToPx(50), 0, 0);
        icon.setLayoutParams(lp);
        textView = new TextView(getContext());
        LayoutParams tlp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil2.dpToPx(32));
        tlp.gravity = Gravity.CENTER;
        tlp.setMargins(0, ScreenUtil2.dpToPx(50), 0, 0);
        textView.setGravity(Gravity.CENTER);
        int offset = ScreenUtil2.dpToPx(2);
        textView.setPadding(offset, offset, offset, offset);
        textView.setLayoutParams(tlp);
        textView.setTextSize(14);
        textView.setTextColor(0xFF666666);
        textViewSub = new TextView(getContext());
        LayoutParams tlpSub= new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil2.dpToPx(32));
        tlpSub.gravity = Gravity.CENTER;
        tlpSub.setMargins(0, ScreenUtil2.dpToPx(70), 0, 0);
        textViewSub.setGravity(Gravity.CENTER);
        int offsetSub = ScreenUtil2.dpToPx(2);
        textViewSub.setPadding(offsetSub, offsetSub, offsetSub, offsetSub);
        textViewSub.setLayoutParams(tlpSub);
        textViewSub.setTextSize(12);
        textViewSub.setTextColor(0xFF999999);
        loadingView = new LoadingView(getContext());
        // Set before the spinner is first drawn, since LoadingView reads circleWidth only when it
        // builds its paints.
        loadingView.circleWidth = ScreenUtil2.dpToPx(1);
        LayoutParams lpLoading = new LayoutParams(ScreenUtil2.dpToPx(30), ScreenUtil2.dpToPx(30));
        lpLoading.gravity = Gravity.CENTER;
        lpLoading.setMargins(0, 0, 0, 0);
        loadingView.setLayoutParams(lpLoading);
        loadingView.setVisibility(GONE);
        button = new TextView(getContext());
        LayoutParams btnLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil2.dpToPx(40));
        btnLp.gravity = Gravity.CENTER;
        btnLp.setMargins(0, ScreenUtil2.dpToPx(90), 0, 0);
        button.setTextColor(Color.WHITE);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setPadding(ScreenUtil2.dpToPx(20), ScreenUtil2.dpToPx(0), ScreenUtil2.dpToPx(20), ScreenUtil2.dpToPx(0));
        button.setBackgroundResource(R.drawable.common_confirm_btn);
        button.setLayoutParams(btnLp);
        button.setVisibility(GONE);
        addView(loadingView);
        addView(icon);
        addView(textView);
        addView(textViewSub);
        addView(button);
    }
    public boolean clickRetry(){
        // True only in the error state, and only when onError fell back to its default reload
        // message.
        return isStateError() && retryable;
    }

    public boolean isStateError() {
        return state == STATE_ERROR;
    }

    public void loading(String text) {
        if (!isInit) {
            initViews();
            isInit = true;
        }
        icon.setVisibility(GONE);
        button.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        loadingView.start(1000);
        // setResult may have zeroed the main text's margin for an iconless result, so it is put
        // back below the spinner.
        LayoutParams tlp = (LayoutParams) textView.getLayoutParams();
        tlp.setMargins(0, ScreenUtil2.dpToPx(50), 0, 0);
        textView.setLayoutParams(tlp);
        setText(text);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the spinner so its animator no longer invalidates a detached view.
        stop();
    }

    public void onError(String errorMsg, int resId, boolean needMask) {
        // A null message stands for an unknown failure and shows the default reload text, which is
        // the only case marked retryable. Any given message, even an empty one, is not retryable.
        if (errorMsg == null) {
            errorMsg = getResources().getString(R.string.common_error_click_to_reload);
            retryable = true;
        } else {
            retryable = false;
        }
        setResult(errorMsg, resId);
        this.setVisibility(VISIBLE);
        if(needMask) {
            // The white mask hides the content behind this view.
            setBackgroundColor(Color.WHITE);
        }
        state = STATE_ERROR;
    }

    public void onError(String errorMsg, int resId) {
        onError(errorMsg, resId, true);
    }

    public void onError(String errorMsg) {
        onError(errorMsg, R.drawable.lst_load_error);
    }

    public void onError() {
        onError(null);
    }

    public void onLoading() {
        // Returning early keeps a running spinner from restarting on repeated calls.
        if (state == STATE_LOADING) {
            return;
        }
        loading("");
        this.setVisibility(VISIBLE);
        // Clears any white mask left by a masked onError.
        setBackgroundDrawable(null);
        state = STATE_LOADING;
    }

    public void onResult(String result, int resId) {
        // Passes a null sub text, clearing any earlier one, and unlike the three-argument form
        // leaves this view's visibility as it is.
        setResult(result, null, resId);
    }
    public void onResult(String result, String resSub, int resId) {
        setResult(result, resSub, resId);
        this.setVisibility(VISIBLE);
    }

    /**
     * reset view visibility as gone
     */
    public void onSuccess() {
        this.setVisibility(GONE);
        state = STATE_GONE;
        // loadingView is null until the first call that builds the children.
        if (loadingView != null) {
            loadingView.stop();
        }
    }

    public void onThrowable(Throwable throwable) {
        int code = 0;
        String msg = null;
        // Any other throwable, or an MtopError.Error without a message, reaches onError with a
        // null message and so shows the retryable default text. A code of 0 hides the icon instead
        // of using the default error image.
        if (throwable instanceof MtopError.Error) {
            MtopError.Error err = (MtopError.Error) throwable;
            msg = err.getErrorDesc().message;
            code = err.getErrorDesc().imageRes;
        }
        onError(msg, code);
    }

    public void setButton(String text, OnClickListener listener) {
        if (!isInit) {
            initViews();
            isInit = true;
        }
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(VISIBLE);
    }

    public void setResult(String text, int resId) {
        if (!isInit) {
            initViews();
            isInit = true;
        }
        loadingView.setVisibility(GONE);
        loadingView.stop();
        LayoutParams arlp = (LayoutParams) textView.getLayoutParams();
        // With an icon, the text sits 50 dp below centre under it; without one it moves to the
        // centre. For example, onThrowable with a plain exception passes 0 and centres the
        // message.
        if (resId > 0) {
            arlp.setMargins(0, ScreenUtil2.dpToPx(50), 0, 0);
        } else {
            arlp.setMargins(0, 0, 0, 0);
        }
        textView.setLayoutParams(arlp);
        setText(text);
        setIcon(resId);
    }
    public void setResult(String mainTxt, String subTxt, int resId) {
        if (!isInit) {
            initViews();
            isInit = true;
        }
        loadingView.setVisibility(GONE);
        loadingView.stop();
        LayoutParams arlp = (LayoutParams) textView.getLayoutParams();
        if (resId > 0) {
            arlp.setMargins(0, ScreenUtil2.dpToPx(50), 0, 0);
        } else {
            arlp.setMargins(0, 0, 0, 0);
        }
        textView.setLayoutParams(arlp);
        // Only this form writes the sub text; the two-argument setResult leaves it as it was.
        textViewSub.setText(subTxt);
        setText(mainTxt);
        setIcon(resId);
    }

    public void stop() {
        if (loadingView != null){
            loadingView.stop();
        }
    }
    
}
