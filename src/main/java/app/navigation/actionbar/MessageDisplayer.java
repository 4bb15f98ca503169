package app.navigation.actionbar;

import android.content.Context;

/**
 * 消息显示器
 *
 */
public interface MessageDisplayer {
    /**
     * 显示短消息
     *
     * @param context 上下文
     * @param message 消息
     */
    void showToast(Context context, String message);

    /**
     * 显示提醒消息
     *
     * @param context 上下文
     * @param title   标题
     * @param message 消息内容
     */
    void showMessage(Context context, String title, String message);

    /**
     * 格式化消息
     *
     * @param context 上下文
     * @param format  格式
     * @param params  格式参数
     */
    void showFormattedMessage(Context context, String format, String... params);
}
