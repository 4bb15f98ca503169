/*
 * Builds a full-screen modal dialog with an optional title, close button, custom view, content
 * text and up to two bottom buttons. CommonDialogBuilder collects settings through chained setters
 * and public fields. create inflates dpl_common_dialog, sizes its background to the display, dims
 * the window behind it, and wires each part only when its text or view is set. A click on a button
 * or the close control calls the caller's listener first and then dismisses the dialog. show skips
 * display when the hosting activity is finishing, and it swallows any exception the window throws.
 */
package ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.holder.AppHolder;
import app.util2.ContextUtils;

import com.alibaba.lst.wireless.core.R;

import rx.functions.Action1;

/**
 * 通用弹层
 *
 */
public class CommonDialog extends Dialog implements DialogInterface {

    /**
     * Defaults to 0 and seeds the defaultAlign of each builder.
     */
    public static int defaultTitleAlign;

    public static int defaultContentAlign = 1;

    public CommonDialog(@NonNull Context context) {
        super(context, R.style.dialog);
    }

    public static class CommonDialogBuilder {
        public Context context;
        public CharSequence titleText;
        public int titleGravity;
        /**
         * A tap on the background dismisses the dialog only when both backCancelable and
         * cancelable are true. cancelable alone also governs the back key, through setCancelable.
         */
        public boolean backCancelable = true;
        public CharSequence contentText;
        public int contentGravity;
        public CharSequence positiveText;
        public CharSequence negativeText;
        public boolean showClose = true;
        public View customView;

        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnClickListener positiveListener;
        /**
         * closeListener, bottomButtonAction, cancelable, customView and dismissListener have no
         * setters in this builder; callers assign the public fields directly.
         */
        public View.OnClickListener closeListener;
        public Action1<Button> bottomButtonAction;
        public boolean cancelable = true;

        public OnDismissListener dismissListener;

        public int defaultAlign = defaultTitleAlign;

        public CommonDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * The align value is acted on only when it equals Gravity.CENTER; any other value keeps
         * the gravity and margin from the layout.
         */
        public CommonDialogBuilder setTitle(CharSequence titleText, int align) {
            this.titleText = titleText;
            this.titleGravity = align;
            return this;
        }
        public CommonDialogBuilder setBackCancelable(boolean cancelable) {
            this.backCancelable = cancelable;
            return this;
        }

        /**
         * The align value is acted on only when it equals Gravity.LEFT; any other value keeps the
         * gravity from the layout.
         */
        public CommonDialogBuilder setContent(CharSequence contentText, int align) {
            this.contentText = contentText;
            this.contentGravity = align;
            return this;
        }

        /**
         * The text goes on bottom_button1, and an empty or null text leaves that button unwired.
         */
        public CommonDialogBuilder negativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * The text goes on bottom_button2. A null listener still lets a click dismiss the dialog.
         */
        public CommonDialogBuilder positiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public CommonDialogBuilder setShowClose(boolean showClose) {
            this.showClose = showClose;
            return this;
        }

        public CommonDialog create() {

            // With a null parent, the root view's XML layout parameters are not applied. The
            // background child is set to the full display size so that it covers the screen and
            // receives taps outside the frame.
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dpl_common_dialog, null);

            View backgroundView = dialogView.findViewById(R.id.view_background);
            ViewGroup.LayoutParams params = backgroundView.getLayoutParams();

            params.width = getDisplayWidth(context);
            params.height = getDisplayHeight(context);

            CommonDialog dialog = new CommonDialog(context);
            // Dims whatever is behind the dialog with a dim amount of 0.6 on the 0 to 1 scale.
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount = 0.6f;
            dialog.getWindow().setAttributes(lp);

            dialog.setContentView(dialogView);

            // The title is set only for non-empty text. With CENTER it is also centered and its
            // left margin is cleared to 0.
            if (!TextUtils.isEmpty(titleText)) {
                TextView tv = (TextView) dialogView.findViewById(R.id.text_title);
                tv.setText(titleText);

                if (titleGravity == Gravity.CENTER) {
                    tv.setGravity(titleGravity);
                    ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
                    mp.leftMargin = dpToPx(AppHolder.getApplication(), 0);
                    tv.setLayoutParams(mp);
                }
            }

