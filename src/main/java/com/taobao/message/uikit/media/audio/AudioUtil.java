package com.taobao.message.uikit.media.audio;

/**
 * Audio helpers of the recorders.
 */
public class AudioUtil {

    /** Largest value MediaRecorder.getMaxAmplitude returns. */
    public static final int MAX_AMPLITUDE = 32767;

    /**
     * Amplitude as a share of the largest one, 0 to 100.
     */
    public static int getRate(int amplitude) {
        if (amplitude <= 0) {
            return 0;
        }
        return Math.min(100, amplitude * 100 / MAX_AMPLITUDE);
    }
}
