/*
 * Shows a given content view in a translucent dialog that the user cannot dismiss: all keys are
 * swallowed and cancellation is turned off.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.wireless.widget.R;

/**
 * 不可取消的progress dialog
 */
public class ProgressDialog2 extends Dialog {

    public View contentView;

    /**
     * 默认alpha是0.9
     */
    public ProgressDialog2(Context context, View contentView) {
        this(context, contentView, 0.9f);
    }

    public ProgressDialog2(Context context, View contentView, float alpha) {
        super(context, R.style.LstProgressDialog);
        this.contentView = contentView;
        setupWindow(alpha);
    }

    public final void setupWindow(float alpha) {
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getWindow().setAttributes(layoutParams);
        // This runs after setCanceledOnTouchOutside(true), which turns cancelable on, so the
        // dialog ends up non-cancelable and outside touches do not cancel it either.
        setCancelable(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 当弹出进度条时，不接受返回键事件，防止进度条被取消
        return true;
    }
}
