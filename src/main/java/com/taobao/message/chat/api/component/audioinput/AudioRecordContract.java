package com.taobao.message.chat.api.component.audioinput;

import com.taobao.message.container.common.component.IComponentized;

/**
 * The voice recorder of a chat page, as other components see it: it records while the input's
 * voice button is held (the voice_state_changed events) and sends the recording.
 */
public interface AudioRecordContract {

    interface IAudioInput extends IComponentized<Object> {
    }
}
