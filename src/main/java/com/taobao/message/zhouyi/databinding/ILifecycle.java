package com.taobao.message.zhouyi.databinding;

/**
 * Told of the page's lifecycle: its views were created, it resumed, paused, stopped or was
 * destroyed.
 */
public interface ILifecycle {
    void onActivityPause();

    void onActivityResume();

    void onActivityStop();

    void onActivityDestory();

    void onViewCreated();
}
