/*
 * Draws a translucent mask over the whole view with a transparent square hole, plus optional
 * corner bitmaps, to mark a scan frame. Styled attributes set the colour, the frame's share of the
 * width and whether corner images are loaded, and the constructor rejects out-of-range widths.
 * onSizeChanged records the size and clears the cached path; onDraw recomputes the frame fields
 * and rebuilds the path when empty. getScanRect then maps those frame fields into camera preview
 * coordinates.
 */
package com.alibaba.wireless.flutter.plugin.media.scan;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.wireless.flutter.plugin.media.R;

public class ViewfinderMaskView extends View {

    public final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 绘制取景框的时候用到
    public volatile float frameLeft = 0, frameTop = 0, frameWidth = 0, frameHeight = 0;

    public final int maskColor;
    public final Bitmap leftTopImage;
    public final Bitmap rightTopImage;
    public final Bitmap leftBottomImage;
    public final Bitmap rightBottomImage;
    public final float widthRate;
    /**
     * Null until onSizeChanged runs; onDraw reads it, so it needs a laid-out view.
     */
    public Size viewSize;
    public final Paint bitmapPaint = new Paint();
    public final Path maskPath = new Path();

    public ViewfinderMaskView(Context context) {
        this(context, null);
    }

    public ViewfinderMaskView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewfinderMaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public final void initPaint() {
        // A software layer gives this view its own buffer, so the CLEAR paint erases only the mask
        // pixels and the views beneath show through the hole.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        maskPaint.setXfermode(xfermode);
    }

    public final Bitmap loadBitmap(TypedArray ta, int index, int defValue) {
        // Takes the resource from the attribute, falling back to the given default drawable.
        int resId = ta.getResourceId(index, defValue);
        return BitmapFactory.decodeResource(getResources(), resId);
    }

