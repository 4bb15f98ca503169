/*
 * Turns log records into TrackRecord entries and saves them through TrackManager. handle switches
 * on the record's level and calls the matching per-level method. That method picks a one-letter
 * level code and passes the detail to emit, plus a stack trace string when a throwable is present.
 * emit stamps the entry with the current time, the process and thread ids, and values read from
 * AppInfo2, then hands it to TrackManager.saveLog.
 */
package app.logger2;

import android.os.Process;

import app.device2.AppInfo2;
import app.sdk.core.track.TrackManager;
import app.track2.TrackRecord;
import util.concurrent.StackTraces;

public class CollectorLogger extends BaseLogger {
    /**
     * The per-level methods differ only in their letter. With an exception, emit receives the
     * detail followed by the stack trace, and otherwise the detail alone.
     */
    public final void debug(String tag, String message, String detail, Throwable exception) {
        if (exception != null) {
            emit(tag, message, "d", detail, StackTraces.toStackString(exception));
        } else {
            emit(tag, message, "d", detail);
        }
    }

    public final void info(String tag, String message, String detail, Throwable exception) {
        if (exception != null) {
            emit(tag, message, "i", detail, StackTraces.toStackString(exception));
        } else {
            emit(tag, message, "i", detail);
        }
    }

    public final void verbose(String tag, String message, String detail, Throwable exception) {
        if (exception != null) {
            emit(tag, message, "v", detail, StackTraces.toStackString(exception));
        } else {
            emit(tag, message, "v", detail);
        }
    }

    public final void warn(String tag, String message, String detail, Throwable exception) {
        if (exception != null) {
            emit(tag, message, "w", detail, StackTraces.toStackString(exception));
        } else {
            emit(tag, message, "w", detail);
        }
    }

    public final void error(String tag, String message, String detail, Throwable exception) {
        if (exception != null) {
            emit(tag, message, "e", detail, StackTraces.toStackString(exception));
        } else {
            emit(tag, message, "e", detail);
        }
    }

    @Override
    public boolean isSync() {
        return true;
    }

    /**
     * args becomes the record's trailing values, so it holds one or two strings depending on
     * whether a stack trace was added. The time, pid and tid are read at the moment of the call,
     * so the tid is that of the calling thread.
     */
    public static void emit(String tag, String message, String tlogLevel, String... args) {
        TrackRecord tlogEvent = new TrackRecord(
                System.currentTimeMillis(), tag, message, "0", null, null,
                "T", "0", AppInfo2.getInstance().getImei(), AppInfo2.getInstance().getAppKey(), null, "log",
                tlogLevel, String.valueOf(Process.myPid()), String.valueOf(Process.myTid()), args);

        TrackManager.getInstance().saveLog(tlogEvent);
    }

    @Override
    public void handle(LogRecord logRecord) {
        // A null level is treated as debug, matching the default branch.
        if (logRecord.getLevel() == null) {
            debug(logRecord.getTag(), logRecord.getMessage(), logRecord.getDetail(), logRecord.getThrowable());
            return;
        }

        switch (logRecord.getLevel()) {
            case INFO:
                info(logRecord.getTag(), logRecord.getMessage(), logRecord.getDetail(), logRecord.getThrowable());
                break;
            case WARN:
                warn(logRecord.getTag(), logRecord.getMessage(), logRecord.getDetail(), logRecord.getThrowable());
                break;
            case DEBUG:
                debug(logRecord.getTag(), logRecord.getMessage(), logRecord.getDetail(), logRecord.getThrowable());
                break;
            case ERROR:
                error(logRecord.getTag(), logRecord.getMessage(), logRecord.getDetail(), logRecord.getThrowable());
                break;
            case VERBOSE:
                verbose(logRecord.getTag(), logRecord.getMessage(), logRecord.getDetail(), logRecord.getThrowable());
                break;
            default:
                debug(logRecord.getTag(), logRecord.getMessage(), logRecord.getDetail(), logRecord.getThrowable());
                break;
        }
    }

    @Override
    public int getLevel() {
        // Bit value 32, the type key LogFilter uses for this sink's sampling and pattern.
        return 1 << 5;
    }
}
