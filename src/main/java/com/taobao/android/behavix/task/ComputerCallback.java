package com.taobao.android.behavix.task;

import com.alibaba.fastjson.JSONObject;

/**
 * Told how a model computation ended, with the model's name.
 */
public interface ComputerCallback {

    void onError(String modelName, String errorCode, String errorMessage, JSONObject result);

    void onSuccess(String modelName, JSONObject result);
}
