package com.taobao.message.chat.component.messageflow.preload;

import android.view.View;

/**
 * A pool of views inflated ahead of their use: a layout is registered under a name and a view
 * type, views of it are rendered into the pool, and a row takes one from it when it shows.
 */
public interface ViewRenderPool<T> {

    void release();

    View acquire(String name, T viewType);

    void preRender(String name, T viewType, int size);

    void register(String name, T viewType, int layoutId);
}
