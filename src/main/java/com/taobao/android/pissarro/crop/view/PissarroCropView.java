package com.taobao.android.pissarro.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The crop screen's view: the picture (which can be turned in steps) under a frame of the target
 * aspect ratio, centred and as large as fits. getCroppedBitmap gives the part of the turned
 * picture inside the frame, or the whole turned picture when no ratio is set.
 */
public class PissarroCropView extends FrameLayout {

    private final CropImageView cropImageView;
    private final OverlayView overlayView;

    public PissarroCropView(Context context) {
        this(context, null);
    }

    public PissarroCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropImageView = new CropImageView(context);
        overlayView = new OverlayView(context, cropImageView);
        addView(cropImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CropImageView getCropImageView() {
        return cropImageView;
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }

    public void rotateByAngle(float angle) {
        cropImageView.rotateByAngle(angle);
        overlayView.invalidate();
    }

    /** Back to the picture as given: no turn. */
    public void reset() {
        cropImageView.angle = 0;
        cropImageView.showRotated();
        overlayView.invalidate();
    }

    public Bitmap getCroppedBitmap() {
        Bitmap rotated = cropImageView.getRotatedBitmap();
        if (rotated == null) {
            return null;
        }
        float ratio = cropImageView.targetAspectRatio;
        if (ratio <= 0) {
            return rotated;
        }
        int w = rotated.getWidth();
        int h = rotated.getHeight();
        int cw = w;
        int ch = Math.round(w / ratio);
        if (ch > h) {
            ch = h;
            cw = Math.round(h * ratio);
        }
        return Bitmap.createBitmap(rotated, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
    }

    /** The picture being cropped. */
    public static class CropImageView extends ImageView {
        Bitmap source;
        float angle;
        float targetAspectRatio;
        boolean wrapCropBounds = true;

        CropImageView(Context context) {
            super(context);
            setScaleType(ScaleType.FIT_CENTER);
        }

        @Override
        public void setImageBitmap(Bitmap bm) {
            source = bm;
            showRotated();
        }

        /** Width over height of the frame; 0 or less for no frame. */
        public void setTargetAspectRatio(float ratio) {
            targetAspectRatio = ratio;
            invalidate();
            if (getParent() instanceof PissarroCropView) {
                ((PissarroCropView) getParent()).overlayView.invalidate();
            }
        }

        public void setImageToWrapCropBounds(boolean wrap) {
            wrapCropBounds = wrap;
        }

        void rotateByAngle(float delta) {
            angle = ((angle + delta) % 360 + 360) % 360;
            showRotated();
        }

        void showRotated() {
            super.setImageBitmap(getRotatedBitmap());
        }

        Bitmap getRotatedBitmap() {
            if (source == null || angle == 0) {
                return source;
            }
            Matrix m = new Matrix();
            m.postRotate(angle);
            return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
        }
    }

    /** The frame drawn over the picture, with the outside dimmed. */
    public static class OverlayView extends View {
        private final CropImageView image;
        private final Paint dim = new Paint();
        private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int freestyleCropMode;

        OverlayView(Context context, CropImageView image) {
            super(context);
            this.image = image;
            dim.setColor(0x99000000);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(3f);
            frame.setColor(Color.WHITE);
        }

        /** 0: the frame keeps its ratio; other modes let the user move its edges. */
        public void setFreestyleCropMode(int mode) {
            freestyleCropMode = mode;
        }

        public int getFreestyleCropMode() {
            return freestyleCropMode;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float ratio = image.targetAspectRatio;
            if (ratio <= 0 || getWidth() == 0) {
                return;
            }
            float w = getWidth();
            float h = w / ratio;
            if (h > getHeight()) {
                h = getHeight();
                w = h * ratio;
            }
            RectF r = new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
            canvas.drawRect(0, 0, getWidth(), r.top, dim);
            canvas.drawRect(0, r.bottom, getWidth(), getHeight(), dim);
            canvas.drawRect(0, r.top, r.left, r.bottom, dim);
            canvas.drawRect(r.right, r.top, getWidth(), r.bottom, dim);
            canvas.drawRect(r, frame);
        }
    }
}
