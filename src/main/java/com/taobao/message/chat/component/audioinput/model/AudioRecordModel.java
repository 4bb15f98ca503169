package com.taobao.message.chat.component.audioinput.model;

import com.taobao.message.chat.component.audioinput.base.IAudioRecordModel;

/**
 * The voice recorder's model: it holds nothing of its own.
 */
public class AudioRecordModel implements IAudioRecordModel {
}
