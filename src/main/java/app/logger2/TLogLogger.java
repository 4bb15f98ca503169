/*
 * Sends log records to TLog. handle first joins tag and message into one TLog tag, then picks the
 * TLog call by level. The throwable is handled differently per branch. Info, debug, verbose and
 * the default append its message to the detail, while warn and error pass its message as a
 * separate argument. Only a null level passes the throwable object itself.
 */
package app.logger2;

import android.text.TextUtils;

import com.taobao.tao.log.TLog;

public class TLogLogger extends BaseLogger {
    /**
     * Joins the non-empty parts with a dot: ("net", "retry") gives "net.retry", ("", "retry")
     * gives "retry", and two empty parts give an empty string.
     */
    public final String buildTag(String tag, String message) {
        StringBuffer msgBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(tag)) {
            msgBuffer.append(tag);
        }

        if (!TextUtils.isEmpty(message)) {
            if (!TextUtils.isEmpty(msgBuffer)) {
                msgBuffer.append(".");
            }
            msgBuffer.append(message);
        }

        return msgBuffer.toString();
    }

    @Override
    public void handle(LogRecord logRecord) {
        String tag = buildTag(logRecord.getTag(), logRecord.getMessage());

        // With no level, a throwable makes this an error entry; otherwise it is logged as debug.
        if (logRecord.getLevel() == null) {
            if (logRecord.getThrowable() != null) {
                TLog.loge(tag, logRecord.getDetail(), logRecord.getThrowable());
            } else {
                TLog.logd(tag, logRecord.getDetail());
            }
            return;
        }

        switch (logRecord.getLevel()) {
            case INFO:
                if (logRecord.getThrowable() != null) {
                    // String concatenation turns a null detail into the text "null" before the
                    // throwable's message, and a throwable with no message adds "null" after the
                    // detail.
                    TLog.logi(tag, logRecord.getDetail() + logRecord.getThrowable().getMessage());
                } else {
                    TLog.logi(tag, logRecord.getDetail());
                }
                break;
            case WARN:
                if (logRecord.getThrowable() != null) {
                    // Here the throwable's message goes as its own argument instead of being
                    // appended.
                    TLog.logw(tag, logRecord.getDetail(), logRecord.getThrowable().getMessage());
                } else {
                    TLog.logw(tag, logRecord.getDetail());
                }
                break;
            case DEBUG:
                if (logRecord.getThrowable() != null) {
                    TLog.logd(tag, logRecord.getDetail() + logRecord.getThrowable().getMessage());
                } else {
                    TLog.logd(tag, logRecord.getDetail());
                }
                break;
            case ERROR:
                if (logRecord.getThrowable() != null) {
                    TLog.loge(tag, logRecord.getDetail(), logRecord.getThrowable().getMessage());
                } else {
                    TLog.loge(tag, logRecord.getDetail());
                }
                break;
            case VERBOSE:
                if (logRecord.getThrowable() != null) {
                    TLog.logv(tag, logRecord.getDetail() + logRecord.getThrowable().getMessage());
                } else {
                    TLog.logv(tag, logRecord.getDetail());
                }
                break;
            default:
                if (logRecord.getThrowable() != null) {
                    TLog.logd(tag, logRecord.getDetail() + logRecord.getThrowable().getMessage());
                } else {
                    TLog.logd(tag, logRecord.getDetail());
                }
                break;
        }
    }

    @Override
    public int getLevel() {
        // Bit value 16, this sink's type key in LogFilter.
        return 1 << 4;
    }

    @Override
    public boolean isSync() {
        return false;
    }
}
