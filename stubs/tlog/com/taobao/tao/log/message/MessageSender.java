// Stand-in for the TLog logging SDK (com.taobao.tao.log.message): sends log messages to the log service.
package com.taobao.tao.log.message;

public interface MessageSender {
    void sendMessage(String message);
}
