/*
 * Mutable holder for one log entry: level, tag, message, detail text and an optional throwable,
 * set through setters and read by the filter and sinks.
 */
package app.logger2;

import com.tmall.ighw.logger.LogLevel;

public class LogRecord {
    /**
     * May be null. AndroidLogger, CollectorLogger and TLogLogger treat null as debug, while
     * LogFilter's pattern check throws on it and accepts the record.
     */
    public LogLevel level;
    public String tag;
    public String message;
    public String detail;
    public Throwable throwable;

    public LogLevel getLevel() {
        return level;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
