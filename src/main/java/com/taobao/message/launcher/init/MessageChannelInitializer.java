package com.taobao.message.launcher.init;

/**
 * Starts and stops the services of one channel (im_cc, im_bc ...) for one account; registered per
 * identifier and channel in SdkInitContainer.
 */
public interface MessageChannelInitializer {
    void initService();

    void startReceiveMessage();

    void unInit();
}
