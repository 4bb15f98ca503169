package lnn.camera;

import android.hardware.Camera;

/**
 * Receives a taken picture with the rotation (degrees) that makes it upright.
 */
public interface PictureCallback {

    void onPictureTaken(byte[] data, Camera camera, int orientation);
}