    public ViewfinderMaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ViewfinderMaskView, defStyleAttr, defStyleRes);
        maskColor = ta.getColor(R.styleable.ViewfinderMaskView_maskColor, DEFAULT_MASK_COLOR);
        widthRate = ta.getFloat(R.styleable.ViewfinderMaskView_widthRate, 0.75f);
        boolean isPrime = ta.getBoolean(R.styleable.ViewfinderMaskView_prime, false);
        // With prime set no corner images are loaded, and onDraw skips every corner.
        if (isPrime) {
            leftTopImage = null;
            rightTopImage = null;
            leftBottomImage = null;
            rightBottomImage = null;
        } else {
            leftTopImage = loadBitmap(ta, R.styleable.ViewfinderMaskView_leftTopImage, R.drawable.scan_1);
            rightTopImage = loadBitmap(ta, R.styleable.ViewfinderMaskView_rightTopImage, R.drawable.scan_2);
            leftBottomImage = loadBitmap(ta, R.styleable.ViewfinderMaskView_leftBottomImage, R.drawable.scan_3);
            rightBottomImage = loadBitmap(ta, R.styleable.ViewfinderMaskView_rightBottomImage, R.drawable.scan_4);
        }
        // Recycled only after all attributes are read, since the TypedArray cannot be used
        // afterwards.
        ta.recycle();

        // widthRate must lie in (0, 1]; for example 1.2 or 0 throws here, after the bitmaps are
        // already decoded.
        if (widthRate > 1 || widthRate <= 0) {
            throw new IllegalArgumentException("widthRate > 1 || widthRate <= 0, widthRate=" + widthRate);
        }

        initPaint();
    }

    /**
     * Returns null when there is no camera, when reading its parameters throws or when it reports
     * no preview size.
     */
    public Rect getScanRect(Camera camera, int previewViewHeight, int previewViewWidth) {
        if (null == camera) {
            return null;
        }

        RectF rect = new RectF(frameLeft, frameTop, frameWidth + frameLeft, frameHeight + frameTop);

        // 界面坐标和相机坐标是呈90度角，所以需要翻转一下
        Camera.Size cameraSize = null;
        try {
            Camera.Parameters parameters = camera.getParameters();
            cameraSize = parameters.getPreviewSize();
        } catch (Exception e) {
            return null;
        }

        if (null == cameraSize) {
            return null;
        }

        // previewViewHeight becomes the larger side and previewViewWidth the smaller, so the two
        // parameters are interchangeable.
        int previewViewLongSide = Math.max(previewViewHeight, previewViewWidth);
        previewViewWidth = Math.min(previewViewHeight, previewViewWidth);
        previewViewHeight = previewViewLongSide;


        double cameraLongSide = Math.max(cameraSize.height, cameraSize.width);
        double cameraShortSide = Math.min(cameraSize.height, cameraSize.width);


        // Scale factors from view pixels to preview pixels: a 1080x1920 view with a 1920x1080
        // preview gives 1.0 for both.
        double widthRate = cameraLongSide / previewViewHeight;
        double heightRate = cameraShortSide / previewViewWidth;
        // Swaps by comparing values rather than always transposing; for the frame from onDraw at
        // 1080x1920 with rate 0.75, (135, 420, 945, 1230) becomes (420, 135, 1230, 945).
        float left = Math.max(rect.left, rect.top);
        float top = Math.min(rect.left, rect.top);
        rect.left = left;
        rect.top = top;

        float right = Math.max(rect.right, rect.bottom);
        float bottom = Math.min(rect.right, rect.bottom);
        rect.right = right;
        rect.bottom = bottom;
        // Each edge is scaled and rounded up, so fractional results grow toward the larger
        // integer.
        return new Rect((int) Math.ceil(rect.left * widthRate)
                , (int) Math.ceil(rect.top * heightRate)
                , (int) Math.ceil(rect.right * widthRate)
                , (int) Math.ceil(rect.bottom * heightRate));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 中间的扫描框，你要修改扫描框的大小，在这里
        float top = (viewSize.getHeight() - viewSize.getWidth()) / 2F;
        float width = viewSize.getWidth() * widthRate;
        frameWidth = width;
        frameHeight = width;
        frameLeft = (viewSize.getWidth() - width) / 2F;
        frameTop = top;

        // Built once per size, since onSizeChanged resets it; later draws reuse it even though the
        // frame fields are rewritten.
        if (maskPath.isEmpty()) {
            maskPath.moveTo(frameLeft, frameTop);
            maskPath.rLineTo(frameWidth, 0);
            maskPath.rLineTo(0, frameHeight);
            maskPath.rLineTo(-frameWidth, 0);
            maskPath.rLineTo(0, -frameHeight);
            maskPath.close();
        }

        // 上下左右的黑布阴影
        canvas.drawColor(maskColor);

        canvas.drawPath(maskPath, maskPaint);

        if (null != leftTopImage) {
            canvas.drawBitmap(leftTopImage, frameLeft, top, bitmapPaint);
        }

        if (null != leftBottomImage) {
            // Bottom corners are raised by their own height and right corners moved left by their
            // own width, so every image sits inside the frame.
            canvas.drawBitmap(leftBottomImage, frameLeft, frameTop + frameHeight - leftBottomImage.getHeight(), bitmapPaint);
        }
        // 四个小角
        if (null != rightTopImage) {
            canvas.drawBitmap(rightTopImage, frameLeft + frameWidth - rightTopImage.getWidth(), top, bitmapPaint);
        }
        if (null != rightBottomImage) {
            canvas.drawBitmap(rightBottomImage, frameLeft + frameWidth - rightBottomImage.getWidth(), frameTop + frameHeight - rightBottomImage.getHeight(), bitmapPaint);
        }


    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewSize = new Size(w, h);
        // Empties the cached path so the next onDraw rebuilds it for the new size.
        maskPath.reset();
    }

    /**
     * Black at alpha 180 of 255, used when no maskColor attribute is given.
     */
    public static final int DEFAULT_MASK_COLOR = Color.argb(180, 0, 0, 0);
}
