// Stand-in for the Alibaba uploader SDK (sdk.uploader.api.UploaderModule): what the app hands the
// uploader (environment and log).
package sdk.uploader.api;

import com.uploader.export.IUploaderDependency;

public interface UploaderModule extends IUploaderDependency {
}