            // Visibility is only ever set to VISIBLE here; when showClose is false, the button
            // keeps whatever visibility the layout declares.
            if (showClose) {
                View closeButton = dialogView.findViewById(R.id.button_close);
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (closeListener != null) {
                            closeListener.onClick(v);
                        }
                        // The caller's close listener runs before the dismissal, so any dismiss
                        // listener fires after it.
                        dialog.dismiss();

                    }
                });
            }

            // The custom view is appended to the container. A view that already has a parent would
            // make addView throw IllegalStateException.
            if (customView != null) {
                ViewGroup customFl = (ViewGroup) dialogView.findViewById(R.id.custom_view_container);
                customFl.setVisibility(View.VISIBLE);
                customFl.addView(customView);
            }

            if (!TextUtils.isEmpty(contentText)) {
                TextView tv = (TextView) dialogView.findViewById(R.id.text_content);
                tv.setText(contentText);
                tv.setVisibility(View.VISIBLE);

                // Left alignment also adds a 5 dp left margin. At a display density of 3.0 that
                // margin is 15 px.
                if (contentGravity == Gravity.LEFT) {
                    tv.setGravity(Gravity.LEFT);
                    ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
                    mp.leftMargin = dpToPx(AppHolder.getApplication(), 5);
                    tv.setLayoutParams(mp);
                }

            }

            // The button row becomes visible when either button has text; the divider below is
            // shown only when both have text.
            View bottomLayout = dialogView.findViewById(R.id.layout_buttons);
            if (!TextUtils.isEmpty(positiveText)) {
                bottomLayout.setVisibility(View.VISIBLE);
                Button btn = (Button) dialogView.findViewById(R.id.bottom_button2);
                btn.setText(positiveText);
                btn.setVisibility(View.VISIBLE);
                int contentAlign = defaultContentAlign;
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (positiveListener != null) {
                            // The listener receives the dialog, and the button's view id as its
                            // which argument.
                            positiveListener.onClick(dialog, btn.getId());
                        }
                        dialog.dismiss();
                    }
                });

            }
            if (!TextUtils.isEmpty(negativeText)) {
                bottomLayout.setVisibility(View.VISIBLE);
                Button btn = (Button) dialogView.findViewById(R.id.bottom_button1);
                btn.setText(negativeText);
                btn.setVisibility(View.VISIBLE);

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, btn.getId());
                        }
                        dialog.dismiss();

                    }
                });

                // Lets the caller restyle the negative button after its listener is wired; it is
                // never applied to the positive button.
                if (bottomButtonAction != null) {
                    bottomButtonAction.call(btn);
                }
            }
            View dividerView = dialogView.findViewById(R.id.button_divider);
            if (!TextUtils.isEmpty(positiveText) && !TextUtils.isEmpty(negativeText)) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            }

            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }

            // A transparent window background leaves all drawing to the inflated layout.
            if (dialog.getWindow() != null)
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Taps outside the main frame land on the full-screen background.
            backgroundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (backCancelable && cancelable)
                        dialog.dismiss();
                }
            });

            // The empty handler consumes taps inside the main frame so they are not passed on to
            // the background's dismiss handler.
            dialogView.findViewById(R.id.dialog_main_frame).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            dialog.setCancelable(cancelable);
            return dialog;
        }

        /**
         * Converts density-independent pixels to pixels and truncates the result; 5 dp at density
         * 2.0 gives 10.
         */
        public static int dpToPx(Context context, float dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context
                    .getResources().getDisplayMetrics());
        }
        /**
         * Returns the default display's width in pixels as the window manager reports it.
         */
        public static int getDisplayWidth(Context context) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            return display.getWidth();
        }

        public static int getDisplayHeight(Context context) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            return display.getHeight();
        }

    }

    @Override
    public void show() {
        // A finishing activity causes an early return. When no activity is found, the method still
        // goes on to show the dialog.
        Activity activity = ContextUtils.getActivity(getContext());
        if (activity != null && activity.isFinishing()) {
            return;
        }
        // Exceptions from the window, such as an invalid window token, are swallowed and the
        // dialog is simply not shown.
        try {
            super.show();
        } catch (Exception e) {

        }
    }
}
