package lib.core.app.ui.feedback;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the maker's core app library (lib.core) toast helper: makes and shows a short toast.
 */
public class ToastUtils2 {
    public static Toast makeToast(Context context, CharSequence message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
