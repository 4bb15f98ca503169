// Stand-in for the Alibaba uploader SDK (com.uploader.export.TaskError): why an upload failed.
package com.uploader.export;

public class TaskError {
    public final String code;
    public final String subcode;
    public final String info;

    public TaskError(String code, String subcode, String info) {
        this.code = code;
        this.subcode = subcode;
        this.info = info;
    }
}
