package com.taobao.message.zhouyi.mvvm.support.net.mtop;

import com.taobao.message.zhouyi.databinding.model.DataLoadEvent;

/**
 * Told how a model's load goes (loading, no net, no data, success) for the data key it loads, and
 * of an error the server answered.
 */
public interface MtopModelLoadDataCallBack {
    void onLoadEvent(DataLoadEvent event, String id);

    void onLoadEvent(DataLoadEvent event, String id, Object resPOJO);

    void onError(String id, String errorCode, String errorMsg, Object err);
}
