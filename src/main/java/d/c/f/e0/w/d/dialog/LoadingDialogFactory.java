/*
 * Builds and immediately shows a loading dialog that cannot be cancelled: a NetResultView in its
 * loading state, inside an 80 dp square frame, inside a LoadingDialog. The dialog is returned
 * already showing, so the caller only has to dismiss it.
 */
package d.c.f.e0.w.d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.wireless.dpl.widgets.loading.NetResultView;

public class LoadingDialogFactory {

    public static Dialog createLoadingDialog(final Context context) {
        NetResultView netResultView = new NetResultView(context);
        netResultView.onLoading();
        netResultView.setLayoutParams(new ViewGroup.LayoutParams(PaddingUtils.dp2px(context, 80.0F), PaddingUtils.dp2px(context, 80.0F)));
        FrameLayout dialog = new FrameLayout(context);
        // The frame is given the same 80 dp square size as its child.
        dialog.setLayoutParams(new ViewGroup.LayoutParams(PaddingUtils.dp2px(context, 80.0F), PaddingUtils.dp2px(context, 80.0F)));
        dialog.addView(netResultView);
        LoadingDialog loadingDialog = new LoadingDialog(context, dialog);
        loadingDialog.setCancelable(false);
        // The dialog's key listener sees key events before its own onKeyDown does. Returning true
        // here consumes them at that earlier stage as well.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent event) {
                return true;
            }
        });
        // Shown before returning, so the context must be able to show a window at this point.
        loadingDialog.show();
        return loadingDialog;
    }
}
