package com.taobao.message.chat.component.audioinput.base;

/**
 * The voice recorder's model; the recording itself is kept by the presenter.
 */
public interface IAudioRecordModel {
}
