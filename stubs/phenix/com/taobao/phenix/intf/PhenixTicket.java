// Stand-in for the Phenix image library (com.taobao.phenix.intf.PhenixTicket): the handle of one request, to cancel it.
package com.taobao.phenix.intf;

public class PhenixTicket {
    private final String url;
    private volatile boolean cancelled;
    private volatile boolean done;

    public PhenixTicket(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public boolean cancel() {
        if (done) {
            return false;
        }
        cancelled = true;
        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isDone() {
        return done;
    }

    void setDone() {
        done = true;
    }

    public boolean theSame(String other) {
        return url != null && url.equals(other);
    }
}
