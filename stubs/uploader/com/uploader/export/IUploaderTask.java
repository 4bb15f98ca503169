// Stand-in for the Alibaba uploader SDK (com.uploader.export.IUploaderTask): one upload task.
package com.uploader.export;

import java.util.Map;

public interface IUploaderTask {
    String getBizType();

    String getFilePath();

    String getFileType();

    Map<String, String> getMetaInfo();
}
