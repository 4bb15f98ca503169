// Stand-in for the Phenix image library (com.taobao.phenix.animate): an animated image (GIF/WebP), a bitmap
// drawable that Phenix hands back. Animated images are decoded to their first frame here, so none is
// made; the type exists for the callers' checks.
package com.taobao.phenix.animate;

import android.graphics.drawable.BitmapDrawable;

public class AnimatedImageDrawable extends BitmapDrawable {
    private int maxLoopCount;

    /** How many times the animation plays; kept, with no animation to play here. */
    public void setMaxLoopCount(int count) {
        maxLoopCount = count;
    }

    /** Only the first frame is decoded here: one frame, no duration. */
    public int getFrameCount() {
        return 1;
    }

    public int getDurationMs() {
        return 0;
    }

    public void start() {
    }

    public void stop() {
    }
}
