/*
 * Builds and immediately shows custom toasts: a vertical layout with a colored background holding
 * an optional icon-font mark above the message text. makeToast and makeLongToast call buildToast
 * with fixed background and text colors, centered gravity, rounded corners and wrap-content width,
 * differing only in duration. The show* methods show a short toast from a resource id or a string
 * and return a new ToastHelper whose show and dismiss do nothing.
 */
package app.ui.helper;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.wireless.lst.turbox.R;
import com.mikepenz.iconics.view.IconicsTextView;

public class ToastHelper {

	public static Toast makeToastFromResource(Context ctx, int msgId) {
		return makeToast(ctx, ctx.getResources().getString(msgId));
	}

	public static Toast makeToast(final Context ctx, CharSequence msg) {
		return buildToast(ctx, null, msg,
				0, 0,
				0xec525252, 0xffffffff, 0, true, Toast.LENGTH_SHORT);
	}

	public static Toast makeLongToast(final Context ctx, CharSequence msg) {
		return buildToast(ctx, null, msg,
				0, 0,
				0xec525252, 0xffffffff, 0, true, Toast.LENGTH_LONG);
	}

	/**
	 * The toast is shown inside this method before it is returned, so callers get an already
	 * visible toast.
	 */
	public static Toast buildToast(final Context ctx, String mark, CharSequence msg,
								   int gravity, int w,
								   int bgColor, int textColor, int yOffsetDp,
								   boolean isRound, int durationType) {
		LinearLayout tll = new LinearLayout(ctx);
		tll.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams paramWrap = null;
		// w of -1 fills the parent width, 0 wraps the content, and any other value is used as a
		// fixed width in pixels.
		if (w == -1) {
			paramWrap = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		} else if (w == 0) {
			paramWrap = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}  else {
			paramWrap = new LinearLayout.LayoutParams(
					w, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		// Padding is 21dp left and right and 10dp top and bottom, converted to pixels so it scales
		// with screen density.
		tll.setPadding(DensityUtils.dp2px(ctx, 21), DensityUtils.dp2px(ctx, 10),
				DensityUtils.dp2px(ctx, 21), DensityUtils.dp2px(ctx, 10));
		tll.setLayoutParams(paramWrap);
		tll.setGravity(Gravity.CENTER);

		GradientDrawable bgPop = new GradientDrawable();
		bgPop.setColor(bgColor);
		// The 3dp corner radius applies only when isRound is true; otherwise the background has
		// square corners.
		if (isRound) {
			bgPop.setCornerRadius(DensityUtils.dp2px(ctx, 3));
		}
		tll.setBackgroundDrawable(bgPop);

		// A non-null mark is drawn with IconicsTextView, so it can carry an icon-font token; it
		// sits 10dp above the message in the toast_warn color.
		if (mark != null) {
			IconicsTextView alertText = new IconicsTextView(ctx);
			alertText.setText(mark);
			alertText.setTextColor(ctx.getResources().getColor(R.color.toast_warn));
			alertText.setTextSize(24);

			LinearLayout.LayoutParams markLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			markLp.setMargins(0, 0, 0, DensityUtils.dp2px(ctx, 10));
			alertText.setLayoutParams(markLp);

			tll.addView(alertText);
		}

		TextView alertText = new TextView(ctx);

		LinearLayout.LayoutParams alertLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		alertText.setLayoutParams(alertLp);
		alertText.setText(msg);
		alertText.setTextSize(14);
		//noinspection deprecation
		alertText.setBackgroundDrawable(null);
		alertText.setTextColor(textColor);

		tll.addView(alertText);

		Toast toast = new Toast(ctx);
		// gravity -1 pins the toast to the bottom across the full width with yOffsetDp used as
		// given for the y offset; 0 centers it; any other value keeps the system's default
		// position.
		if (gravity == -1) {
			int y = yOffsetDp;
			toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, y);
		} else if (gravity == 0) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.setView(tll);
		toast.setDuration(durationType);
		toast.show();

		return toast;
	}

	/**
	 * Always shows a short toast through makeToastFromResource, whatever duration is passed, and
	 * returns a fresh ToastHelper that holds no reference to that toast.
	 */
	public static ToastHelper showResourceToast(final Context ctx, int msgId, int duration) {
		makeToastFromResource(ctx, msgId);

		return new ToastHelper();
	}

	/**
	 * A string resource shown like showResourceToast.
	 */
	public static ToastHelper showToast(final Context ctx, int msgId, int duration) {
		return showResourceToast(ctx, msgId, duration);
	}

	/**
	 * A message from the server shown like showToast.
	 */
	public static ToastHelper showMessageToast(final Context ctx, String msg, int duration) {
		return showToast(ctx, msg, duration);
	}

	/**
	 * Shows msg as a short toast through makeToast, whatever duration is passed, and returns a
	 * fresh ToastHelper.
	 */
	public static ToastHelper showToast(final Context ctx, String msg, int duration) {
		makeToast(ctx, msg);

		return new ToastHelper();
	}

	/**
	 * The toast already showed when it was made; callers chain show() after the show* helpers.
	 */
	public void show() {
	}

	/**
	 * Does nothing; the toast is not kept, so it cannot be cancelled through this object.
	 */
	public void dismiss() {
	}
}
