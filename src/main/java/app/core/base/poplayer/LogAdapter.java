package app.core.base.poplayer;

import com.alibaba.poplayer.utils.PopLayerLog;

import app.log.Logger2;

/**
 * Sends the pop layer's log to the app's logger.
 */
public class LogAdapter implements PopLayerLog.ILogAdapter {

    @Override
    public void Logi(String tag, String message) {
        Logger2.info(tag, message);
    }

    @Override
    public void Loge(String tag, String message) {
        Logger2.warn(tag, message, null);
    }
}
