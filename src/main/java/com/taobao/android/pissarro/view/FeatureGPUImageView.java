/*
 * A GPUImageView that hosts a list of pluggable features and forwards its drawing, layout, attach
 * and detach, touch and bitmap events to them. Each feature is tested against the callback
 * interfaces it implements. Before and after hooks run in insertion order around the superclass
 * call. The mode decides touch handling: NONE leaves touches to the superclass, while any other
 * mode consumes them, passes them to an optional listener and tracks whether the finger stayed
 * within touch slop. The last bitmap passed to setImage is kept for getBitmap.
 */
package com.taobao.android.pissarro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.taobao.android.pissarro.view.feature.AbsFeature;
import com.taobao.android.pissarro.view.feature.BitmapCallback;
import com.taobao.android.pissarro.view.feature.CanvasCallback;
import com.taobao.android.pissarro.view.feature.LayoutCallback;
import com.taobao.android.pissarro.view.feature.LifecycleCallback;
import com.taobao.android.pissarro.view.feature.TouchEventCallback;
import com.taobao.android.pissarro.view.feature.impl.GraffitiFeature;
import com.taobao.android.pissarro.view.feature.impl.MosaicFeature;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class FeatureGPUImageView extends GPUImageView {
    /**
     * Every hook dispatches over this list in insertion order; addFeature is the method here that
     * appends to it.
     */
    public List<AbsFeature<FeatureGPUImageView>> mFeatureList = new ArrayList<>();
    public Mode mMode = Mode.NONE;
    /**
     * Kept so that features added after construction are built with the same XML attributes as the
     * view.
     */
    public AttributeSet mAttrs;
    public SurfaceView mSurfaceView;
    public OnFeatureTouchListener mOnFeatureTouchListener;
    public int mTouchX;
    public int mTouchY;
    /**
     * The scaled touch slop: the largest movement in pixels from the down point that isClickInView
     * still treats as a click.
     */
    public int mTouchSlop;
    public boolean mPerformClick;
    public Bitmap mCurrentBitmap;

    /**
     * Depth-first search of the child views for a SurfaceView, returning null when none is
     * reached.
     */
    private SurfaceView getSurfaceView(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof SurfaceView) {
                return (SurfaceView) view;
            }
            if (view instanceof ViewGroup) {
                return getSurfaceView((ViewGroup) view);
            }
        }
        return null;
    }

    public enum Mode {
        GRAFFITI, NONE, MOSAIC
    }

    public FeatureGPUImageView(Context context) {
        this(context, null);
    }

    public FeatureGPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mAttrs = attrs;
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Runs after super has built its children. The surface found is given media-overlay
        // z-order and a transparent pixel format, so pixels it leaves unpainted show what lies
        // behind.
        mSurfaceView = getSurfaceView(this);
        if (null != mSurfaceView) {
            mSurfaceView.setZOrderMediaOverlay(true);
            mSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        }
    }

    public void addFeature(AbsFeature<FeatureGPUImageView> feature) {
        // The host is set before constructor runs, so the feature can reach this view while it
        // initialises.
        feature.setHost(this);
        feature.constructor(getContext(), mAttrs, 0);
        mFeatureList.add(feature);
    }

    public MosaicFeature getMosaicFeature() {
        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            // Compares exact classes, so a subclass of MosaicFeature would not be returned.
            if (feature.getClass() == MosaicFeature.class) {
                return (MosaicFeature) feature;
            }
        }
        return null;
    }

    public GraffitiFeature getGraffitiFeature() {
        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature.getClass() == GraffitiFeature.class) {
                return (GraffitiFeature) feature;
            }
        }
        return null;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            // Canvas work in beforeDispatchDraw lies beneath what super draws, and
            // afterDispatchDraw paints on top of it.
            if (feature instanceof CanvasCallback) ((CanvasCallback) feature).beforeDispatchDraw(canvas);
        }
        super.dispatchDraw(canvas);
        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof CanvasCallback) ((CanvasCallback) feature).afterDispatchDraw(canvas);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof LifecycleCallback) ((LifecycleCallback) feature).onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof LifecycleCallback) ((LifecycleCallback) feature).onDetachedFromWindow();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof LayoutCallback) ((LayoutCallback) feature).beforeOnLayout(changed, left, top, right, bottom);
        }
        super.onLayout(changed, left, top, right, bottom);
        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof LayoutCallback) ((LayoutCallback) feature).afterOnLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof TouchEventCallback) ((TouchEventCallback) feature).beforeOnTouchEvent(event);
        }
        boolean ret;
        // In NONE mode the superclass decides whether the event is consumed. Any other mode
        // returns true, so the rest of the gesture keeps arriving here.
        if (mMode == Mode.NONE) {
            ret = super.onTouchEvent(event);
        } else {
            ret = true;
            if (mOnFeatureTouchListener != null) mOnFeatureTouchListener.onFeatureTouch(event);
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTouchX = x;
                    mTouchY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Re-evaluated on every move, so mPerformClick reflects only the latest
                    // position: a finger that strays past the slop and comes back within it counts
                    // as a click again.
                    mPerformClick = isClickInView(x, y);
                    break;
            }
        }
        // After-hooks run once the event is handled, in every mode, including NONE.
        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof TouchEventCallback) ((TouchEventCallback) feature).afterOnTouchEvent(event);
        }
        return ret;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setOnFeatureTouchListener(OnFeatureTouchListener listener) {
        this.mOnFeatureTouchListener = listener;
    }

    @Override
    public void setImage(Bitmap bitmap) {
        // getBitmap returns this same object, not a rendering of the filtered image.
        this.mCurrentBitmap = bitmap;
        super.setImage(bitmap);
        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            // Features hear of the new bitmap only after super.setImage has received it.
            if (feature instanceof BitmapCallback) ((BitmapCallback) feature).afterSetBitmap(bitmap);
        }
    }

    private boolean isClickInView(int x, int y) {
        // Inclusive on both axes: with a slop of 16, a point 16 px right and 10 px down of the
        // down point is still a click, but 17 px is not.
        return Math.abs(x - mTouchX) <= mTouchSlop &&
                Math.abs(y - mTouchY) <= mTouchSlop;
    }

    public Bitmap getBitmap() {
        return mCurrentBitmap;
    }

    public interface OnFeatureTouchListener {

        void onFeatureTouch(MotionEvent event);
    }
}
