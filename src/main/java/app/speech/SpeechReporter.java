/*
 * Reports speech recognition outcomes as custom PageTracker hits under project speech_recognize
 * and control on_recognize_result. Each method builds a hit, adds the scene and the code as a
 * decimal string, and sends it with send2.
 */
package app.speech;

import app.tracking2.PageTracker;

public class SpeechReporter {

    public static SpeechReporter instance;

    public static SpeechReporter getInstance() {
        // Created on the first getInstance call and reused after that; the field is public, so it
        // can also be assigned directly.
        if (instance == null) {
            instance = new SpeechReporter();
        }
        return instance;
    }

    public void reportFailure(String scene, int code) {
        String eventProject = "speech_recognize";
        String control = "on_recognize_result";
        PageTracker.HitBuilder builder = PageTracker.newCustomHit(eventProject);
        builder.setControl(control);
        // Failure hits carry a fixed errorMsg and success false; success hits carry the recognized
        // result text in its place.
        builder.putProperty("errorMsg", "OnTaskFailed");
        builder.putProperty("success", "false");
        builder.putProperty("scene", scene);
        builder.putProperty("code", String.valueOf(code));
        builder.send2();
    }

    public void reportSuccess(String scene, String result, int code) {
        String eventProject = "speech_recognize";
        String control = "on_recognize_result";

        PageTracker.HitBuilder builder = PageTracker.newCustomHit(eventProject);
        builder.setControl(control);
        builder.putProperty("success", "true");
        builder.putProperty("scene", scene);
        builder.putProperty("result", result);
        builder.putProperty("code", String.valueOf(code));
        builder.send2();
    }
}
