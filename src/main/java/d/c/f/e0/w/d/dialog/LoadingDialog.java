/*
 * A dialog with the LstProgressDialog theme that shows a given view at a window alpha, 0.9 by
 * default. Every key press is consumed, and cancelable is cleared after the touch-outside flag is
 * set.
 */
package d.c.f.e0.w.d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.wireless.lst.turbox.R;

public class LoadingDialog extends Dialog {

    public View contentView;

    public LoadingDialog(Context context, View view) {
        this(context, view, 0.9F);
    }

    public LoadingDialog(Context context, View view, float alpha) {
        super(context, R.style.LstProgressDialog);
        contentView = view;
        applyAlpha(alpha);
    }

    /**
     * Also sets the content view, so contentView must be assigned first. Calling it again
     * reapplies the same view with the new alpha.
     */
    public final void applyAlpha(float alpha) {
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
        setCancelable(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key press, including back, so none reaches the dialog's
        // default handling.
        return true;
    }
}
