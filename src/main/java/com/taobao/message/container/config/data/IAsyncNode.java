package com.taobao.message.container.config.data;

import io.reactivex.ObservableTransformer;

/**
 * A step of the resource fetch chain that works on a stream of packages.
 */
public interface IAsyncNode<PKG> extends ObservableTransformer<PKG, PKG> {
}
