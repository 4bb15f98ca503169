// Stand-in for the Alibaba uploader SDK (com.uploader.export): what the app hands the uploader.
package com.uploader.export;

public interface IUploaderDependency {
    IUploaderEnvironment getEnvironment();

    IUploaderLog getLog();
}
