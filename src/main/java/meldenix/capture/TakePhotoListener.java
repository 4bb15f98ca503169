/*
 * Callback asking the implementer to capture a photo right away.
 */
package meldenix.capture;

public interface TakePhotoListener {
    void takePhotoNow();
}
