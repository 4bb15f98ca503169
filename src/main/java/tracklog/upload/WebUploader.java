/*
 * Reuses CacheUploader's memory-plus-database flow for web logs, changing only the store name,
 * upload channel and queue key "w".
 */
package tracklog.upload;

import android.content.Context;

/**
 * 上传 web 日志，使用单独的db和队列类型
 */

public class WebUploader extends CacheUploader {

    public WebUploader(Context context) {
        super(context);
    }

    @Override
    public String getDbName() {
        return "nlog_web_tmp_db";
    }

    @Override
    public String getLogChannel() {
        return "web";
    }

    @Override
    public String getQueueKey() {
        return "w";
    }
}
