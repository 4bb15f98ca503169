/*
 * Collects dialog text, icon, button labels and click listeners in public fields, then hands them
 * to a DialogController that owns a full-screen popup over the activity. Text and button setters
 * only store values until create or show copies them into the controller and displays it. The
 * setters for cancel behaviour, custom view, key and dismiss listeners go straight to the
 * controller. The builder itself is passed as the DialogInterface argument of every listener call.
 * After release the controller is null, so create, dismiss and the forwarding setters then do
 * nothing.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.SoftReference;

public class DialogBuilder implements DialogInterface {
    /**
     * A soft reference, so the builder does not keep the activity reachable; once it is cleared,
     * setTitle(int) leaves the title unchanged.
     */
    public SoftReference<Activity> activityRef;
    public DialogController controller;
    public CharSequence title;
    public CharSequence message, detailText;
    public CharSequence button1Text;
    public DialogInterface.OnClickListener button1Listener;
    public CharSequence button2Text;
    public DialogInterface.OnClickListener button2Listener;
    /**
     * The controller applies only values above zero, so the default 0 keeps the layout's icon.
     */
    public int iconResId;
    /**
     * Zero for this or button1TextColorRes means the layout's own button background or text color
     * is kept.
     */
    public int button1BackgroundRes;
    /**
     * Applied as the background of the whole dialog root view, not as the icon image.
     */
    public Drawable iconDrawable;
    public int button1TextColorRes;

    public DialogBuilder(Activity activity) {
        // -1 means no animation style is set on the popup.
        this(activity, -1);
    }

    public DialogBuilder setTitle(int titleId) {
        if (null != activityRef && null != activityRef.get()) {
            title = activityRef.get().getResources().getText(titleId);
        }
        return this;
    }

    public DialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    /**
     * Releases references without calling dismiss on the popup, unlike dismiss below.
     */
    public void cancel() {
        this.release();
    }

    public void dismiss() {
        if (null != controller) {
            controller.dismiss();
        }
    }

    public DialogBuilder(Activity activity, int animation) {
        this.activityRef = new SoftReference<Activity>(activity);
        // The controller inflates its layout and builds the popup right away, so the activity must
        // be usable when the builder is constructed.
        controller = new DialogController(activity, this, animation);
    }

    public DialogBuilder create() {
        if (null != controller) {
            // A popup that is already visible is left as is, so field changes made after showing
            // are not pushed to the views.
            if (controller.isShowing()) {
                return this;
            }
            // The controller ignores empty texts, so any view whose field was never set keeps what
            // the layout gives it.
            controller.setTitle(title);
            controller.setMessage(message);
            controller.setDetail(detailText);
            controller.setIconResource(iconResId);
            controller.setIconDrawable(iconDrawable);
            controller.setButton1(button1Text, button1Listener);
            controller.setButton1Style(button1BackgroundRes, button1TextColorRes);
            controller.setButton2(button2Text, button2Listener);
            controller.show();
        }
        return this;
    }

    /** The same as create: builds and shows the popup. */
    public DialogBuilder show() {
        return create();
    }

    public DialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    /**
     * Resolves the text at once through the activity, so the activity must still be referenced at
     * call time.
     */
    public DialogBuilder setButton1(int textId, DialogInterface.OnClickListener listener) {
        button1Text = this.activityRef.get().getResources().getText(textId);
        button1Listener = listener;
        return this;
    }

    public DialogBuilder setButton1(CharSequence text, DialogInterface.OnClickListener listener) {
        button1Text = text;
        button1Listener = listener;
        return this;
    }

    public DialogBuilder setOnDismissListener(OnDismissListener listener) {
        if (null != controller) {
            controller.setOnDismissListener(listener);
        }
        return this;
    }

    /**
     * Drops the controller's view references and this builder's listeners; because controller
     * becomes null, later create, dismiss and forwarding setters do nothing.
     */
    public void release() {
        if (null != controller) {
            controller.releaseViews();
        }
        if (null != activityRef) {
            activityRef.clear();
        }
        activityRef = null;
        controller = null;
        button1Listener = null;
        button2Listener = null;
    }

    public DialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        if (null != controller) {
            controller.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        return this;
    }

    /**
     * Returns nothing, so unlike the other setters it cannot be chained.
     */
    public void setOnKeyListener(OnKeyListener listener) {
        if (null != controller) {
            controller.setOnKeyListener(listener);
        }
    }

    public DialogBuilder setCancelable(boolean flag) {
        if (null != controller) {
            controller.setCancelable(flag);
        }
        return this;
    }

    public DialogBuilder setCustomView(View view) {
        if (null != controller) {
            controller.setCustomView(view);
        }
        return this;
    }

    public DialogBuilder hideButtonPanel() {
        if (null != controller) {
            controller.hideButtonPanel();
        }
        return this;
    }
}
