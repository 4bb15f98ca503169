/*
 * Filter for cancelAll that matches requests bound to this queue (same queueSeq) whose tag equals
 * the given tag.
 */
package com.taobao.downloader.api;

//同组Tag的请求
public class RequestQueue$2 implements RequestQueue.RequestFilter {
    public final RequestQueue queue;

    public final String tag;

    public RequestQueue$2(RequestQueue queue, String tag) {
        this.queue = queue;
        this.tag = tag;
    }

    @Override
    public boolean apply(Request request) {
        return this.queue.queueSeq == request.queueSeq && this.tag.equals(request.tag);
    }
}
