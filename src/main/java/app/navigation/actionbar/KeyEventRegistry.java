package app.navigation.actionbar;

/**
 * 按键事件注册接口
 *
 */
public interface KeyEventRegistry {
    /**
     * 监听某个按键
     * @param keyCode 监听的按键
     */
    void registerKeyEvent(int keyCode,String handlerName);

    /**
     * 取消按键的监听
     * @param keyCode 取消监听的按键
     */
    void unRegisterKeyEvent(int keyCode);
}
