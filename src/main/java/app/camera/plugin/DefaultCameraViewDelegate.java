/*
 * Default delegate: supplies a square-camera layout, sizes the preview from the screen and the
 * picture from the preview, and crops photos to a centered square. It falls back to the no-op
 * defaults for the preview callback, attach and dispose.
 */
package app.camera.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.alibaba.wireless.flutter.plugin.media.R;

import camera.preview.CameraSizes;

public class DefaultCameraViewDelegate implements CameraViewDelegate {

    @Override
    public int getLayoutId() {
        return R.layout.layout_media_plugin_square_camera;
    }

    @Override
    public int getSurfaceViewId() {
        return R.id.surface_view;
    }

    @Override
    public Camera.Parameters configureParameters(@NonNull Context context,
                                                 @NonNull Camera.Parameters params) {
        // Reads the default display's size in pixels; CameraSizes then picks the preview size
        // matched to it.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        Point point = new Point();
        d.getSize(point);

        Point previewSize = CameraSizes.findBestPreviewSize(params, point);
        params.setPreviewSize(previewSize.x, previewSize.y);
        String previewSizeLog = "preview: (width, height) = " + previewSize;

        // The picture size is chosen against the chosen preview size, not against the screen. The
        // same params object is changed in place and returned.
        Camera.Size pictureSize = CameraSizes.findBestPictureSize(params, previewSize);
        params.setPictureSize(pictureSize.width, pictureSize.height);
        String pictureSizeLog = "picture: (width, height) = " + previewSize;
        return params;
    }

    @Override
    public Bitmap postProcessPhoto(@NonNull Bitmap bitmap, @NonNull Camera camera) {
        // The crop side is the shorter edge, centered on the longer one; for a 3000x4000 bitmap,
        // hw is 3000, y is (4000-3000)/2 = 500, and the result is 3000x3000 taken from (0, 500).
        int hw = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int x = 0;
        int y = 0;
        if (bitmap.getWidth() == hw) {
            y = (bitmap.getHeight() - hw) / 2;
        } else {
            x = (bitmap.getWidth() - hw) / 2;
        }
        return Bitmap.createBitmap(bitmap, x, y, hw, hw);
    }

    @Override
    public Camera.PreviewCallback createPreviewCallback(@NonNull Camera camera) {
        return CameraDelegateDefaults.createPreviewCallback(this, camera);
    }

    @Override
    public void attachView(@NonNull View rootView) {
        CameraDelegateDefaults.attachView(this, rootView);
    }

    @Override
    public void dispose() {
        CameraDelegateDefaults.disposeDelegate(this);
    }
}
