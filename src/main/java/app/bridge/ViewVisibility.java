package app.bridge;

import android.content.Context;
import android.view.View;

/**
 * Hides or shows a page's view for the page control bridge; a missing view is left alone.
 */
public class ViewVisibility {

    public static void hide(Context context, View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void show(Context context, View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
