/*
 * Gives every logger a call that asks the shared LogFilter, keyed by getLevel, whether to accept a
 * record.
 */
package app.logger2;

public abstract class BaseLogger implements LogSink {
    @Override
    public Boolean call(LogRecord logRecord) {
        return LogFilter.getInstance().shouldLog(logRecord, this.getLevel());
    }
}
