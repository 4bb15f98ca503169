// Stand-in for the Phenix image library (com.taobao.phenix.cache.memory): a bitmap drawable that can give its bitmap back.
package com.taobao.phenix.cache.memory;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class ReleasableBitmapDrawable extends BitmapDrawable {
    private boolean released;
    private boolean passable;

    /** From now on the drawable may be handed around: release() keeps its bitmap. */
    public void downgrade2Passable() {
        passable = true;
    }

    public ReleasableBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void release() {
        if (!passable) {
            released = true;
        }
    }

    public boolean isReleased() {
        return released;
    }
}
