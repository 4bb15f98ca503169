/*
 * Describes a failed package download or unzip by a numeric code plus an optional custom message.
 * The codes 0 to 3 double as indexes into msgs, which is loaded from application string resources
 * when the class is initialised. getMsg prefers a message given to setMsg and otherwise falls back
 * to msgs[code].
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase.status;

import com.taobao.message.chat.R;
import com.taobao.message.kit.util.Env;

public class ExpressionPkgDownloadUnzipError {

    public final static int ERROR_NO_SDCARD = 0;
    public final static int ERROR_DOWNLOAD_ERROR = 1;
    public final static int ERROR_UNZIP_ERROR = 2;
    public final static int ERROR_OTHER = 3;

    public int code;
    public String msg;

    public static final String[] msgs = {
            Env.getApplication().getString(R.string.download_error_sdcard_not_exist),
            Env.getApplication().getString(R.string.download_error),
            Env.getApplication().getString(R.string.hybrid_app_error_unzip),
            Env.getApplication().getString(R.string.hybrid_app_error_other)
            };

    public ExpressionPkgDownloadUnzipError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        // A code outside 0 to 3 with no custom message throws ArrayIndexOutOfBoundsException.
        return msg == null ? msgs[code] : msg;
    }

    public void setMsg(String msg){
        this.msg = msg;
    }
}
