/*
 * Detects the soft keyboard opening and closing by watching layout passes of a root view. Each
 * pass reads the bottom of the window's visible frame and compares it with the bottom from the
 * previous pass. A drop of more than the threshold but less than four times the threshold is
 * reported as "shown", and a rise in the same band is reported as "hidden". Reports are posted
 * through Handler_ to every registered KeyboardStateListener until unregister clears them. The
 * constructor registers with the view tree, so call unregister before discarding the view.
 */
package d.c.f.e0.w.d.dialog;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import app.ui.helper.DensityUtil2;

import com.alibaba.wireless.util.Handler_;

import java.util.ArrayList;
import java.util.List;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener{

    public View rootView;
    /**
     * Minimum change, in pixels, of the frame bottom that counts as a keyboard change. Changes of
     * four times this value or more are ignored.
     */
    public int keyboardThreshold;
    public List<KeyboardStateListener> listeners = new ArrayList<>(1);
    /**
     * The current believed keyboard state. Only a change in the opposite direction is reported.
     */
    public boolean keyboardShown;
    /**
     * The frame bottom from the previous pass, starting at 0. On the first pass the difference is
     * therefore minus the frame bottom, which can only register as a hide, and only when the
     * keyboard was marked shown.
     */
    public int lastBottom;
    public Rect visibleFrame;
    /**
     * null means detection runs on every pass, and false skips every pass. When the value is not
     * null, it becomes true on show and false on hide, so after a hide detection stays off until
     * something outside sets it again.
     */
    public Boolean enabled;

    public KeyboardVisibilityListener(View view) {
        this(view, false);
    }

    public KeyboardVisibilityListener(View view, boolean shown) {
        // The default threshold is DensityUtil2.dp2px of 100 for this view's context.
        this(view, shown, DensityUtil2.dp2px(view.getContext(), 100));
    }

    public KeyboardVisibilityListener(View view, boolean shown, int threshold) {
        this(view, shown, threshold, null);
    }

    public KeyboardVisibilityListener(View view, boolean shown, int threshold, Boolean enabled) {
        this.rootView = view;
        keyboardShown = shown;
        // Registering in the constructor means the instance receives layout callbacks as soon as
        // it is built.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        keyboardThreshold = threshold;
        this.enabled = enabled;
    }

    public void addListener(KeyboardStateListener listener) {
        // Duplicates are skipped using equals, so each listener is told once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister() {
        // removeOnGlobalLayoutListener exists from Jelly Bean onward; older platforms only have
        // the removeGlobalOnLayoutListener name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        listeners.clear();
        // After unregister, listeners is null. A notify runnable that was already posted and runs
        // later does nothing, and addListener cannot be used again.
        listeners = null;
        rootView = null;
    }

    /**
     * Runs on every layout pass of the root view's tree, and flips keyboardShown only when the
     * change falls strictly between the threshold and four times the threshold.
     */
    public void onGlobalLayout()
    {
        if (enabled != null)
        {
            if (!enabled)
            {
                return;
            }
        }
        if (visibleFrame == null)
        {
            visibleFrame = new Rect();
        }
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
        int bottom = visibleFrame.bottom;
        // A positive value means the visible area shrank. Example with a threshold of 300: the
        // bottom moving from 2000 to 1200 gives 800. That lies between 300 and 1200, so a hidden
        // keyboard is reported as shown with height 800.
        int heightDiff = lastBottom - bottom;
        lastBottom = bottom;
        if ((!keyboardShown) && (heightDiff > keyboardThreshold) && (heightDiff < keyboardThreshold * 4))
        {
            keyboardShown = true;
            notifyShown(heightDiff);
            if (enabled != null)
            {
                enabled = true;
            }
        }
        else if ((keyboardShown) && (heightDiff < -keyboardThreshold) && (heightDiff > -4 * keyboardThreshold))
        {
            // The reverse case: the bottom going from 1200 back to 2000 gives -800, which lies
            // between -1200 and -300, so the keyboard is reported hidden.
            keyboardShown = false;
            notifyHidden();
            if (enabled != null)
            {
                enabled = false;
            }
        }
    }

    /**
     * The callback is posted through Handler_ rather than called during the layout pass. The
     * runnable reads listeners only when it runs.
     */
    public final void notifyShown(final int keyboardHeight)
    {
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (listeners == null) {
                    return;
                }
                for (KeyboardStateListener listener : listeners) {
                    if (listener != null) {
                        listener.onKeyboardChanged(true, keyboardHeight);
                    }
                }
            }
        });
    }

    public final void notifyHidden()
    {
        // A hidden report always carries a height of 0.
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (listeners == null) {
                    return;
                }
                for (KeyboardStateListener listener : listeners) {
                    if (listener != null) {
                        listener.onKeyboardChanged(false, 0);
                    }
                }
            }
        });
    }

    /**
     * Receives true with the measured change of the frame bottom in pixels, or false with 0.
     */
    public static abstract interface KeyboardStateListener {

        public abstract void onKeyboardChanged(boolean shown, int height);
    }
}
