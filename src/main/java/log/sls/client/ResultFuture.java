package log.sls.client;

import java.util.concurrent.Future;

/**
 * A post that is under way.
 */
public class ResultFuture<T> {
    public final Future<T> future;

    public ResultFuture(Future<T> future) {
        this.future = future;
    }
}
