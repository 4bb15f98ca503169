/*
 * Supplies the SurfaceView and SurfaceHolder a camera draws into, plus methods to register and
 * notify CameraCallback objects.
 */
package app.media.camera;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

public  interface SurfaceProvider {

    SurfaceHolder getHolder();


    SurfaceView getSurfaceView();


    void addCallback(CameraCallback cb);

    void removeCallback(CameraCallback cb);

    void notifyCallback(CameraCallback cb);

}
