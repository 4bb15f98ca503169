/*
 * Runs tasks on one TimeoutHandlerThread that is created lazily and replaced whenever it is found
 * dead, for example after it quit itself for being idle. Each run first makes sure a live thread
 * exists and then posts the task. If posting fails, a fresh thread is started and the task is
 * posted once more. After terminal has been called no thread is created, so later tasks are
 * skipped.
 */
package com.taobao.message.chat.util;

import com.taobao.message.kit.core.TimeScheduler;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.MessageLog;

/**
 * 单Handler处理线程，如果handlerthread异常挂掉，会检查重创handlerthread
 */
public class SingleHandlerThreadExecutor implements TimeScheduler{

    public static final String TAG = "SingleHandlerThreadExecutor";
    public TimeoutHandlerThread mHandlerThread;
    public String mThreadName;
    public boolean mTerminal = false;
    /**
     * Keep-alive passed to each new thread. The default is -1, which disables the idle timeout.
     */
    public long mAliveTime;

    /**
     * threadName:HandlerThread名称
     */
    public SingleHandlerThreadExecutor(String threadName){
        this.mThreadName = threadName;
        //默认无保活
        this.mAliveTime = -1;
    }

    public SingleHandlerThreadExecutor(String threadName, long aliveTime){
        this.mThreadName = threadName;
        this.mAliveTime = aliveTime;
    }

    /**
     * 延迟执行
     * @param runnable 任务
     * @param time 延迟时间
     */
    @Override
    public void run(BaseRunnable runnable,long time){
        checkHandlerThread();
        // Copied to a local because terminal or a recreation can change the field between the
        // check and the post.
        TimeoutHandlerThread handlerThread = mHandlerThread;
        // A null thread means terminal was called, and the task is dropped without a log. A false
        // post means the handler could not take the task, so a new thread is tried.
        if(handlerThread != null && !handlerThread.postDelay(runnable,time)){
             if(!recreateHandlerThread(runnable,time)) {
                 MessageLog.e(TAG, "runnable failed");
             }
        }
    }

    /**
     * 即时执行
     * @param runnable 任务
     */
    @Override
    public void run(BaseRunnable runnable){
        checkHandlerThread();
        TimeoutHandlerThread handlerThread = mHandlerThread;
        if(handlerThread != null && !handlerThread.post(runnable)){
            if(!recreateHandlerThread(runnable,0)){
                MessageLog.e(TAG, "runnable failed");
            }
        }
    }

    /**
     * 停止handlerthread
     */
    public synchronized void terminal(){
        mTerminal = true;
        // quitSafely lets messages that are already due run before the looper stops.
        if(mHandlerThread != null && mHandlerThread.isAlive()) {
            mHandlerThread.quitSafely();
        }
        mHandlerThread = null;
    }

    /**
     * 检查handlerthread是否存活
     */
    private synchronized void checkHandlerThread(){
        //如果handlerthread挂掉，重新创建
        if(!mTerminal && (mHandlerThread == null || !mHandlerThread.isAlive())){
            mHandlerThread = new TimeoutHandlerThread(mThreadName,mAliveTime);
            MessageLog.e(TAG, "start thread ");
            mHandlerThread.start();
        }
    }

    /**
     * 重新handlerthread
     */
    private synchronized boolean recreateHandlerThread(BaseRunnable runnable, long time) {
        MessageLog.e(TAG, "recreateHandlerThread");
        if(mTerminal) {
            return false;
        }
        //handler线程挂了
        mHandlerThread = new TimeoutHandlerThread(mThreadName,mAliveTime);
        mHandlerThread.start();
        if(time > 0) {
            return mHandlerThread.postDelay(runnable, time);
        }else {
            return mHandlerThread.post(runnable);
        }
    }
}
