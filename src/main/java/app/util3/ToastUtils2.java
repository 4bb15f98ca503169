/*
 * Shows short toasts from any thread by posting the call to Handler_.getMainHandler(). The
 * overloads without a Context use the application from AppContext, so AppContext.init must have
 * run before the posted task executes.
 */
package app.util3;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.wireless.util.Handler_;

/**
 * toast utilities
 */
public class ToastUtils2 {

    /**
     * The given context is held by the posted task until it runs.
     */
    public static final void showToast(final Context context, final String message) {
        Handler_.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static final void showToast(final String message) {
        Handler_.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getApplication(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static final void showToast(final int messageResId) {
        Handler_.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getApplication(), messageResId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
