/*
 * Turns a download callback into a blocking wait: each callback defers to the superclass and then
 * counts down a one-shot latch that waitToFinish awaits.
 */
package com.tmall.android.dai.internal.downloader;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SyncDownloadListener  extends DownloadMonitorListener {

    public CountDownLatch lock = new CountDownLatch(1);
    public volatile boolean isFinish = false;

    public SyncDownloadListener(String bizTag, String fileName, String extendArg) {
        super(bizTag,fileName,extendArg);
    }

    @Override
    public void onDownloadError(String requestUrl, int errorCode, String msg) {
        super.onDownloadError(requestUrl,errorCode,msg);
        lock.countDown();
    }

    @Override
    public void onDownloadFinish(String requestUrl, String filePath) {
        super.onDownloadFinish(requestUrl,filePath);
        lock.countDown();
    }

    /**
     * Waits at most 10 minutes and returns silently on timeout or interruption, so callers must
     * check the subclass result. Setting isFinish skips the wait.
     */
    public void waitToFinish(){
        if (!isFinish){
            try {
                lock.await(10, TimeUnit.MINUTES);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
