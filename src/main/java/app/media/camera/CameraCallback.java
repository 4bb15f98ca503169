/*
 * Empty marker interface, taken by the StateListener and SurfaceProvider callback methods; it
 * declares no members.
 */
package app.media.camera;

public interface CameraCallback {
}
