/*
 * Contract for log sinks: a bit level for filtering, a sync flag, and the inherited Boolean
 * mapping that gates handle.
 */
package app.logger;

import util.function.Mapper;

public interface LogHandler<T> extends Mapper<T, Boolean>
{
    int getLevel();
    void handle(T data);
    boolean isSync();
}
