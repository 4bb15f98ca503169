/*
 * Binds the generic LogHandler contract to LogRecord for log sinks.
 */
package app.logger2;

import app.logger.LogHandler;

public interface LogSink extends LogHandler<LogRecord> {}
