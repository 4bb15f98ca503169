/*
 * Contract for a popup that can be shown from a context and JSON params or from a plain params
 * map. Its retry callback receives a params map.
 */
package app.dinamic.event;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 弹窗
 */

public interface PopUpAction {
    /**
     * 自己拼装一些必要的参数和点击回调后，弹出弹窗
     */
    void show2(Context context, JSONObject params);

    void setCallback(RetryCallback callback);

    void showWithParams(Map<String, Object> params);

    interface RetryCallback{
        /**
         * 重试回调
         */
        void retry(Map<String, Object> params);
    }
}
