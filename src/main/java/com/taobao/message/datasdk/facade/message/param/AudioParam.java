/*
 * Audio attachment parameters that add a final duration to the path and MIME type base. They also
 * carry three optional, mutable extras: transcribed text, whether to show it, and a sound wave
 * list.
 */
package com.taobao.message.datasdk.facade.message.param;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class AudioParam extends AttachmentParam {
    /**
     * duration for video, audio
     */
    public final int duration;

    @Nullable
    public String audioText;

    @Nullable
    public Boolean showAudioText;

    @Nullable
    public List<Integer> soundWave;

    /**
     * Takes the path before the MIME type, the reverse of the superclass constructor, and swaps
     * them back when calling super; the three extras may be null.
     */
    public AudioParam(@NonNull String path,
                      int duration,
                      @NonNull String mimeType,
                      @Nullable String audioText,
                      @Nullable Boolean showAudioText,
                      @Nullable List<Integer> soundWave) {
        super(mimeType, path);
        this.duration = duration;
        this.audioText = audioText;
        this.showAudioText = showAudioText;
        this.soundWave = soundWave;
    }

    @Nullable
    public String getAudioText() {
        return audioText;
    }


    public int getDuration() {
        return duration;
    }

    @Nullable
    public List<Integer> getSoundWave() {
        return soundWave;
    }

    /**
     * Returns the boxed flag, so null means the flag was never given rather than false.
     */
    @Nullable
    public Boolean isShowAudioText() {
        return showAudioText;
    }

}
