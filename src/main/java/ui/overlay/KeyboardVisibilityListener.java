/*
 * Detects the soft keyboard opening and closing by watching the bottom of the window's visible
 * display frame on each global layout of a root view. The constructor registers with the view's
 * tree observer. Each layout compares the new bottom with the last one and, when the jump falls
 * inside a threshold band, flips keyboardShown and posts a notification to every added listener
 * through Handler_. unregister() detaches from the observer, empties the listener list and clears
 * rootView.
 */
package ui.overlay;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alibaba.wireless.util.Handler_;

import app.util3.ScreenUtil2;

import java.util.ArrayList;
import java.util.List;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private View rootView;
	private int keyboardThreshold;
	/**
	 * Null means always active; otherwise layouts are handled only while it is true, and each
	 * detected show or hide sets it to true or false.
	 */
	private Boolean listenerEnabled;
	private boolean keyboardShown;
	private int lastBottom;
	private Rect windowRect;

	/**
	 * addListener rejects duplicates, so each listener is notified once per change.
	 */
	private List<VisibilityListener> listeners = new ArrayList<>(1);

	public interface VisibilityListener {
		void onVisibilityChanged(boolean keyboardVisible, int keyboardHeight);
	}

	public KeyboardVisibilityListener(View view) {
		this(view, false);
	}

	public KeyboardVisibilityListener(View view, boolean activityTranslucentStatusBar) {
		// The default threshold is 100 dp converted to pixels.
		this(view, activityTranslucentStatusBar, ScreenUtil2.dpToPx(100));
	}

	public KeyboardVisibilityListener(View view, boolean activityTranslucentStatusBar, int keyboardHeightThreshold) {
		this(view, activityTranslucentStatusBar, keyboardHeightThreshold, null);
	}

	public KeyboardVisibilityListener(View view, boolean activityTranslucentStatusBar, int keyboardHeightThreshold,
									  Boolean listenerEnabled) {
		rootView = view;
		keyboardShown = activityTranslucentStatusBar;
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		keyboardThreshold = keyboardHeightThreshold;
		this.listenerEnabled = listenerEnabled;
	}

	public void addListener(VisibilityListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregister() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		} else {
			//noinspection deprecation
			rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
		listeners.clear();
		// A fresh empty list means notification tasks already posted iterate nothing.
		listeners = new ArrayList<>(0);
		rootView = null;
	}

	@Override
	public void onGlobalLayout() {
		// unregister() on a detached view cannot reach the window's observer, which still calls this.
		if (rootView != null && (listenerEnabled == null || listenerEnabled)) {
			// The Rect is reused across layouts instead of being allocated on every call.
			if (windowRect == null) {
				windowRect = new Rect();
			}
			rootView.getWindowVisibleDisplayFrame(windowRect);

			int bottomY = windowRect.bottom;
			int heightDiff = lastBottom - bottomY; // Change of the visible bottom: positive when keyboard appears.
			lastBottom = bottomY;
			// A change counts only between the threshold and four times it: with a 300 px
			// threshold, a bottom dropping from 2000 to 1200 gives 800 and reports a keyboard 800
			// px high, while a drop of 1500 is ignored.
			if (!keyboardShown && heightDiff > keyboardThreshold && heightDiff < keyboardThreshold * 4) {
				keyboardShown = true;
				notifyKeyboardShown(heightDiff);
				if (listenerEnabled != null) {
					listenerEnabled = true;
				}
			} else if (keyboardShown && heightDiff < -keyboardThreshold && heightDiff > -keyboardThreshold * 4) {
				keyboardShown = false;
				notifyKeyboardHidden();
				if (listenerEnabled != null) {
					listenerEnabled = false;
				}
			}
		}
	}

	private void notifyKeyboardShown(final int heightDiff) {
		// Listeners run from a posted task rather than inside the layout pass.
		Handler_.getInstance().post(new Runnable() {
			@Override
			public void run() {
				// A task still queued after unregister() finds no listeners.
				for (VisibilityListener listener : listeners) {
					if (listener != null) {
						listener.onVisibilityChanged(true, heightDiff);
					}
				}
			}
		});
	}

	private void notifyKeyboardHidden() {
		Handler_.getInstance().post(new Runnable() {
			@Override
			public void run() {
				for (VisibilityListener listener : listeners) {
					if (listener != null) {
						listener.onVisibilityChanged(false, 0);
					}
				}
			}
		});
	}
}
