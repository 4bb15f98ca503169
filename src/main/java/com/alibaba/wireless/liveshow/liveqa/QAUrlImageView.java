/*
 * Image view for the live Q&A module that loads images from URLs and can crop them into circles.
 * It fills the TBLiveQAContact URL-view contract by passing calls to TUrlImageView. setCircleView
 * installs a CircleBitmapProcessor, which cuts a centred circle from each decoded bitmap and can
 * draw a ring around it.
 */
package com.alibaba.wireless.liveshow.liveqa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.taobao.pexode.PexodeOptions;
import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.taolive.qa.tbliveqaenv.TBLiveQAContact;
import com.taobao.tcommon.log.FLog;
import com.taobao.uikit.extend.feature.features.PhenixOptions;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class QAUrlImageView extends TUrlImageView implements TBLiveQAContact.ITBLiveQaUrlView {

    /**
     * The shorter constructors chain to the three-argument one with null attributes and a zero
     * default style.
     */
    public QAUrlImageView(Context context) {
        this(context, null);
    }

    public QAUrlImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QAUrlImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageUrl(String img) {
        super.setImageUrl(img);
    }

    @Override
    public void setCircleView() {
        // The no-argument processor has a zero border, so images become plain circles with no
        // ring.
        super.setPhenixOptions(new PhenixOptions().bitmapProcessors(new CircleBitmapProcessor()));
    }

    @Override
    public void setSkipAutoSize(boolean isSkip) {
        // Always passes true to the superclass, whatever isSkip is.
        super.setSkipAutoSize(true);
    }

    /**
     * create the circle bitmap processor.
     */
    public static class CircleBitmapProcessor implements BitmapProcessor {

        /**
         * Divisor for the border width rather than a radius: border = innerRadius / radius, and
         * zero or less means no border.
         */
        public final float radius;
        public final int color;

        public CircleBitmapProcessor() {
            this(0, 0);
        }

        public CircleBitmapProcessor(float borderWidthProportion, int borderColor) {
            this.radius = borderWidthProportion;
            this.color = borderColor;
        }

        @Override
        public String getId() {
            // The id encodes both settings, so processors with different settings give different
            // ids; the default gives W0.0$C0.
            return "W" + radius + "$C" + color;
        }

        @Override
        public Bitmap process(@NonNull String path, @NonNull BitmapSupplier supplier,
                              @NonNull Bitmap src) {
            // c is the side of the largest centred square, and the zero-or-negative offsets centre
            // the longer side in it; a 200x100 source gives c = 100, widthOffset = -50,
            // heightOffset = 0.
            final int c = Math.min(src.getWidth(), src.getHeight());
            final int widthOffset = (c - src.getWidth()) / 2;
            final int heightOffset = (c - src.getHeight()) / 2;

            float borderWidth = 0;
            float innerRadius = c / 2.0f;
            float outerRadius = innerRadius;
            // Example: c = 100 and radius = 10 give borderWidth 5 and outerRadius 55, so the
            // output is 110 pixels square.
            if (radius > 0) {
                borderWidth = innerRadius / radius;
                outerRadius += borderWidth;
            }

            final int size = (int)(outerRadius * 2);
            Bitmap dest = null;
            try {
                // Falls back to the Pexode default config when the source reports none.
                final Bitmap.Config cfg = src.getConfig() != null ? src.getConfig() : PexodeOptions.CONFIG;
                dest = supplier.get(size, size, cfg);
            } catch (OutOfMemoryError oom) {
                FLog.e("Effects4Phenix", "Effects OOM", oom);
                return null;
            }
            Canvas canvas = new Canvas(dest);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            if (widthOffset != 0 || heightOffset != 0) {
                Matrix matrix = new Matrix();
                matrix.setTranslate(widthOffset, heightOffset);
                shader.setLocalMatrix(matrix);
            }
            paint.setShader(shader);
            paint.setAntiAlias(true);
            canvas.drawCircle(outerRadius, outerRadius, innerRadius, paint);
            if (radius > 0) {
                Path path1 = new Path();
                Paint paint1 = new Paint();
                paint1.setStyle(Paint.Style.STROKE);
                paint1.setAntiAlias(true);
                paint1.setColor(color);
                paint1.setStrokeWidth(borderWidth);
                // A stroke is centred on its path, so this radius makes it span innerRadius to
                // outerRadius; for example, 52.5 with width 5 covers 50 to 55.
                float circleRadius = outerRadius - borderWidth / 2;
                path1.addCircle(outerRadius, outerRadius, circleRadius,
                        Path.Direction.CCW);
                canvas.drawPath(path1, paint1);
            }
            return dest;
        }

    }
}
