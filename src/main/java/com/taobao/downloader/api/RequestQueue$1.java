/*
 * Runs the dispatch loop of one request queue. It blocks on the queue's priority waiting queue and
 * finishes requests that were paused or cancelled while waiting. Requests whose target file is
 * already cached are completed without any download, and the rest are handed to the queue's
 * network pool as request tasks. The loop ends only when the blocking take is interrupted, as when
 * stop() calls shutdownNow on the dispatch executor.
 */
package com.taobao.downloader.api;

import com.taobao.downloader.core.RequestTask;
import com.taobao.downloader.util.DLog;

//起队列
public class RequestQueue$1 implements Runnable {
    /**
     * Queue whose waiting queue, network executor and sequence number this loop uses.
     */
    public final RequestQueue queue;

    public RequestQueue$1(RequestQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        while (true) {
            try {
                //take阻塞出队列
                final Request curRequest = this.queue.waitingQueue.take();
                if (curRequest == null) {
                    continue;
                }
                //检测请求是否关闭
                if (curRequest.checkIsPauseOrCancel()) {
                    DLog.w("RequestQueue", "dispatch break", curRequest.getSeq());
                    curRequest.finish();
                    continue;
                }
                //检测请求是否已经完成
                boolean isFinished = curRequest.isCacheHit();
                if (isFinished) {
                    if (DLog.isPrintLog(2))
                        DLog.i("RequestQueue", "dispatch end", curRequest.getSeq(), "reason", "request hit target file cache");
                    // Status and the fromCache flag are set before finish() so the finished
                    // request already reflects the cache hit.
                    curRequest.setStatus(Request.Status.COMPLETED);
                    curRequest.getResponse().fromCache = true;
                    curRequest.finish();
                    continue;
                }
                //将request分发到执行队列中
                this.queue.networkExecutor.execute(new RequestTask(curRequest));
            } catch (InterruptedException e) {
                DLog.w("RequestQueue", "dispatch", this.queue.getQueueSeq(), "exit as InterruptedException");
                // Leaving the loop ends the single dispatch thread, and start() cannot launch it
                // again because the started flag stays true.
                break;
            }
        }
    }
}
