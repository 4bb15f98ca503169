/*
 * Formats log records into one prefixed string and routes each by level to a per-level method, and
 * those methods write nothing. The constructor sets two fields. logThreadName comes from the
 * argument, or else from the application's debuggable flag. tag comes from the argument, or else
 * from the package name. handle builds the text with buildMessage and switches on the level,
 * sending a null or unmatched level to debug.
 */
package app.logger2;

import android.content.Context;
import android.text.TextUtils;

import app.cache.ProxyRegistry;
import util.concurrent.AppUtils;

public class AndroidLogger extends BaseLogger {
    /**
     * Default prefix, kept when tagName is empty and logThreadName ends up false.
     */
    public String tag = "LOGGER";
    /**
     * When true, buildMessage appends the current thread name, and an empty tagName falls back to
     * the package name.
     */
    public boolean logThreadName;

    public AndroidLogger(Boolean bDebuggable, String tagName) {
        if (bDebuggable != null) {
            logThreadName = bDebuggable;
        } else {
            try {
                Context context = ProxyRegistry.getCommonProxy().getApplicationContext();
                logThreadName = AppUtils.isDebuggable(context);
            } catch (Throwable e) {
                // Ignore
            }
        }

        // This must run after logThreadName is settled, because that flag gates the package-name
        // fallback. Example: tagName "" on a debuggable build gives the package name, while
        // tagName "net" gives "net" either way.
        if (TextUtils.isEmpty(tagName) && logThreadName) {
            try {
                Context context = ProxyRegistry.getCommonProxy().getApplicationContext();
                tag = context.getPackageName();
            } catch (Throwable e) {
                // Ignore
            }
        } else if (!TextUtils.isEmpty(tagName)) {
            this.tag = tagName;
        }
    }

    @Override
    public void handle(LogRecord logRecord) {
        // A null level would throw in the switch below, so it is handled first as debug.
        if (logRecord.getLevel() == null) {
            // buildMessage's result is passed in the tag position and the record's detail in the
            // message position.
            debug(buildMessage(logRecord.getTag(), logRecord.getMessage()), logRecord.getDetail(), logRecord.getThrowable());
            return;
        }

        switch (logRecord.getLevel()) {
            case INFO:
                info(buildMessage(logRecord.getTag(), logRecord.getMessage()), logRecord.getDetail(),
                        logRecord.getThrowable());
                break;
            case WARN:
                warn(buildMessage(logRecord.getTag(), logRecord.getMessage()), logRecord.getDetail(),
                        logRecord.getThrowable());
                break;
            case DEBUG:
                debug(buildMessage(logRecord.getTag(), logRecord.getMessage()), logRecord.getDetail(),
                        logRecord.getThrowable());
                break;
            case ERROR:
                error(buildMessage(logRecord.getTag(), logRecord.getMessage()), logRecord.getDetail(),
                        logRecord.getThrowable());
                break;
            case VERBOSE:
                verbose(buildMessage(logRecord.getTag(), logRecord.getMessage()), logRecord.getDetail(),
                        logRecord.getThrowable());
                break;
            default:
                debug(buildMessage(logRecord.getTag(), logRecord.getMessage()), logRecord.getDetail(),
                        logRecord.getThrowable());
                break;
        }
    }

    /**
     * Joins tag and message with a dot, skipping empty parts, then puts this.tag in front, plus
     * the thread name in parentheses when logThreadName is set. Example: this.tag "LOGGER", thread
     * "main", tag "net" and message "retry" give "LOGGER(main)_net.retry". If tag and message are
     * both empty the result is "LOGGER(main)", with no underscore.
     */
    public final String buildMessage(String tag, String message) {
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

        String newTagName = this.tag;
        if (logThreadName) {
            newTagName = String.format("%s(%s)", newTagName, Thread.currentThread().getName());
        }

        if (!TextUtils.isEmpty(msgBuffer)) {
            return newTagName + "_" + msgBuffer.toString();
        } else {
            return newTagName;
        }
    }

    @Override
    public int getLevel() {
        // Bit value 1, which BaseLogger.call passes to LogFilter as this sink's type key.
        return 1 << 0;
    }

    public final void debug(String tag, String message, Throwable exception) {
        // No output.
    }

    public final void error(String tag, String message, Throwable exception) {
        // No output.
    }

    public final void info(String tag, String message, Throwable exception) {
        // No output.
    }

    public final void verbose(String tag, String message, Throwable exception) {
        // No output.
    }

    public final void warn(String tag, String message, Throwable exception) {
        // No output.
    }

    @Override
    public boolean isSync() {
        return true;
    }
}
