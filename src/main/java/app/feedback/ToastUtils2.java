/*
 * Builds toasts in code: a padded vertical layout with a solid, optionally rounded background and
 * an optional icon line above the message. buildToast places the toast centered or at the bottom
 * and shows it at once. The make* and show* helpers are presets over buildToast. The instances
 * returned by showResourceToast and showTextToast have empty release() and show() methods, so
 * chaining them does nothing further.
 */
package app.feedback;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.wireless.widget.R;
import com.mikepenz.iconics.view.IconicsTextView;

import app.util3.ScreenUtil2;

public class ToastUtils2 {

    public static Toast makeToastFromResource(Context context, int resId) {
        String string = context.getResources().getString(resId);
        return makeToast(context, string);
    }

    public static Toast makeToast(Context context, CharSequence message) {
        // Preset: no icon, centered (atBottom 0), wrap-content width, translucent dark grey
        // background, white text, rounded corners and short duration.
        return buildToast(context, null, message, 0, 0, 0xEC525252, 0xFFFFFFFF, 0, true, Toast.LENGTH_SHORT);
    }

    public static Toast makeCenterToast(Context context, CharSequence message) {
        // Differs from makeToast only in its long duration; both are centered.
        return buildToast(context, null, message, 0, 0, 0xEC525252, 0xFFFFFFFF, 0, true, Toast.LENGTH_LONG);
    }

    // duration only be Toast.LENGTH_LONG or Toast.LENGTH_SHORT
    // gravityMode 0: 居中, -1: 下方,居中,
    public static Toast buildToast(Context context, String icon, CharSequence message, int atBottom, int width, int backgroundColor, int textColor, int yoffset, boolean roundCorner, int duration) {

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        final LinearLayout.LayoutParams linearParams;
        // width picks the layout params. MATCH_PARENT fills the width, 0 wraps the content, and
        // any other value is a pixel width, e.g. 300 gives a 300px-wide layout.
        if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
            linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (width == 0) {
            linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            linearParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Padding is 21dp on the left and right and 10dp on the top and bottom, converted to
        // pixels.
        rootLayout.setPadding(ScreenUtil2.dpToPx(21), ScreenUtil2.dpToPx(10), ScreenUtil2.dpToPx(21), ScreenUtil2.dpToPx(10));

        rootLayout.setLayoutParams(linearParams);
        rootLayout.setGravity(Gravity.CENTER);

        GradientDrawable layoutBgDrawable = new GradientDrawable();
        layoutBgDrawable.setColor(backgroundColor);
        if (roundCorner) {
            layoutBgDrawable.setCornerRadius(ScreenUtil2.dpToPx(3));
        }

        rootLayout.setBackgroundDrawable(layoutBgDrawable);

        if (icon != null) {
            TextView iconicsTextView = new IconicsTextView(context);
            iconicsTextView.setText(icon);
            // The icon color comes from a resource, not from textColor, so it is the same in every
            // preset.
            iconicsTextView.setTextColor(context.getResources().getColor(R.color.toast_warn));
            iconicsTextView.setTextSize(24);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, ScreenUtil2.dpToPx(10));
            iconicsTextView.setLayoutParams(params);

            rootLayout.addView(iconicsTextView);
        }

        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(message);
        textView.setTextSize(14);
        textView.setBackgroundDrawable(null);
        textView.setTextColor(textColor);

        rootLayout.addView(textView);

        Toast toast = new Toast(context);
        // atBottom -1 anchors the toast to the bottom, stretched across the full width and offset
        // yoffset pixels from the bottom edge. 0 centers it and ignores yoffset. Any other value
        // keeps the Toast's default gravity.
        if (atBottom == -1) {
            toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, yoffset);
        } else if (atBottom == 0) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.setView(rootLayout);
        toast.setDuration(duration);

        // Every toast is shown here, so make* callers receive a toast that is already showing.
        toast.show();

        return toast;
    }

    public static void showColoredToast(Context context, String message, int yoffset) {
        // A full-width bottom strip with a pale yellow background, red text and square corners,
        // placed yoffset pixels from the bottom.
        buildToast(context, null, message, -1, ViewGroup.LayoutParams.MATCH_PARENT, 0xFFFFF1D0, 0xFFFF3333, yoffset, false, Toast.LENGTH_SHORT);
    }

    public static ToastUtils2 showResourceToast(Context context, int strRes, int duration) {
        // The resource string is shown through makeToast, and a fresh ToastUtils2 is returned for
        // chaining.
        Toast toast = makeToastFromResource(context, strRes);
        return new ToastUtils2();
    }

    public static ToastUtils2 showTextToast(Context c, String message, int duration) {
        Toast toast = makeToast(c, message);
        return new ToastUtils2();
    }

    public void release() {

    }

    /** The toast was shown when it was made; callers chain show() as with release(). */
    public void show() {
    }
}
