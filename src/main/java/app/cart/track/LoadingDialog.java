/*
 * A ProgressDialog whose content is swapped on show for an inflated 30dp-square layout holding a
 * LoadingView, which is restarted on each show and stopped on dismiss.
 */
package app.cart.track;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.dpl.widgets.loading.LoadingView;
import com.alibaba.wireless.lst.page.category.R;

import app.util3.ScreenUtil2;

public class LoadingDialog extends ProgressDialog {

    public final void initView() {
    }

    public View contentView;
    public LoadingView loadingView;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        initView();
    }

    /**
     * loadingView is assigned only in show, so it is stopped only once it has been created.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (loadingView != null) {
            loadingView.stop();
        }
    }

    @Override
    public void show() {
        // The custom content is set after super.show(), and is inflated only on the first show;
        // later shows reuse the same contentView.
        super.show();
        if (contentView == null) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.lst_progress_dialog, null);
            setContentView(contentView, new LinearLayout.LayoutParams(ScreenUtil2.dpToPx(30), ScreenUtil2.dpToPx(30)));
        }
        loadingView = (LoadingView) contentView.findViewById(R.id.lst_progress_dialog_loading);
        loadingView.circleWidth = ScreenUtil2.dpToPx(1);

        // The check lets the dialog work whether or not the standard message view is present.
        TextView textView = (TextView) findViewById(android.R.id.message);
        if (textView != null) {
            textView.setGravity(Gravity.CENTER);
        }
        // Stopping first means each show restarts the animation from a stopped state.
        loadingView.stop();
        loadingView.start(1000);

    }
}
