/*
 * Wraps a view in a focusable PopupWindow and adds optional behaviour through chained calls:
 * dismissal on key events or on a released touch, a dim behind the window and a vertical scale-in.
 * Dim and animation are applied only when the content view is attached, because the window's
 * layout params exist only from then on. build registers that attach hook and returns the window.
 */
package app.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupHelper {

    public final PopupWindow popupWindow;
    public float dimAmount;
    public int animationType = -1;
    public final View contentView;

    public PopupHelper(PopupWindow window) {
        this.popupWindow = window;
        contentView = window.getContentView();
    }

    public static PopupHelper create(View view) {
        return create(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Any key event reaching the view, down or up and of any key, dismisses the window and is
     * consumed; touches outside the window are not delivered to it.
     */
    public static PopupHelper create(View view, int width, int height) {
        final PopupWindow window = new PopupWindow(view, width, height) {
            @Override
            public void dismiss() {
                super.dismiss();

            }
        };
        window.setTouchable(true);
        window.setFocusable(true);

        view.setFitsSystemWindows(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                window.dismiss();
                return true;
            }
        });

        window.setOutsideTouchable(false);
        return new PopupHelper(window);
    }

    /**
     * Only an ACTION_UP that reaches this listener dismisses the window; other actions return
     * false, so the view keeps its normal handling.
     */
    public PopupHelper dismissOnTouchUp() {
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP){
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        return this;
    }


    public PopupHelper setDimAmount(float amount) {
        this.dimAmount = amount;
        return this;
    }

    public PopupHelper setDismissOnTouch() {
        return dismissOnTouchUp();
    }

    public PopupWindow buildPopup() {
        return build();
    }

    /**
     * Call setDimAmount before build, because the attach hook is registered only if the amount is
     * above zero at this point; animationType 1 is the only value that animates.
     */
    public PopupWindow build() {
        if (dimAmount > 0f || animationType > 0) {
            contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    if (dimAmount > 0f) {
                        applyDim(view);
                    }

                    if (animationType == 1) {
                        playScaleAnimation(view);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(final View v) {
                }
            });
        }
        return popupWindow;
    }


    /**
     * The content view's root is the popup's outermost view, and its params are the window's
     * WindowManager.LayoutParams. Adding the dim flag and amount and pushing them with
     * updateViewLayout dims everything behind the popup.
     */
    public final void applyDim(View view) {
        //获取popupWindow的contentView的rootView
        View container = popupWindow.getContentView().getRootView();
        WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        //设置popupWindow最底层的rootView布以LayoutParams
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // The dim flag is added to the flags already set on the popup window.
        p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = dimAmount;
        //对处于底层的contentView重新设置布局参数
        wm.updateViewLayout(container, p);
    }

    /**
     * Scales from 0 to full height over 400 ms with the pivot at the top, so the view grows
     * downward; the scale is reset to 0 when the animation starts.
     */
    public final void playScaleAnimation(final View view) {
        view.setPivotY(0);
        view.setScaleY(0);
        view.animate().scaleY(1).setDuration(400).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setScaleY(0);
            }
        }).start();
    }

}
