package lib.core.app.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.util3.AppContext;

/**
 * Stand-in for the maker's core app library (lib.core) toast helper: shows a string resource as a
 * short toast on the main thread, with the application context.
 */
public class ToastHelper {
    public static void showToast(final int resId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getApplication(), resId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
