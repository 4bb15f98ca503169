package com.taobao.message.zhouyi.mvvm.support.net;

/**
 * A response read into a class of its own: the model it carries is what the page shows.
 */
public interface MtopResponseData {
    Object getModel();
}
