package com.taobao.message.chat.message.video.protocal;

/**
 * What a channel tells the chat about its short videos, registered per account and data source:
 * the recorder scene its videos are shot under (null for the default scene).
 */
public interface IVideoService {

    String getScene(String identifier, String dataSource);
}
