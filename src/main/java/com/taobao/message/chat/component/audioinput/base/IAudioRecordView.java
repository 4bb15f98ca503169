/*
 * Declares the button states a recording view can show and the action codes carried in intArg0 of
 * voice_state_changed events.
 */
package com.taobao.message.chat.component.audioinput.base;

public interface IAudioRecordView {

    String EVENT_VOICE_STATE_CHANGED = "voice_state_changed";

    /**
     * The presenter's switch matches these by value, so each must stay distinct.
     */
    int ACTION_START = 0;
    int ACTION_STOP = 1;
    int ACTION_CANCEL = 2;
    int ACTION_PRECANCEL = 3;
    int ACTION_RESUME = 4;
    int ACTION_SEND_AUDIO = 5;
    int ACTION_SEND = 9;
    int ACTION_SEND_TEXT = 6;
    int ACTION_TO_TEXT = 8;
    int ACTION_SEND_CANCEL = 7;

    enum ChatAudioStatusEnum {
        NORMAL, RECORD, UNAVAILABLE, CANCEL
    }

    void setChatAudioBtnStatus(ChatAudioStatusEnum status);

}
