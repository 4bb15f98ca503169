/*
 * An alert dialog whose Builder collects a title, content text, a custom view, up to two buttons,
 * a close button, a style and dismissal flags. create inflates dpl_common_dialog, stretches its
 * background view to the screen size, dims the window behind at 0.6 and clears the window
 * background. It then fills in only the sections that were set, leaving the rest as the layout has
 * them. Button, close and background handlers read the builder's fields through its static
 * accessors when clicked. show does nothing if the activity is finishing, and it reports show
 * failures as a tracking hit instead of throwing.
 */
package d.c.f.e0.w.d.dialog;

import app.util2.ContextUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import app.tracking2.PageTracker;

import com.alibaba.wireless.lst.turbox.R;

import rx.functions.Action1;

public class LstAlertDialog extends Dialog implements DialogInterface {

  /**
   * 默认样式
   */
  public static int STYLE_DEFAULT = 0;
  /**
   * 红色样式，按钮2为白色背景、红色文字
   */
  public static int STYLE_RED = 1;

  /**
   * Uses the AppCompat no-action-bar theme; Builder.create then makes the window background
   * transparent and dims behind it.
   */
  public LstAlertDialog(@NonNull Context context) {
    super(context, R.style.Theme_AppCompat_NoActionBar);
  }

  /**
   * Click handlers read the listeners, autoDismiss, cancelable and backgroundDismissable when a
   * click happens. Changing these on the builder after create still affects a dialog it built,
   * while text, style and gravity are fixed at create.
   */
  public static class Builder {

    public Context context;

    public CharSequence title;

    public View customView;

    public CharSequence content;

    public CharSequence button1Text;
    public DialogInterface.OnClickListener button1Listener;
    /**
     * Receives the button1 view at the end of that button's setup in create, and only when
     * button1Text is non-empty.
     */
    public Action1<Button> button1Callback;

    public CharSequence button2Text;
    public DialogInterface.OnClickListener button2Listener;

    public DialogInterface.OnDismissListener dismissListener;

    /**
     * Passed to Dialog.setCancelable, and also required for a background tap to dismiss.
     */
    public boolean cancelable = true;

    public boolean showCloseButton = true;
    public int style = STYLE_DEFAULT;
    /**
     * Runs before the dialog is dismissed when the close button is tapped. If it is null, the tap
     * just dismisses.
     */
    public View.OnClickListener closeListener;

    /**
     * A background tap dismisses only when both this flag and cancelable are true.
     */
    public boolean backgroundDismissable = true;

    public boolean autoDismiss = true;

    /**
     * Only Gravity.CENTER has an effect: it centres the title and clears its left margin. The
     * default of 0 leaves the layout's setting.
     */
    public int titleGravity;

    /**
     * Only Gravity.LEFT has an effect: it left-aligns the content and sets a 5 dp left margin.
     */
    public int contentGravity;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder setTitle(CharSequence title) {
      this.title = title;
      return this;
    }

    public Builder setTitle(@StringRes int resId) {
      // The resource is resolved immediately through the builder's context.
      this.title = context.getText(resId);
      return this;
    }

    public Builder setCancelable(boolean cancelable) {
      this.cancelable = cancelable;
      return this;
    }

    public Builder setBackgroundDismissable(boolean dismissable) {
      backgroundDismissable = dismissable;
      return this;
    }

    /**
     * If the text is null or empty, create leaves button1 as the layout has it and attaches no
     * handler, whatever listener is given.
     */
    public Builder setButton1(CharSequence text, DialogInterface.OnClickListener listener) {
      this.button1Text = text;
      this.button1Listener = listener;
      return this;
    }

    public Builder setButton1(@StringRes int resId, DialogInterface.OnClickListener listener) {
      setButton1(context.getText(resId), listener);
      return this;
    }

    /**
     * The same visibility rule as button1 applies here.
     */
    public Builder setButton2(CharSequence text, DialogInterface.OnClickListener listener) {
      this.button2Text = text;
      this.button2Listener = listener;
      return this;
    }

    public Builder setButton2(@StringRes int resId, DialogInterface.OnClickListener listener) {
      setButton2(context.getText(resId), listener);
      return this;
    }

    public Builder setShowCloseButton(boolean show) {
      this.showCloseButton = show;
      return this;
    }

    /** The same as setShowCloseButton: callers name it setShowCloseIcon. */
    public Builder setShowCloseIcon(boolean show) {
      return setShowCloseButton(show);
    }

