// Stand-in for WebRTC's EGL renderer (org.webrtc.EglRenderer, shipped inside the ARTC SDK): a
// listener that gets the next rendered frame as a bitmap.
package org.webrtc;

import android.graphics.Bitmap;

public class EglRenderer {
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }
}
