// Stand-in for the Taobao UI kit (com.taobao.uikit.extend.component.unify.Toast): a toast, shown with android.widget.Toast (long when the duration is
// over 2000 ms).
package com.taobao.uikit.extend.component.unify.Toast;

import android.content.Context;
import android.widget.Toast;

public class TBToast {
    private final Context context;
    private final CharSequence text;
    private final long duration;

    private TBToast(Context context, CharSequence text, long duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    public static TBToast makeText(Context context, CharSequence text) {
        return new TBToast(context, text, 2000);
    }

    public static TBToast makeText(Context context, CharSequence text, long duration) {
        return new TBToast(context, text, duration);
    }

    public void show() {
        if (context != null) {
            Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }
}
