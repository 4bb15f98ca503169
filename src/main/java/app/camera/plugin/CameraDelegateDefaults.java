/*
 * Static fallbacks for CameraViewDelegate methods. postProcessPhoto and createPreviewCallback
 * return null, which CameraPlatformView reads as "keep the rotated photo" and "no preview
 * callback". attachView and disposeDelegate do nothing.
 */
package app.camera.plugin;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;

import androidx.annotation.NonNull;

public final class CameraDelegateDefaults {

  public static Bitmap postProcessPhoto(
      CameraViewDelegate delegate, @NonNull Bitmap bitmap, @NonNull Camera camera) {
    return null;
  }

  public static Camera.PreviewCallback createPreviewCallback(
      CameraViewDelegate delegate, @NonNull Camera camera) {
    return null;
  }

  public static void attachView(CameraViewDelegate delegate, @NonNull View rootView) {
  }

  public static void disposeDelegate(CameraViewDelegate delegate) {}
}
