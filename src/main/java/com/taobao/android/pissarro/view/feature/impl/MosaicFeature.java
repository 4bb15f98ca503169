/*
 * Brushes a mosaic over the host view while the host is in mosaic mode. From the source bitmap
 * passed to afterSetBitmap, it builds a pixelated copy in which each grid cell is filled with the
 * colour of that cell's top-left pixel. Touch strokes are drawn into a mask bitmap, and the
 * pixelated copy is masked with DST_IN into a composite bitmap. That composite is drawn over the
 * host after its children, so only the brushed areas show the mosaic. Strokes are kept in a full
 * list and a current-batch list, and batch changes are reported to the listener. The derived
 * bitmaps are built lazily on touch and recycled on detach.
 */
package com.taobao.android.pissarro.view.feature.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.taobao.android.pissarro.util.Utils;
import com.taobao.android.pissarro.view.FeatureGPUImageView;
import com.taobao.android.pissarro.view.feature.AbsFeature;
import com.taobao.android.pissarro.view.feature.BitmapCallback;
import com.taobao.android.pissarro.view.feature.CanvasCallback;
import com.taobao.android.pissarro.view.feature.LifecycleCallback;
import com.taobao.android.pissarro.view.feature.TouchEventCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 马赛克功能：
 * <p>
 * 马赛克本质就是色块。
 * <p>
 * <code>
 * <li>1.触摸功能绘制path。</li>
 * <li>2.根据网格宽度遍历原始图像，根据每个网格的左上角坐标设置色块颜色遍历绘制到canvas上，得到mMosaicBitmap</li>
 * <li>3.将所有path绘制到mTouchBitmap上，得到触摸区域</li>
 * <li>4.在mCompositeBitmap上先绘制mMosaicBitmap，再以paint(mode:PorterDuff.Mode.DST_IN)绘制mTouchBitmap，只保留触摸区域的马赛克</li>
 * <p>
 * </code>
 */

public class MosaicFeature extends AbsFeature<FeatureGPUImageView> implements TouchEventCallback, CanvasCallback, BitmapCallback, LifecycleCallback {

    /**
     * Both sizes are in dp and are converted to pixels by Utils.dp2px in constructor.
     */
    public static final int DEFAULT_MOSAIC_GRID_WIDTH = 15;//dp
    public static final int DEFAULT_TOUCH_STROKE_WIDTH = 20;//dp

    public interface OnMosaicChangeListener {
        void onMosaicChange(List<MosaicSegment> mosaicSegments);
    }

    public Path mCurrentPath = new Path();
    public Paint mPaint;

    /**
     * Every finished stroke; each updateMosaic pass redraws all of them into the mask.
     */
    public List<MosaicSegment> mMosaicSegments = new ArrayList<>();
    /**
     * Strokes since the last completeCurrent, each one also held in mMosaicSegments.
     */
    public List<MosaicSegment> mCurrentMosaicSegments = new ArrayList<>();
    public OnMosaicChangeListener mOnMosaicChangeListener;
    /**
     * Side length, in pixels, of one mosaic cell.
     */
    public int mMosaicGridWidth;
    public Bitmap mMosaicBitmap;//马赛克
    public Bitmap mTouchBitmap;//触摸的区域
    public Bitmap mCompositeBitmap;//最后效果
    /**
     * Source image; generateMosaicBitmap may replace it with a copy scaled to the host width.
     */
    public Bitmap mBitmap;

    @Override
    public void beforeDispatchDraw(Canvas canvas) {

    }

    @Override
    public void afterDispatchDraw(Canvas canvas) {
        // Drawn unscaled at the view origin, while touch coordinates are used directly as bitmap
        // coordinates; this relies on the source having been scaled to the host width.
        if (mCompositeBitmap != null
                && !mCompositeBitmap.isRecycled()) {
            canvas.drawBitmap(mCompositeBitmap, 0, 0, null);
        }
    }

    @Override
    public void beforeOnTouchEvent(MotionEvent event) {

    }

