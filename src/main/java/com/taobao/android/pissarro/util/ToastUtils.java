/*
 * Shows short toasts through one shared Toast. Later calls update its text and show it again
 * rather than creating a new toast, and cancelToast hides it and drops it.
 */
package com.taobao.android.pissarro.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {
    public static Toast sToast;

    public static void cancelToast() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }

    public static void showToast(Context context, CharSequence content) {
        // Null or empty text and a null context are ignored without showing anything.
        if (TextUtils.isEmpty(content) || context == null)
            return;
        if (sToast == null) {
            // The application context keeps the static field from holding on to an Activity.
            sToast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(content);
        }
        sToast.show();
    }
}
