// Stand-in for the Alibaba uploader SDK (com.uploader.export): the result of a finished upload.
package com.uploader.export;

import java.util.Map;

public interface ITaskResult {
    /** Where the uploaded file can be fetched. */
    String getFileUrl();

    /** What the upload server answered besides the URL. */
    Map<String, String> getResult();

    /** The upload server's business answer (JSON text). */
    String getBizResult();
}
