package com.taobao.message.chat.component.audioinput.base;

/**
 * The voice recorder's presenter: it turns the voice button's actions into a recording and sends
 * it.
 */
public interface IAudioRecordPresenter {
}
