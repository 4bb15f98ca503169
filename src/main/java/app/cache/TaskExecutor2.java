/*
 * Declares a scheduler that takes a runnable and an int and returns a Future.
 */
package app.cache;

import java.util.concurrent.Future;

public interface TaskExecutor2 {

    Future<?> schedule(final Runnable runnable, int i);

}
