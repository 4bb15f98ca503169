/*
 * Holds one volume reading posted on the event bus while recording.
 */
package app.speech.asr;

/**
 * 语音输入，音量数据的 event
 */
public class VolumeEvent {
    public double volume;

    public VolumeEvent(double volume) {
        this.volume = volume;
    }
}
