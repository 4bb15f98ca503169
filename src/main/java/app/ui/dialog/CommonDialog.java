/*
 * Builds a centered alert-style Dialog from one inflated layout holding a title, message text, an
 * optional custom view, up to two buttons and a close icon. Builder collects the settings. create
 * configures a dimmed window with a transparent background, fills and shows only the sections that
 * were set, and wires each button to run its listener and then dismiss. Outside taps are caught by
 * a full-screen background view inside the layout rather than by the window. show skips finishing
 * activities and reports failures instead of throwing.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.alibaba.wireless.widget.R;

import lib.util.DensityUtils;

import rx.functions.Action1;

import app.log.Logger2;
import app.tracking2.PageTracker;
import app.util2.ContextUtils;
import app.util2.DimensionUtils;
import app.util3.AppContext;

public class CommonDialog extends Dialog implements DialogInterface {

    /**
     * Copied into each new Builder's theme when the builder is constructed, so changing it affects
     * only builders created afterwards.
     */
    public static int defaultTheme;
    public static int defaultGravity = Gravity.CENTER_HORIZONTAL;

    public CommonDialog(@NonNull Context context) {
        super(context, R.style.dialog);
    }

    /**
     * Skips showing without any message when the context resolves to a finishing activity; a
     * context with no activity still reaches super.show.
     */
    @Override
    public void show() {
        Activity activity =
                ContextUtils.getActivity(getContext());
        if (activity != null && activity.isFinishing()) {
            return;
        }

        // Any exception from showing is caught and sent as a custom tracking hit with its stack
        // trace, so callers never see it and the dialog simply does not appear.
        try {
            super.show();
        } catch (Exception e) {
            PageTracker.HitBuilder hit = PageTracker.newCustomHit("lst_common_ui");
            hit.setControlName("LstAlertDialog_showError");

            hit.putProperty("stacktrace", Logger2.stackTraceOf(e));
            hit.send2();
        }

    }

    /**
     * The click handlers built in create read closeListener, the button listeners,
     * dismissOnOutside and cancelable from this builder at click time. Changing those fields after
     * create therefore changes a dialog that is already built, except for the value already passed
     * to setCancelable.
     */
    public static class Builder {
        public Context context;
        public CharSequence titleText;
        public CharSequence contentText;
        public View.OnClickListener closeListener;
        public View customView;
        public CharSequence button1Text;
        public DialogInterface.OnClickListener button1Listener;
        public CharSequence button2Text;
        public DialogInterface.OnClickListener button2Listener;
        /**
         * Both default to 0; create acts only on Gravity.LEFT for the content and Gravity.CENTER
         * for the title, and any other value keeps the layout's own alignment.
         */
        public int contentGravity;
        public int titleGravity;
        public OnDismissListener dismissListener;
        public Action1<Button> buttonCustomizer;

        public boolean cancelable = true;
        public boolean showCloseButton = true;
        public int theme = defaultTheme;
        public boolean dismissOnOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The resource is resolved at once with context.getText, which keeps any styled text.
         */
        public Builder setTitle(@StringRes int titleId) {
            setTitle(context.getText(titleId));
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.titleText = title;
            return this;
        }

        public Builder setTitle(CharSequence title, int gravity) {
            this.titleText = title;
            this.titleGravity = gravity;
            return this;
        }

        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        /**
         * Unlike setContent(CharSequence), this leaves contentGravity unchanged, 0 by default, so
         * the text keeps the layout's alignment.
         */
        public Builder setContent(@StringRes int content) {
            this.contentText = context.getResources().getString(content);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 点击空白是否取消对话框
         */
        public  Builder setDismissOnOutside(boolean dismissOnOutside) {
            this.dismissOnOutside = dismissOnOutside;
            return this;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setShowCloseButton(boolean show) {
            this.showCloseButton = show;
            return this;
        }

        /**
         * Gravity.CENTER is passed here, and create treats it like any other value that is not
         * LEFT.
         */
        public Builder setContent(CharSequence content) {
            return setContent(content, Gravity.CENTER);
        }

        public Builder setContent(CharSequence content, int gravity) {
            this.contentText = content;
            this.contentGravity = gravity;
            return this;
        }

        public Builder setButton1(@StringRes int button1Text, DialogInterface.OnClickListener listener) {
            setButton1(context.getText(button1Text), listener);
            return this;
        }

        public Builder setButton1(CharSequence button1Text, DialogInterface.OnClickListener listener) {
            this.button1Text = button1Text;
            this.button1Listener = listener;
            return this;
        }

        public Builder setButton2(@StringRes int button1Text, DialogInterface.OnClickListener listener) {
            setButton2(context.getText(button1Text), listener);
            return this;
        }

        public Builder setButton2(CharSequence button2Text, DialogInterface.OnClickListener listener) {
            this.button2Text = button2Text;
            this.button2Listener = listener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            this.dismissListener = onDismissListener;
            return this;
        }

        public Builder setCloseListener(View.OnClickListener closeListener) {
            this.closeListener = closeListener;
            return this;
        }

        public CommonDialog create() {
            // The background view is sized to the full screen width and height, so taps anywhere
            // around the dialog frame land on it.
            View dialogLayout = LayoutInflater.from(context).inflate(R.layout.dpl_common_dialog, null);
            View bgView = dialogLayout.findViewById(R.id.view_background);
            ViewGroup.LayoutParams layoutParams = bgView.getLayoutParams();
            layoutParams.width = DimensionUtils.getScreenWidth(context);
            layoutParams.height = DimensionUtils.getScreenHeight(context);

            // The dialog always uses R.style.dialog from the constructor, with a 0.6 dim behind
            // it.
            final CommonDialog dialog = new CommonDialog(context);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.dimAmount = 0.6f;
            dialog.getWindow().setAttributes(lp);

            // 设置 dialog 的 View 为 self 定义的样式
            dialog.setContentView(dialogLayout);
            // The title is set only when non-empty; with CENTER the text is centered and its left
            // margin is removed so it is not pushed off center.
            if (!TextUtils.isEmpty(titleText)) {
                TextView titleTextView = (TextView) dialogLayout.findViewById(R.id.text_title);
                titleTextView.setText(this.titleText);
                if (titleGravity == Gravity.CENTER) {
                    titleTextView.setGravity(Gravity.CENTER);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleTextView.getLayoutParams();
                    params.leftMargin = DensityUtils.dip2px(AppContext.getApplication(), 0f);
                    titleTextView.setLayoutParams(params);
                }
            }

            // closeListener runs before dismiss, so it sees the dialog still showing; dismissal
            // happens even when no listener is set.
            if (showCloseButton) {
                View closeBtn = dialogLayout.findViewById(R.id.button_close);
                closeBtn.setVisibility(View.VISIBLE);
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (closeListener != null) {
                            closeListener.onClick(v);
                        }
                        dialog.dismiss();
                    }
                });
            }

            // The container is shown only when a custom view is added, and that view must have no
            // parent.
            if (customView != null) {
                ViewGroup cv = (ViewGroup)dialogLayout.findViewById(R.id.custom_view_container);
                cv.setVisibility(View.VISIBLE);
                cv.addView(customView);
            }

            if (!TextUtils.isEmpty(contentText)) {
                TextView bodyTextView = (TextView) dialogLayout.findViewById(R.id.text_content);
                bodyTextView.setText(contentText);
                bodyTextView.setVisibility(View.VISIBLE);
                // LEFT alignment also adds a 5 dp left margin, converted with the application
                // context.
                if (contentGravity == Gravity.LEFT) {
                    bodyTextView.setGravity(Gravity.LEFT);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bodyTextView.getLayoutParams();
                    params.leftMargin = DensityUtils.dip2px(AppContext.getApplication(), 5f);
                    bodyTextView.setLayoutParams(params);
                }
            }

            final View buttonLayout = dialogLayout.findViewById(R.id.layout_buttons);
            // The button row appears when either text is non-empty. Each click passes the dialog
            // and the clicked button's view id, not the DialogInterface button constants, to the
            // listener and then dismisses the dialog.
            if (!TextUtils.isEmpty(button2Text)) {
                buttonLayout.setVisibility(View.VISIBLE);
                final Button bottomButton2 = (Button) dialogLayout.findViewById(R.id.bottom_button2);
                bottomButton2.setText(button2Text);
                bottomButton2.setVisibility(View.VISIBLE);
                int gravity = defaultGravity;
                bottomButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (button2Listener != null) {
                            button2Listener.onClick(dialog, bottomButton2.getId());
                        }
                        dialog.dismiss();
                    }
                });
            }

            if (!TextUtils.isEmpty(button1Text)) {
                buttonLayout.setVisibility(View.VISIBLE);
                final Button bottomButton1 = (Button) dialogLayout.findViewById(R.id.bottom_button1);
                bottomButton1.setText(button1Text);
                bottomButton1.setVisibility(View.VISIBLE);
                bottomButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (button1Listener != null) {
                            button1Listener.onClick(dialog, bottomButton1.getId());
                        }
                        dialog.dismiss();
                    }
                });
                // buttonCustomizer touches only button 1, and only when it has text. It runs after
                // that button's text and listener are set, so it can override either.
                if (buttonCustomizer != null) {
                    buttonCustomizer.call(bottomButton1);
                }
            }

            View buttonDivider = dialogLayout.findViewById(R.id.button_divider);
            // The divider appears only when both texts are non-empty, so a dialog with a single
            // confirm button has none.
            if (!TextUtils.isEmpty(button2Text)
                    && !TextUtils.isEmpty(button1Text)) {
                buttonDivider.setVisibility(View.VISIBLE);
            } else {
                buttonDivider.setVisibility(View.GONE);
            }

            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }

            if (dialog.getWindow() != null) {
                // A transparent window background lets the layout's own full-screen background
                // view and frame show instead of the default dialog background.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }

            bgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside taps dismiss the dialog only when dismissOnOutside and cancelable
                    // are both true, checked at tap time.
                    if (dismissOnOutside && cancelable){
                        dialog.dismiss();
                    }
                }
            });

            View mainFrame = dialogLayout.findViewById(R.id.dialog_main_frame);
            // The frame sits over bgView, so without this listener a tap on the frame's empty area
            // would fall through to bgView and dismiss the dialog.
            mainFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //do nothing
                    //防止点击不在dialog区域触发动作
                }
            });

            // 触摸外面时是否退出
            dialog.setCancelable(cancelable);
            // The dialog-level cancelable flag also covers the back key; outside taps are handled
            // by bgView above.
            return dialog;
        }
    }
}
