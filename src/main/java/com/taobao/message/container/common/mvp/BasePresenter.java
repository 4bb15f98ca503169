package com.taobao.message.container.common.mvp;

/**
 * A presenter started when its component mounts and ended when it unmounts.
 */
public interface BasePresenter {
    void start();

    void end();
}
