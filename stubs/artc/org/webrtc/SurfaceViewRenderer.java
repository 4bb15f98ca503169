// Stand-in for WebRTC's video view (org.webrtc.SurfaceViewRenderer, shipped inside the ARTC SDK): the
// surface a call's video is drawn on, bound to the engine's EGL context and mirrored or not. Frame listeners wait for the next rendered frame, scaled by
// their factor, and are then dropped; with no capture here no frame is rendered.
package org.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.LinkedHashMap;
import java.util.Map;

public class SurfaceViewRenderer extends SurfaceView {
    private RendererCommon.ScalingType scalingType;
    private EglBase.Context eglContext;
    private boolean mirror;
    private final Map<EglRenderer.FrameListener, Float> frameListeners = new LinkedHashMap<>();

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Binds the view to the shared EGL context; release unbinds it. */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents events) {
        this.eglContext = sharedContext;
    }

    public void release() {
        this.eglContext = null;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public RendererCommon.ScalingType getScalingType() {
        return scalingType;
    }

    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        synchronized (frameListeners) {
            frameListeners.put(listener, scale);
        }
    }

    public void removeFrameListener(EglRenderer.FrameListener listener) {
        synchronized (frameListeners) {
            frameListeners.remove(listener);
        }
    }

    /** Draws one frame: each waiting listener gets it once, scaled by its factor. */
    public void renderFrame(Bitmap frame) {
        Map<EglRenderer.FrameListener, Float> waiting;
        synchronized (frameListeners) {
            waiting = new LinkedHashMap<>(frameListeners);
            frameListeners.clear();
        }
        for (Map.Entry<EglRenderer.FrameListener, Float> e : waiting.entrySet()) {
            float scale = e.getValue();
            Bitmap scaled = scale == 1f ? frame : Bitmap.createScaledBitmap(frame,
                    Math.max(1, (int) (frame.getWidth() * scale)), Math.max(1, (int) (frame.getHeight() * scale)), true);
            e.getKey().onFrame(scaled);
        }
    }
}
