// Stand-in for the Alibaba uploader SDK (sdk.uploader.api.Logger2, why an upload failed): the
// exported name of TaskError.
package sdk.uploader.api;

import com.uploader.export.TaskError;

public class Logger2 extends TaskError {
    public Logger2(String code, String subcode, String info) {
        super(code, subcode, info);
    }
}
