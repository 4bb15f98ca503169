/*
 * Video attachment parameters: the path and MIME type base plus a final duration, with the
 * constructor taking the path first and passing the MIME type first to super.
 */
package com.taobao.message.datasdk.facade.message.param;

import androidx.annotation.NonNull;

public class VideoParam extends AttachmentParam{
    /**
     * duration for video, audio
     */
    public final int duration;

    public VideoParam(@NonNull String path, int duration,@NonNull String mimeType) {
        super(mimeType, path);
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }
}
