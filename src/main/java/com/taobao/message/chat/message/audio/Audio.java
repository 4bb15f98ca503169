package com.taobao.message.chat.message.audio;

/**
 * Content of an audio message in the message list: the recognised text of the voice and whether
 * that text is shown under the bubble.
 */
public class Audio {

    public String audioText;

    public boolean showText;
}