    /** The same as setContent: callers name it setMessage. */
    public Builder setMessage(CharSequence content, int gravity) {
      return setContent(content, gravity);
    }

    /** The confirm button is button1: callers name it setPositiveButton. */
    public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
      return setButton1(text, listener);
    }

    public Builder setPositiveButton(@StringRes int resId, DialogInterface.OnClickListener listener) {
      return setButton1(resId, listener);
    }

    /** The other button is button2: callers name it setNegativeButton. */
    public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
      return setButton2(text, listener);
    }

    public Builder setNegativeButton(@StringRes int resId, DialogInterface.OnClickListener listener) {
      return setButton2(resId, listener);
    }

    /** The same as setBackgroundDismissable: callers name it setCanceledOnTouchOutside. */
    public Builder setCanceledOnTouchOutside(boolean dismissable) {
      return setBackgroundDismissable(dismissable);
    }

    /** The same as setCancelable, which also controls the back key. */
    public Builder setCancelOnBackPressed(boolean cancelable) {
      return setCancelable(cancelable);
    }

    /** Whether a button closes the dialog after its listener runs. */
    public Builder setAutoDismiss(boolean autoDismiss) {
      this.autoDismiss = autoDismiss;
      return this;
    }

    /** The same as setAutoDismiss: callers name it setDismissOnClick. */
    public Builder setDismissOnClick(boolean dismiss) {
      return setAutoDismiss(dismiss);
    }

    /** The same as create: callers name it build. */
    public LstAlertDialog build() {
      return create();
    }

    /**
     * Only STYLE_RED changes anything in create. Any other value leaves button2 as the layout
     * styles it.
     */
    public Builder setStyle(int i) {
      this.style = i;
      return this;
    }


    /**
     * The gravity is stored for create, where only Gravity.LEFT has an effect.
     */
    public Builder setContent(CharSequence content, int gravity) {
      this.content = content;
      this.contentGravity = gravity;
      return this;
    }

    public LstAlertDialog create() {
      View root = LayoutInflater.from(context).inflate(R.layout.dpl_common_dialog, null);
      View background = root.findViewById(R.id.view_background);

      // The background view's params are set to the full screen size in pixels, so the background
      // covers the whole screen.
      int width = PaddingUtils.getScreenWidth(context);
      int height = PaddingUtils.getScreenHeight(context);
      ViewGroup.LayoutParams params = background.getLayoutParams();
      params.width = width;
      params.height = height;

      final LstAlertDialog dialog = new LstAlertDialog(context);
      // FLAG_DIM_BEHIND with a dimAmount of 0.6 darkens whatever lies behind the dialog window.
      dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
      lp.dimAmount = 0.6F;
      dialog.getWindow().setAttributes(lp);
      dialog.setContentView(root);

      // -- title ------------------------------
      if (!TextUtils.isEmpty(title)) {
        TextView tv = (TextView) root.findViewById(R.id.text_title);
        tv.setText(title);
        if (titleGravity == Gravity.CENTER) {
          tv.setGravity(Gravity.CENTER);
          ViewGroup.MarginLayoutParams tvparams = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
          tvparams.leftMargin = PaddingUtils.dp2px(context, 0.0F);
          tv.setLayoutParams(tvparams);
        }
      }

      // When enabled, the close button is made visible and wired here. When disabled, it is left
      // as the layout has it.
      if (showCloseButton) {
        View close = root.findViewById(R.id.button_close);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The close button ignores autoDismiss and cancelable: it always dismisses after the
            // listener runs.
            if (LstAlertDialog.Builder.getCloseListener(Builder.this) != null) {
              LstAlertDialog.Builder.getCloseListener(Builder.this).onClick(v);
            }
            dialog.dismiss();
          }
        });
      }

      // -- custom view ------------------------
      if (customView != null) {
        ViewGroup customRoot = (ViewGroup) root.findViewById(R.id.custom_view_container);
        customRoot.setVisibility(View.VISIBLE);
        // The custom view is added as given, so it must not already have a parent.
        customRoot.addView(customView);
      }

      // -- content ------------------------
      if (!TextUtils.isEmpty(content)) {
        TextView tv = (TextView) root.findViewById(R.id.text_content);
        tv.setText(content);
        tv.setVisibility(View.VISIBLE);
        // The gravity is compared exactly, so START, or a combination such as LEFT |
        // CENTER_VERTICAL, leaves the content unchanged.
        if (contentGravity == Gravity.LEFT) {
          tv.setGravity(Gravity.LEFT);
          ViewGroup.MarginLayoutParams tvparams = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
          tvparams.leftMargin = PaddingUtils.dp2px(context, 5.0F);
          tv.setLayoutParams(tvparams);
        }
      }
      // -- button -------------------------
      View bottomsView = root.findViewById(R.id.layout_buttons);
      if (!TextUtils.isEmpty(button2Text)) {
        bottomsView.setVisibility(View.VISIBLE);
        final Button button2 = (Button) root.findViewById(R.id.bottom_button2);
        button2.setText(button2Text);
        button2.setVisibility(View.VISIBLE);
        if (style == STYLE_RED) {
          button2.setBackgroundColor(Color.WHITE);
          button2.setTextColor(context.getResources().getColor(R.color.color_lst_red));
        }
        button2.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (Builder.getButton2Listener(Builder.this) != null) {
              // The second argument is the button's view id, not DialogInterface.BUTTON_POSITIVE
              // or BUTTON_NEGATIVE.
              Builder.getButton2Listener(Builder.this).onClick(dialog, button2.getId());
            }
            // Both buttons dismiss after their listener runs unless auto-dismiss is off.
            if (autoDismiss) {
              dialog.dismiss();
            }
          }
        });
      }
      if (!TextUtils.isEmpty(button1Text)) {
        bottomsView.setVisibility(View.VISIBLE);
        final Button button1 = (Button) root.findViewById(R.id.bottom_button1);
        button1.setText(button1Text);
        button1.setVisibility(View.VISIBLE);
        button1.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (Builder.getButton1Listener(Builder.this) != null) {
              Builder.getButton1Listener(Builder.this).onClick(dialog, button1.getId());
            }
            if (autoDismiss) {
              dialog.dismiss();
            }
          }
        });
        if (button1Callback != null) {
          button1Callback.call(button1);
        }
      }
      // The listener runs on every dismissal, including those from the buttons, the close button
      // and background taps.
      if (dismissListener != null) {
        dialog.setOnDismissListener(dismissListener);
      }

      // -- background dismissable
      if (dialog.getWindow() != null) {
        // A transparent window background, so only the layout's own views are drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
      }

      background.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Example: with cancelable set to false, a background tap does nothing even when
          // backgroundDismissable is true.
          if (LstAlertDialog.Builder.isBackgroundDismissable(LstAlertDialog.Builder.this) && LstAlertDialog.Builder.isCancelable(
              LstAlertDialog.Builder.this)) {
            dialog.dismiss();
          }
        }
      });

      // The empty listener makes the main frame clickable, so taps on it are consumed there
      // instead of passing to views beneath it.
      root.findViewById(R.id.dialog_main_frame).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
      });
      // Set last. It governs cancelling by the back key, and background taps check the builder's
      // cancelable field when they happen.
      dialog.setCancelable(cancelable);
      return dialog;
    }

    /**
     * These static accessors return the builder's current field values; the click handlers call
     * them at click time.
     */
    public static boolean isBackgroundDismissable(LstAlertDialog.Builder builder) {
      return builder.backgroundDismissable;
    }

    public static OnClickListener getButton2Listener(LstAlertDialog.Builder builder) {
      return builder.button2Listener;
    }

    public static OnClickListener getButton1Listener(LstAlertDialog.Builder builder) {
      return builder.button1Listener;
    }

    public static View.OnClickListener getCloseListener(LstAlertDialog.Builder builder) {
      return builder.closeListener;
    }

    public static boolean isCancelable(LstAlertDialog.Builder builder) {
      return builder.cancelable;
    }
  }

  @Override
  public void show() {
    // If the dialog's activity is finishing, show returns silently. When getActivity returns null,
    // the show is still attempted.
    Activity activity = ContextUtils.getActivity(getContext());
    if (activity != null && activity.isFinishing()) {
      return;
    }
    // Any exception from showing is caught and sent as a custom hit with its stack trace, so the
    // caller is not told that show failed.
    try {
      super.show();
    } catch (Exception e) {
      PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("lst_common_ui");
      hitBuilder.setControlName("LstAlertDialog_showError");
      hitBuilder.putProperty("stacktrace", Log.getStackTraceString(e));
      hitBuilder.send2();
    }
  }


}
