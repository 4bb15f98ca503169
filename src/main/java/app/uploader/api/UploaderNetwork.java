package app.uploader.api;

/**
 * The uploader's network layer.
 */
public interface UploaderNetwork {
}
