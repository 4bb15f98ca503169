/*
 * Builds a PopupWindow around a content view and adds optional behaviour through chained calls.
 * createPopup makes the window touchable and focusable and dismisses it on any key.
 * enableTouchDismiss dismisses it on a touch release, and setDimAmount records a dim level. build
 * registers an attach listener only if a dim or dimMode is set by then. Once the content attaches
 * to its window, that listener dims behind the popup's window and, when dimMode is 1, runs a
 * scale-in animation. Configure everything before calling build.
 */
package d.c.f.e0.w.d.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupWrapper {

    public final PopupWindow popupWindow;

    public final View contentView;

    /**
     * -1 by default. build registers its listener when this value is positive, and only 1 triggers
     * the scale-in animation.
     */
    public int dimMode = -1;

    /**
     * 0 by default, meaning no dim. A positive value becomes the window's dimAmount when the
     * content attaches.
     */
    public float dimAmount;

    public PopupWrapper(PopupWindow pw) {
        this.popupWindow = pw;
        contentView = pw.getContentView();
    }

    /**
     * The view grows downward from its top edge over 400 ms, with scale set to 0 before the
     * animation starts.
     */
    public final void animateScaleIn(final View targetView) {
        targetView.setPivotY(0);
        targetView.setScaleY(0);
        targetView.animate().scaleY(1F).setDuration(400).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                targetView.setScaleY(0);
            }
        }).start();
    }

    public final void dimFromView(View v) {
        // The cast relies on the root view being the top view of the popup window, whose params
        // are WindowManager.LayoutParams. This is why the method runs only after attachment.
        View rootView = popupWindow.getContentView().getRootView();
        WindowManager windowManager = (WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) rootView.getLayoutParams();
        // The dim flag is added to the flags already set on the popup window.
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = dimAmount;
        // updateViewLayout pushes the changed flags and dim amount to the window, which has
        // already been added.
        windowManager.updateViewLayout(rootView, p);
    }

    public static PopupWrapper createPopup(View view, int width, int height) {
        final PopupWindow pw = new PopupWindow(view, width, height) {
            @Override
            public void dismiss() {
                super.dismiss();
            }
        };
        // Making the window focusable lets it take key events, which the key listener below relies
        // on.
        pw.setTouchable(true);
        pw.setFocusable(true);
        view.setFitsSystemWindows(true);
        // Any key event, down or up, of any key, dismisses the popup and is consumed.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                pw.dismiss();
                return true;
            }
        });
        pw.setOutsideTouchable(false);
        return new PopupWrapper(pw);
    }

    public PopupWrapper enableTouchDismiss() {
        // Only ACTION_UP dismisses the popup and returns true. Every other action returns false
        // and continues to the view's own handling.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        return this;
    }

    public PopupWrapper setDimAmount(float amount) {
        this.dimAmount = amount;
        return this;
    }

    public PopupWindow build() {
        // The attach listener is registered only if dimAmount or dimMode is set at this point. The
        // values are read again on attach, but a value set after build cannot add the listener.
        if(dimAmount > 0F || dimMode > 0) {
            contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Dimming needs the attached window's params, so it happens here rather than
                    // in build.
                    if(dimAmount > 0F) {
                        dimFromView(v);
                    }

                    if(dimMode == 1) {
                        animateScaleIn(v);
                    }
                }

                // Nothing is undone on detach, and the listener stays registered. Showing the same
                // popup again therefore repeats the dim and the animation.
                @Override
                public void onViewDetachedFromWindow(View v) {}
            });
        }

        return popupWindow;
    }
}
