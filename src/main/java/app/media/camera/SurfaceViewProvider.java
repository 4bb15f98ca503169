/*
 * Adapts one SurfaceView to SurfaceProvider: the holder is read from the view on each call and the
 * view itself is returned unchanged.
 */
package app.media.camera;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SurfaceViewProvider implements SurfaceProvider {
    public SurfaceView surfaceView;

    /**
     * The view is stored as given, with no null check, so getHolder fails later if null was
     * passed.
     */
    public SurfaceViewProvider(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public SurfaceHolder getHolder() {
        return surfaceView.getHolder();
    }

    @Override
    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    @Override
    public void addCallback(CameraCallback cb) {

    }

    @Override
    public void removeCallback(CameraCallback cb) {

    }

    @Override
    public void notifyCallback(CameraCallback cb) {

    }
}
