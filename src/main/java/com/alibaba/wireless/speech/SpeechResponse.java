/*
 * One event from speech recognition: a type taken from the five TYPE_ constants, a message, and a
 * code. LstAsrPlugin reads the message as recognized text and passes the code to reporting.
 */
package com.alibaba.wireless.speech;

import androidx.annotation.Keep;

@Keep
public class SpeechResponse {

    public static final int TYPE_RECOGNIZED_STARTED = 1;

    public static final int TYPE_TASK_FAILED = 2;

    public static final int TYPE_RECOGNIZED_RESULT_CHANGED = 3;

    public static final int TYPE_RECOGNIZED_COMPLETED = 4;

    public static final int TYPE_CHANNEL_CLOSED = 5;

    public int type;

    public String message;

    public int code;

    public SpeechResponse(int type, String message, int code) {
        this.type = type;
        this.message = message;
        this.code = code;
    }
}
