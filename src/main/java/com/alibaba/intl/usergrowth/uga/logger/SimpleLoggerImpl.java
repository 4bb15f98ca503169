/*
 * Filters each call by severity and formats the message with String.format. Each method runs only
 * when the configured level is at or below that method's constant. If the format string and its
 * arguments do not match, a fallback message that embeds both is built instead.
 */
package com.alibaba.intl.usergrowth.uga.logger;

import java.util.Arrays;
import java.util.Locale;

public class SimpleLoggerImpl implements Logger {
    public static final String LOGTAG = "UgaClient";

    public static String formatErrorMessage = "Error formating log message: %s, with params: %s";

    /**
     * The default threshold is INFO (4), so verbose (2) and debug (3) calls are filtered out,
     * while warn (5) passes because 4 <= 5.
     */
    public int level = Logger.INFO;

    @Override
    public void setLevel(final int level) {
        this.level = level;
    }

    @Override
    public void verbose(final String msg, final Object... objects) {
        // A lower level lets more calls through: setLevel(2) enables all six methods, and
        // setLevel(7) leaves only Assert.
        if (level <= Logger.VERBOSE) {
            try {
                // Locale.US keeps numbers the same on every device, so "%.2f" with 1.5 gives
                // "1.50" rather than "1,50".
                String.format(Locale.US, msg, objects);
            } catch (Exception e) {
                // A mismatch such as "%d" given a String throws, and this path builds a message
                // with the raw pattern and Arrays.toString of the arguments, for example "[abc]".
                String.format(Locale.US, formatErrorMessage, msg, Arrays.toString(objects));
            }
        }
    }

    @Override
    public void debug(final String msg, final Object... objects) {
        if (level <= Logger.DEBUG) {
            try {
                String.format(Locale.US, msg, objects);
            } catch (Exception e) {
                String.format(Locale.US, formatErrorMessage, msg, Arrays.toString(objects));
            }
        }
    }

    @Override
    public void info(final String msg, final Object... objects) {
        if (level <= Logger.INFO) {
            try {
                String.format(Locale.US, msg, objects);
            } catch (Exception e) {
                String.format(Locale.US, formatErrorMessage, msg, Arrays.toString(objects));
            }
        }
    }

    @Override
    public void warn(final String msg, final Object... objects) {
        if (level <= Logger.WARN) {
            try {
                String.format(Locale.US, msg, objects);
            } catch (Exception e) {
                String.format(Locale.US, formatErrorMessage, msg, Arrays.toString(objects));
            }
        }
    }

    @Override
    public void error(final String msg, final Object... objects) {
        if (level <= Logger.ERROR) {
            try {
                String.format(Locale.US, msg, objects);
            } catch (Exception e) {
                String.format(Locale.US, formatErrorMessage, msg, Arrays.toString(objects));
            }
        }
    }

    @Override
    public void Assert(final String msg, final Object... objects) {
        // ASSERT is the highest constant (7), so this method passes for any level from 2 to 7.
        if (level <= Logger.ASSERT) {
            try {
                String.format(Locale.US, msg, objects);
            } catch (Exception e) {
                String.format(Locale.US, formatErrorMessage, msg, Arrays.toString(objects));
            }
        }
    }
}
