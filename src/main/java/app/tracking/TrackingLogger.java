/*
 * Sends click tracking hits for call actions through PageTracker from one lazily created instance.
 * Every method builds a click hit for a page name, attaches the caller's source object, sets a
 * control name and a fixed spm string, then sends it. Five methods report on the in-call page and
 * two on the incoming-call page.
 */
package app.tracking;

import app.tracking2.PageTracker;

/**
 * Desc: 打点工具类
 */
public class TrackingLogger {

    public static TrackingLogger instance;

    public static TrackingLogger getInstance(){
        if(null == instance){
            instance = new TrackingLogger();
        }

        return instance;
    }


    /**
     * Reports the hang-up control on the in-call page.
     */
    public void logHangup(Object source){
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit("Page_LST_RtcInCall");
        hitBuilder.setSource(source);
        hitBuilder.setControlName("Hangup");
        // Each spm string belongs to its page and control name, so a new action needs all three
        // set together.
        hitBuilder.setSpm("a26eq.13254551.Hangup.1");
        hitBuilder.send2();
    }

    /**
     * Reports a rejection on the incoming-call page, which only this method and logAccept use.
     */
    public void logReject(Object source){
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit("Page_LST_RtcIncomingCall");
        hitBuilder.setSource(source);
        hitBuilder.setControlName("Reject");
        hitBuilder.setSpm("a26eq.13254545.Reject.1");
        hitBuilder.send2();
    }

    /**
     * Reports the retake control on the in-call page, like the camera and upload actions below.
     */
    public void logRetakePhoto(Object source){
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit("Page_LST_RtcInCall");
        hitBuilder.setSource(source);
        hitBuilder.setControlName("RetakePhoto");
        hitBuilder.setSpm("a26eq.13254551.RetakePhoto.1");
        hitBuilder.send2();
    }

    public void logSwitchCamera(Object source){
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit("Page_LST_RtcInCall");
        hitBuilder.setSource(source);
        hitBuilder.setControlName("SwitchCamera");
        hitBuilder.setSpm("a26eq.13254551.SwitchCamera.1");
        hitBuilder.send2();
    }

    public void logTakePhoto(Object source){
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit("Page_LST_RtcInCall");
        hitBuilder.setSource(source);
        hitBuilder.setControlName("TakePhoto");
        hitBuilder.setSpm("a26eq.13254551.TakePhoto.1");
        hitBuilder.send2();
    }

    public void logUploadPhoto(Object source){
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit("Page_LST_RtcInCall");
        hitBuilder.setSource(source);
        hitBuilder.setControlName("UploadPhoto");
        hitBuilder.setSpm("a26eq.13254551.UploadPhoto.1");
        hitBuilder.send2();
    }

    /**
     * Reports acceptance on the incoming-call page, with the same page name as logReject.
     */
    public void logAccept(Object source){
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit("Page_LST_RtcIncomingCall");
        hitBuilder.setSource(source);
        hitBuilder.setControlName("Accept");
        hitBuilder.setSpm("a26eq.13254545.Accept.1");
        hitBuilder.send2();
    }
}
