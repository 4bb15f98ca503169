// Stand-in for the Phenix image library (com.taobao.phenix.animate): an animated image (GIF/WebP). Animated images are decoded to their first frame here, so
// none is made; the type exists for the callers' checks.
package com.taobao.phenix.animate;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class AnimatedImageDrawable extends Drawable {
    public void start() {
    }

    public void stop() {
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
