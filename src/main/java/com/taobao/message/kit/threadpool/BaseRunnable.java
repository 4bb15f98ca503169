package com.taobao.message.kit.threadpool;

/**
 * A task of the messaging kit. Subclasses put their work in execute(); the Coordinator's thread
 * subscribers see it when it is created and just before it runs.
 */
public abstract class BaseRunnable implements Runnable {

    public BaseRunnable() {
        Coordinator.notifyRunnableInit(this);
    }

    @Override
    public void run() {
        Coordinator.notifyBeforeExecute(this);
        execute();
    }

    public abstract void execute();
}
