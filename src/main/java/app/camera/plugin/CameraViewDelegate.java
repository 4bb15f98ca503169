/*
 * Hooks a camera view uses to pick its layout and SurfaceView, tune camera parameters,
 * post-process photos, supply a preview callback and react to attach and dispose.
 */
package app.camera.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;

import androidx.annotation.NonNull;

public interface CameraViewDelegate {

    /**
     * {@code @LayoutRes}
     *
     * @return layout id
     */
    int getLayoutId();

    /**
     * {@code @IdRes}
     *
     * @return surface view id
     */
    int getSurfaceViewId();

    Camera.Parameters configureParameters(
        @NonNull Context context, @NonNull Camera.Parameters defaultParameters);

    /**
     * Returning null keeps the unprocessed bitmap.
     */
    Bitmap postProcessPhoto(@NonNull Bitmap bitmap, @NonNull Camera camera);

    Camera.PreviewCallback createPreviewCallback(@NonNull Camera camera);

    void attachView(@NonNull View rootView);

    void dispose();
}
