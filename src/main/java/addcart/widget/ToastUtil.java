package addcart.widget;

import android.content.Context;

/**
 * Shows the add-cart component's short messages (limits, failures) as its own styled toast.
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        ToastFactory.makeToast(context, text).show();
    }
}
