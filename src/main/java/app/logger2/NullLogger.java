/*
 * Log sink that takes construction arguments and records but produces nothing; its filter type key
 * is bit value 8.
 */
package app.logger2;

public class NullLogger extends BaseLogger {
    public NullLogger(long ignoredFirst, long ignoredSecond) {

    }

    @Override
    public void handle(LogRecord logRecord) {
        // Discards every record.
    }

    @Override
    public int getLevel() {
        return 1 << 3;
    }

    @Override
    public boolean isSync() {
        return false;
    }
}
