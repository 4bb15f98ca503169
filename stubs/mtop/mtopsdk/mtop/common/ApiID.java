// Stand-in for mtopsdk.mtop.common.ApiID (Alibaba MTOP SDK): handle of an asynchronous request,
// through which it can be cancelled before its callback runs.
package mtopsdk.mtop.common;

import java.util.concurrent.Future;

public class ApiID {
    private volatile Future<?> future;
    private volatile boolean cancelled;
    private final String seqNo;

    public ApiID(Future<?> future, String seqNo) {
        this.future = future;
        this.seqNo = seqNo;
    }

    public void setFuture(Future<?> future) {
        this.future = future;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public boolean cancelApiCall() {
        cancelled = true;
        return future == null || future.cancel(true);
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
