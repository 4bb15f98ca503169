/*
 * Inflates the dialog layout, finds its title, message, detail, icon, button and close views, and
 * shows the whole layout as a full-screen focusable popup at the top-left of the activity's decor
 * view. One click handler serves the background, both buttons and the close icon. It tells them
 * apart by view id, calls the stored listeners and then dismisses. Text setters fill views only
 * for non-empty input, so the builder can push every field without checking which were set. The
 * builder is handed to listeners as their DialogInterface, and releaseViews drops the activity,
 * the main views, the popup and the builder.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.wireless.widget.R;

import java.lang.ref.SoftReference;

public class DialogController implements View.OnClickListener {
    public PopupWindow popupWindow;
    public SoftReference<Activity> activityRef;
    public View rootView;
    public LinearLayout buttonPanel;
    public TextView titleView;
    public TextView messageView;
    public TextView detailView;
    public ImageView iconView;
    public Button button1;
    public Button button2;
    public ImageView closeView;
    public DialogInterface.OnDismissListener onDismissListener = null;
    public View dialogBg;
    public DialogInterface.OnKeyListener onKeyListener;
    public ViewGroup customViewContainer;
    public DialogBuilder builder;
    /**
     * Off by default, so the back key leaves the dialog open unless setCancelable(true) was
     * called.
     */
    public boolean cancelable = false;
    /**
     * On by default, so a tap on the background view closes the dialog.
     */
    public boolean canceledOnTouchOutside = true;
    public DialogInterface.OnClickListener button1Listener;
    public DialogInterface.OnClickListener button2Listener;

    public DialogController(Activity activity, DialogBuilder dialog, int animation) {
        builder = dialog;
        activityRef = new SoftReference<Activity>(activity);
        // Inflated without a parent; the popup supplies the size when it becomes the content view.
        rootView = LayoutInflater.from(activity).inflate(R.layout.divine_common_dialog, null);
        // Focus in touch mode lets the root view receive key events, which the back handling below
        // depends on.
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        // Releasing back dismisses the popup when the dialog is cancelable,
        // before the listener is asked. Returning true consumes keys when no listener is set.
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the key release counts, so one back press dismisses once rather than on
                // both down and up.
                if (cancelable && keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP && null != popupWindow) {
                    popupWindow.dismiss();
                }
                if (null != onKeyListener) {
                    return onKeyListener.onKey(builder, keyCode, event);
                }
                return true;
            }
        });
        buttonPanel = (LinearLayout) rootView.findViewById(R.id.v5_dialog_buttons);
        dialogBg = rootView.findViewById(R.id.v5_dialog_bg);
        customViewContainer = (ViewGroup) rootView.findViewById(R.id.v5_dialog_custom_view);
        titleView = (TextView) rootView.findViewById(R.id.v5_dialog_title);
        messageView = (TextView) rootView.findViewById(R.id.v5_button_content);
        detailView = (TextView) rootView.findViewById(R.id.v5_button_detail);
        button1 = (Button) rootView.findViewById(R.id.v5_dialog_button1);
        button2 = (Button) rootView.findViewById(R.id.v5_dialog_button2);
        iconView = (ImageView) rootView.findViewById(R.id.v5_dialog_icon);
        closeView = (ImageView) rootView.findViewById(R.id.v5_dialog_close);
        // All four clickable views share this controller as their listener, and onClick routes by
        // id.
        dialogBg.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        closeView.setOnClickListener(this);
        if (null == popupWindow) {
            // The message view is the popup's content only while it is constructed; setContentView
            // below replaces it with the whole root layout.
            popupWindow = new PopupWindow(messageView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            if (animation != -1) {
                popupWindow.setAnimationStyle(animation);
            }
            // With a null background the popup adds nothing behind the layout's own views.
            popupWindow.setBackgroundDrawable(null);
            popupWindow.setOutsideTouchable(true);
            // A focusable popup receives key events, including back, for the root view's key
            // listener.
            popupWindow.setFocusable(true);
        }
        popupWindow.setContentView(rootView);
    }

    public void setMessage(CharSequence message) {
        if (!TextUtils.isEmpty(message)) {
            if (null != messageView) {
                messageView.setText(message);
            }
        }
    }

    public void setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            if (null != titleView) {
                titleView.setText(title);
            }
        }
    }

    public void show() {
        if (null != activityRef && null != activityRef.get()) {
            // TOP|LEFT with zero offsets, together with the MATCH_PARENT size, makes the popup
            // cover the activity window. Nothing is shown once the activity is collected or
            // released.
            popupWindow.showAtLocation(activityRef.get().getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, 0, 0);
        }
    }

    public void onClick(View view) {

        int id = view.getId();
        // The close icon notifies the dismiss listener before dismissing.
        if (id == R.id.v5_dialog_close) {
            if (null != onDismissListener) {
                onDismissListener.onDismiss(builder);
            }
            dismiss();

        } else if (id == R.id.v5_dialog_bg) {
            // When canceledOnTouchOutside is false, background taps are ignored and the dialog
            // stays open.
            if (canceledOnTouchOutside) {
                if (null != onDismissListener) {
                    onDismissListener.onDismiss(builder);
                }
                dismiss();
            }

        } else if (id == R.id.v5_dialog_button1) {
            // Button 1 calls only its own click listener, not the dismiss listener, before the
            // popup is dismissed.
            if (null != button1Listener) {
                button1Listener.onClick(builder, DialogInterface.BUTTON1);
            }
            dismiss();

        } else if (id == R.id.v5_dialog_button2) {
            if (null != button2Listener) {
                button2Listener.onClick(builder, DialogInterface.BUTTON2);
            }
            // Button 2 notifies its click listener first and then the dismiss listener.
            if (null != onDismissListener) {
                onDismissListener.onDismiss(builder);
            }
            dismiss();
        }
    }

    public void setButton1(CharSequence text, DialogInterface.OnClickListener listener) {
        // With empty text, neither the label nor the listener is applied, and the button keeps its
        // layout visibility.
        if (!TextUtils.isEmpty(text)) {
            if (null != button1) {
                button1.setVisibility(View.VISIBLE);
                button1.setText(text);
                button1Listener = listener;
            }
        }
    }

    /**
     * Other views and the listeners stay referenced. The popup is not dismissed here, and with
     * popupWindow null a later dismiss cannot close it.
     */
    public void releaseViews() {
        if (null != activityRef) {
            activityRef.clear();
        }
        activityRef = null;
        titleView = null;
        messageView = null;
        button1 = null;
        button2 = null;
        popupWindow = null;
        builder = null;
    }

    public void setCancelable(boolean flag) {
        cancelable = flag;
    }

    public void setDetail(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            if (null != detailView) {
                detailView.setVisibility(View.VISIBLE);
                detailView.setText(text);
            }
        }
    }

    public void setCanceledOnTouchOutside(boolean flag) {
        canceledOnTouchOutside = flag;
    }

    public void hideButtonPanel() {
        // Hides the whole panel, including its layout space, whatever button texts were set.
        buttonPanel.setVisibility(View.GONE);
    }

    public void setIconResource(int resId) {
        // Zero and negative ids are treated as no icon.
        if (resId > 0) {
            iconView.setImageResource(resId);
        }
    }

    public void setIconDrawable(Drawable iconDrawable) {
        if (null != iconDrawable) {
            // The drawable replaces the root view's background rather than the icon image.
            rootView.setBackgroundDrawable(iconDrawable);
        }
    }

    public void setButton1Style(int backgroundRes, int textColorRes) {
        if (null != button1) {
            if (0 != backgroundRes) {
                button1.setBackgroundResource(backgroundRes);
            }
            if (0 != textColorRes) {
                // Resolves through the activity, so the activity must still be referenced. A color
                // state list lets pressed and disabled states have their own colors.
                button1.setTextColor(activityRef.get().getResources().getColorStateList(textColorRes));
            }
        }
    }

    public void setButton2(CharSequence text, DialogInterface.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            if (null != button2) {
                button2.setVisibility(View.VISIBLE);
                button2.setText(text);
                button2Listener = listener;
            }
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    public boolean isShowing() {
        // Reports false after releaseViews, because the popup reference is gone by then.
        if (null != popupWindow) {
            return popupWindow.isShowing();
        }
        return false;
    }

    public void setCustomView(View customView) {
        if (null != customViewContainer) {
            // Message and detail are hidden so the custom view takes their place, and
            // removeAllViews keeps only the latest custom view.
            messageView.setVisibility(View.GONE);
            detailView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.removeAllViews();
            customViewContainer.addView(customView);
        }
    }

    public void dismiss() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        onKeyListener = listener;
    }
}
