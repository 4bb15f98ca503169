/*
 * Watches a view's window for the soft keyboard showing and hiding by comparing the bottom of the
 * visible display frame between global layouts. The constructor registers the object with the
 * view's ViewTreeObserver. Each layout updates keyboardVisible and previousBottom. A detected
 * change is posted as a Runnable to Handler_.getInstance(), which then calls every non-null
 * registered listener. detach() must be called to unregister the object and drop its listeners.
 */
package app.keyboard;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alibaba.wireless.util.Handler_;
import com.taobao.android.dinamic.property.ScreenTool;

import java.util.ArrayList;
import java.util.List;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public List<KeyboardListener> listeners = new ArrayList<KeyboardListener>(1);

    public View view;
    public boolean keyboardVisible;
    public int heightThreshold;
    /**
     * Starts at 0, so the first layout yields bottomDiff = -bottom; that can only count as a hide
     * if the object was built with keyboardVisible true.
     */
    public int previousBottom;
    public Rect visibleFrame;
    /**
     * Tri-state gate: null means layouts are always processed; when non-null, false makes
     * onGlobalLayout return early, and each detected show or hide overwrites it with true or
     * false.
     */
    public Boolean enabled;

    public KeyboardVisibilityListener(View view) {
        this(view, false);
    }

    public KeyboardVisibilityListener(View view, boolean keyboardVisible) {
        // The default threshold is 100 passed through ScreenTool.dip2px with the view's context.
        this(view, keyboardVisible, ScreenTool.dip2px(view.getContext(), 100.0f));
    }

    public KeyboardVisibilityListener(View view, boolean keyboardVisible, int heightThreshold) {
        this(view, keyboardVisible, heightThreshold, null);
    }

    public KeyboardVisibilityListener(View view, boolean keyboardVisible, int heightThreshold, Boolean enabled) {
        this.view = view;
        this.keyboardVisible = keyboardVisible;
        // Registration happens at construction, so layouts are observed from then on; listeners
        // hear about changes only after addListener, and only detach() removes this from the
        // observer.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        this.heightThreshold = heightThreshold;
        this.enabled = enabled;
    }

    public void addListener(KeyboardListener listener) {
        // contains uses equals, so an equal listener is added only once; a null listener can be
        // added but is skipped when notifying.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Leaves view null, so the object cannot be reattached and every later onGlobalLayout becomes
     * a no-op.
     */
    public void detach() {
        // removeOnGlobalLayoutListener exists from API 16; earlier versions only have the older
        // removeGlobalOnLayoutListener name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        listeners.clear();
        // Listeners are replaced with an empty list here, so a notification already posted before
        // detach and run afterwards notifies no one.
        listeners = new ArrayList<KeyboardListener>(0);
        view = null;
    }

    @Override
    public void onGlobalLayout() {

        // unregister() on a detached view cannot reach the window's observer, which still calls this.
        if (view == null) {
            return;
        }
        if (enabled != null) {
            if (!enabled) {
                return;
            }
        }

        // The Rect is allocated once and reused for every later layout.
        if (visibleFrame == null) {
            visibleFrame = new Rect();
        }

        view.getWindowVisibleDisplayFrame(visibleFrame);

        int bottom = visibleFrame.bottom;
        // Positive when the visible area shrank, as when a keyboard appears; negative when it
        // grew.
        int bottomDiff = previousBottom - bottom;
        previousBottom = bottom;


        // A show requires threshold < diff < 4 × threshold. With threshold 300, bottom going from
        // 2000 to 1200 gives diff 800, reported as shown with height 800, while a drop of 1200 or
        // more is ignored. The hide branch mirrors this with negative values, so going from 1200
        // back to 2000 gives -800.
        if (!keyboardVisible && bottomDiff > heightThreshold && bottomDiff < 4 * heightThreshold) {
            // Visibility changed to true
            keyboardVisible = true;
            notifyShown(bottomDiff);
            if (enabled != null) {
                enabled = true;
            }

        } else if (keyboardVisible && bottomDiff < -heightThreshold && bottomDiff > -4 * heightThreshold) {
            // Visibility changed to false
            keyboardVisible = false;
            notifyHidden();
            if (enabled != null) {
                enabled = false;
            }
        }

    }

    public interface KeyboardListener {
        void onVisibilityChanged(boolean visible, int height);
    }

    /**
     * height is the bottomDiff that triggered the show; hidden notifications always pass 0.
     */
    public final void notifyShown(final int height) {
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (KeyboardListener listener : listeners) {
                    if (listener != null) {
                        listener.onVisibilityChanged(true, height);
                    }
                }
            }
        });

    }

    public final void notifyHidden() {
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (KeyboardListener listener : listeners) {
                    if (listener != null) {
                        listener.onVisibilityChanged(false, 0);
                    }
                }
            }
        });
    }
}
