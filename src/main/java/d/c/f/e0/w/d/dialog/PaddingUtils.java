package d.c.f.e0.w.d.dialog;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp conversion for the dialogs and title-bar icons.
 */
public class PaddingUtils {

    /** Side of a title-bar icon box, in dp. */
    public static final float ICON_BOX_DP = 24f;

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Padding on each side that shrinks an icon to scale of its box; a scale outside (0, 1) gives
     * no padding.
     */
    public static int getPadding(Context context, float scale) {
        if (scale <= 0f || scale >= 1f) {
            return 0;
        }
        return (int) (dp2px(context, ICON_BOX_DP) * (1f - scale) / 2f);
    }
}
