// Stand-in for Tmall's view tracker SDK (com.tmall.wireless.viewtracker.internal.ui): the layout
// that the tracker puts over a page's content. On a touch it gives the touched view that has a
// click tag the app's click delegate (the click then reports itself); on each draw it hands the
// views on screen that have an exposure tag to the tracker's worker as exposures.
package com.tmall.wireless.viewtracker.internal.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.track.accessibility.AccessibilityClickDelegate;
import app.track.config.TrackConfig;
import app.track.view.TrackerUtils;
import app.track.view.dispatch.worker.TrackHandlerManager;

import java.util.HashMap;

public class TrackerFrameLayout extends FrameLayout {
    public HashMap<String, Object> commonInfo = new HashMap<>();

    public TrackerFrameLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && TrackConfig.trackEnabled
                && getContext() instanceof Activity) {
            TrackerUtils.addCommonArgs(this);
            View view = findViewAt(this, (int) ev.getRawX(), (int) ev.getRawY());
            while (view != null && view != this) {
                if (TrackerUtils.resolveClickTag((Activity) getContext(), view) != null) {
                    AccessibilityClickDelegate delegate = new AccessibilityClickDelegate();
                    delegate.setParams(new HashMap<>(commonInfo));
                    view.setAccessibilityDelegate(delegate);
                    break;
                }
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (TrackConfig.lifecycleTrackEnabled && getContext() instanceof Activity) {
            TrackerUtils.addCommonArgs(this);
            collectExposures(this);
        }
    }

    public void collectExposures(View view) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view != this) {
            String tag = TrackerUtils.resolveExposureTag((Activity) getContext(), view);
            if (!TextUtils.isEmpty(tag)) {
                TrackHandlerManager.getInstance().onViewShown(tag, commonInfo);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectExposures(group.getChildAt(i));
            }
        }
    }

    public static View findViewAt(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        if (view.getVisibility() != View.VISIBLE || !rect.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findViewAt(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return view;
    }
}
