/*
 * Listener for start, stop and reset events, each passing a CameraCallback.
 */
package app.media.camera;

public interface StateListener {

    void onStart(CameraCallback cb);

    void onStop(CameraCallback cb);

    void onReset(CameraCallback cb);

}
