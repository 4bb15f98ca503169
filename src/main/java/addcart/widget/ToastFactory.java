/*
 * Builds and immediately shows a custom toast. It is a vertical, centered LinearLayout with a
 * solid, optionally rounded background, holding an optional icon text view above a message text
 * view. makeToast is the short form: a fixed background colour, white text, wrap-content width,
 * centered placement, rounded corners, no icon and the short duration.
 */
package addcart.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mikepenz.iconics.view.IconicsTextView;

import app.util3.ScreenUtil2;

import lst.wireless.alibaba.com.cart.R;

/**
 * Toast工厂类
 *
 */
public class ToastFactory {
    public static Toast makeToast(Context ctx, CharSequence text) {
        // Gravity 0 centers the toast, width 0 wraps its content, and marginBottom 0 is unused
        // because it only applies with gravity -1.
        return buildToast(ctx, null, text, 0, 0, 0xec525252, Color.WHITE, 0, true, Toast.LENGTH_SHORT);
    }

    public static Toast buildToast(Context ctx, String icon, CharSequence text, int gravity, int width, int bgColor, int textColor, int marginBottom, boolean hasRoundedCorners, int duration) {

        LinearLayout linearLayout = new LinearLayout(ctx);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams linearLayoutParams = null;
        // width is a sentinel: -1 fills the parent, 0 wraps the content, and any other value is
        // taken as a pixel width, for example 300 gives a 300-pixel-wide box.
        if (width == -1) {
            linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else if (width == 0) {
            linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            linearLayoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        linearLayout.setPadding(ScreenUtil2.dpToPx(21), ScreenUtil2.dpToPx(10), ScreenUtil2.dpToPx(21), ScreenUtil2.dpToPx(10));
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setGravity(Gravity.CENTER);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(bgColor);
        if (hasRoundedCorners) {
            gradientDrawable.setCornerRadius(ScreenUtil2.dpToPx(3));
        }
        linearLayout.setBackgroundDrawable(gradientDrawable);

        // A null icon adds no icon view; otherwise the icon text is drawn at size 24 in the
        // warning colour, with a 10dp gap below it before the message.
        if (icon != null) {
            IconicsTextView iconicsTextView = new IconicsTextView(ctx);
            iconicsTextView.setText(icon);
            iconicsTextView.setTextColor(ctx.getResources().getColor(R.color.toast_warn));
            iconicsTextView.setTextSize(24);

            LinearLayout.LayoutParams iconicsTextViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconicsTextViewLp.setMargins(0, 0, 0, ScreenUtil2.dpToPx(10));
            iconicsTextView.setLayoutParams(iconicsTextViewLp);
            linearLayout.addView(iconicsTextView);
        }

        TextView textView = new TextView(ctx);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(text);
        textView.setTextSize(14.0f);
        textView.setBackgroundDrawable(null);
        textView.setTextColor(textColor);
        linearLayout.addView(textView);

        Toast toast = new Toast(ctx);
        // Gravity -1 pins the toast to the bottom, stretched across the width and raised by
        // marginBottom. 0 centers it. Any other value keeps the system's default placement, and
        // marginBottom is then ignored.
        if (gravity == -1) {
            toast.setGravity(Gravity.LEFT | Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, marginBottom);
        } else if (gravity == 0) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }

        toast.setView(linearLayout);
        toast.setDuration(duration);
        // The toast is already showing when it is returned, so callers need not call show
        // themselves.
        toast.show();
        return toast;
    }
}
