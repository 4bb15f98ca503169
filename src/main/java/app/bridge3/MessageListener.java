package app.bridge3;

/**
 * 消息桥接的监听器
 */
public interface MessageListener {


    /**
     * 处理cmd消息
     */
    public String handleCommand(String cmd, String str);

}
