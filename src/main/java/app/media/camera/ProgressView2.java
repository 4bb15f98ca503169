/*
 * Progress indicator that VideoRecordManager starts when recording begins and stops on each state
 * reset.
 */
package app.media.camera;

public interface ProgressView2 {

    void startProgress();

    void stopPregress();

}
