package app.uploader.api;

import com.uploader.export.IUploaderDependency;

/**
 * What the app hands the uploader: environment, log and network layer.
 */
public interface UploaderModule extends IUploaderDependency {
    UploaderNetwork getNetwork();
}