    @Override
    public void afterOnTouchEvent(MotionEvent event) {
        if (getHost().getMode() != FeatureGPUImageView.Mode.MOSAIC) {
            return;
        }
        // Builds the bitmaps lazily on a touch in mosaic mode, and again after afterSetBitmap or
        // detach has recycled them. The mosaic is made first, so the composite takes the size of
        // the possibly rescaled source.
        if (isBitmapRecycled(mMosaicBitmap)) {
            mMosaicBitmap = generateMosaicBitmap();
        }
        if (isBitmapRecycled(mCompositeBitmap)) {
            mCompositeBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mCurrentPath.reset();
                mCurrentPath.moveTo(x, y);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                mCurrentPath.lineTo(x, y);
                // Each move redraws the mask and composite with the live path and keeps the mask
                // for the next move.
                updateMosaic(false);
                getHost().postInvalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // The path and paint are copied because mCurrentPath is reset below and
                // setStrokeWidth can change mPaint.
                Path path = new Path();
                path.addPath(mCurrentPath);
                Paint paint = new Paint(mPaint);
                MosaicSegment segment = new MosaicSegment(path, paint);
                mMosaicSegments.add(segment);

                mCurrentMosaicSegments.add(segment);
                callback(mCurrentMosaicSegments);

                mCurrentPath.reset();
                updateMosaic(true);
                getHost().postInvalidate();
                break;
            }
        }
    }

    /**
     * A new source invalidates the pixelated copy, which is rebuilt on the next touch; the
     * composite and mask are kept.
     */
    @Override
    public void afterSetBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        if (mMosaicBitmap != null) {
            mMosaicBitmap.recycle();
            mMosaicBitmap = null;
        }
    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public void onDetachedFromWindow() {
        // Frees all three derived bitmaps; each one is recreated on the next touch in mosaic mode.
        if (mMosaicBitmap != null) {
            mMosaicBitmap.recycle();
            mMosaicBitmap = null;
        }

        if (mCompositeBitmap != null) {
            mCompositeBitmap.recycle();
            mCompositeBitmap = null;
        }

        if (mTouchBitmap != null) {
            mTouchBitmap.recycle();
            mTouchBitmap = null;
        }
    }

    private Bitmap generateMosaicBitmap() {
        try {
            int width = getHost().getWidth();
            int height = getHost().getHeight();

            // Returns null while the host is unmeasured or the source is absent or recycled;
            // updateMosaic then returns early, and the next touch retries.
            if (width <= 0 || height <= 0 || isBitmapRecycled(mBitmap)) {
                return null;
            }

            //按宽度缩放图片，使图片宽度与视图宽度一致
            float mMinScale = width * 1.0f / mBitmap.getWidth();
            // Scales both axes by the host width over the source width, which keeps the aspect
            // ratio. For example, a 1080x1920 source in a 540-px view uses 0.5 and becomes
            // 540x960. mBitmap itself is replaced.
            if (mMinScale != 1) {
                Matrix matrix = new Matrix();
                matrix.postScale(mMinScale, mMinScale);
                mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, false);
            }

            int mBitmapWidth = mBitmap.getWidth();
            int mBitmapHeight = mBitmap.getHeight();
            Bitmap mosaicBitmap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas desCanvas = new Canvas(mosaicBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            // Cell counts round up so that partial edge cells are covered. For example, width 550
            // with 30-px cells gives 19 columns, and the last one, from 540 to 570, is clipped
            // below to 10 px.
            int wGridCount = (int) Math.ceil(mBitmapWidth * 1.0f / mMosaicGridWidth);
            int hGridCount = (int) Math.ceil(mBitmapHeight * 1.0f / mMosaicGridWidth);

            for (int wIndex = 0; wIndex < wGridCount; wIndex++) {
                for (int hIndex = 0; hIndex < hGridCount; hIndex++) {
                    int left = mMosaicGridWidth * wIndex;
                    int top = mMosaicGridWidth * hIndex;

                    int right = left + mMosaicGridWidth;
                    if (right > mBitmapWidth) {
                        right = mBitmapWidth;
                    }
                    int bottom = top + mMosaicGridWidth;
                    if (bottom > mBitmapHeight) {
                        bottom = mBitmapHeight;
                    }

                    // The top-left pixel is always inside the source, because left and top are
                    // multiples of the cell width that stay below the bitmap size.
                    int pixelColor = mBitmap.getPixel(left, top);
                    Rect gridRect = new Rect(left, top, right, bottom);
                    paint.setColor(pixelColor);
                    desCanvas.drawRect(gridRect, paint);
                }
            }
            return mosaicBitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    private void updateMosaic(boolean update) {
        if (isBitmapRecycled(mMosaicBitmap)) {
            return;
        }
        if (isBitmapRecycled(mTouchBitmap)) {
            // The mask matches the mosaic's size, so the two blend pixel for pixel.
            mTouchBitmap = Bitmap.createBitmap(mMosaicBitmap.getWidth(), mMosaicBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(mTouchBitmap);
        // Only the coverage of these strokes matters: DST_IN keeps mosaic pixels where the mask is
        // opaque.
        for (MosaicSegment segment : mMosaicSegments) {
            canvas.drawPath(segment.path, segment.paint);
        }
        canvas.drawPath(mCurrentPath, mPaint);

        // The composite is cleared, filled with the mosaic, and then masked. The xfermode is reset
        // afterwards so that later strokes with mPaint draw normally.
        canvas.setBitmap(mCompositeBitmap);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawBitmap(mMosaicBitmap, 0, 0, mPaint);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mTouchBitmap, 0, 0, mPaint);
        mPaint.setXfermode(null);
        canvas.save();
        // The mask is never cleared, so recycling it makes the next pass rebuild it from only the
        // strokes still listed; without this, undone strokes would stay visible.
        if (update) {
            mTouchBitmap.recycle();
            mTouchBitmap = null;
        }
    }

    private boolean isBitmapRecycled(Bitmap mosaicBitmap) {
        // Treats null as recycled, so one check covers both missing and freed bitmaps.
        return mosaicBitmap == null || mosaicBitmap.isRecycled();
    }

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyleAttr) {
        // The stroke colour has no visible effect, because only the stroke coverage is used as a
        // mask. CornerPathEffect rounds sharp turns.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setPathEffect(new CornerPathEffect(10));
        mPaint.setStrokeWidth(Utils.dp2px(context, DEFAULT_TOUCH_STROKE_WIDTH));
        mPaint.setColor(Color.BLUE);

        mMosaicGridWidth = Utils.dp2px(context, DEFAULT_MOSAIC_GRID_WIDTH);
    }

    /**
     * Removes the newest stroke from any batch and rebuilds the composite from a fresh mask; the
     * batch list and the listener are left untouched.
     */
    public void undo() {
        if (mMosaicSegments.isEmpty()) {
            return;
        }
        mMosaicSegments.remove(mMosaicSegments.size() - 1);
        updateMosaic(true);
        getHost().postInvalidate();
    }

    public void undoCurrent() {
        if (mCurrentMosaicSegments.isEmpty()) {
            return;
        }
        // Removes the same object from the full list, so the identity match keeps the two lists in
        // step.
        MosaicSegment remove = mCurrentMosaicSegments.remove(mCurrentMosaicSegments.size() - 1);
        mMosaicSegments.remove(remove);
        updateMosaic(true);
        getHost().postInvalidate();
        callback(mCurrentMosaicSegments);
    }

    public void resetCurrent() {
        if (mCurrentMosaicSegments.isEmpty()) {
            return;
        }
        // Drops only this batch's strokes; those from earlier batches stay masked in.
        mMosaicSegments.removeAll(mCurrentMosaicSegments);
        mCurrentMosaicSegments.clear();
        updateMosaic(true);
        getHost().postInvalidate();
        callback(mCurrentMosaicSegments);
    }

    /**
     * Keeps the batch's strokes and starts a new, empty batch.
     */
    public void completeCurrent() {
        mCurrentMosaicSegments.clear();
        callback(mCurrentMosaicSegments);
    }

    public void reset() {
        mMosaicSegments.clear();
        // The composite is freed rather than redrawn, and the next touch recreates it; the batch
        // list is not cleared.
        if (mCompositeBitmap != null) {
            mCompositeBitmap.recycle();
            mCompositeBitmap = null;
        }
        getHost().postInvalidate();
    }

    /**
     * One finished stroke, with its own path and a snapshot of the paint.
     */
    public class MosaicSegment {
        public Path path;
        public Paint paint;

        public MosaicSegment(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }

    public void setOnMosaicChangeListener(OnMosaicChangeListener onMosaicChangeListener) {
        mOnMosaicChangeListener = onMosaicChangeListener;
    }

    private void callback(List<MosaicSegment> mosaicSegments) {
        if (mOnMosaicChangeListener != null) {
            mOnMosaicChangeListener.onMosaicChange(mosaicSegments);
        }
    }

    /**
     * The width is in pixels and applies only to later strokes, because finished segments hold
     * copied paints.
     */
    public void setStrokeWidth(int strokeWidth) {
        mPaint.setStrokeWidth(strokeWidth);
    }

    public Bitmap getCompositeBitmap() {
        // Returns null when no strokes are stored, even if a composite still exists.
        if (mMosaicSegments.isEmpty()) {
            return null;
        }
        return mCompositeBitmap;
    }
}
