/*
 * Configures and starts application performance monitoring from settings that
 * ApmInitializerBuilder fills into a plain object. init starts the report-sending service, builds
 * a config map for the APM initiator, optionally switches the shared page-visibility constants to
 * the shadow algorithm, starts hardware-level evaluation on its own background thread, and finally
 * runs the second launcher part. The builder pushes page white and black lists straight into the
 * shared PageList instead of storing them. A static helper reports splash-ad events through the
 * event tracker.
 */
package app.apm.init;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import com.ali.alihadeviceevaluator.AliHardwareInitializer;
import com.alibaba.motu.tbrest.SendService;
import com.taobao.monitor.adapter.OtherAppApmInitiator;
import com.taobao.monitor.adapter.TBAPMAdapterLauncherPart2;
import com.taobao.monitor.adapter.common.TBAPMConstants;
import com.taobao.monitor.impl.common.PageVisibleAlgorithm;
import com.taobao.monitor.impl.logger.Logger;
import com.taobao.monitor.impl.processor.launcher.PageList;

import app.base.analytics.api.EventTracker;

import java.util.HashMap;
import java.util.List;

public class ApmInitializer {
    public String appId;
    public String deviceId;
    public String channel;
    public String ttid;
    public String sendKey;
    public String appKey;
    public String appVersion;
    public Application application;
    public boolean debug;

    /**
     * Defaults to true, so the shadow page-visibility settings are applied unless the builder
     * turns them off.
     */
    public boolean shadowAlgorithm = true;
    public AliHardwareInitializer.HardwareListener hardwareListener;

    public void init(String userNick){
        // The send service gets the derived appId as well as the raw appKey, so setAppKey must
        // have run on the builder for both to be set.
        SendService.getInstance().init(application,
                appId,
                appKey,
                appVersion,
                channel,
                sendKey);

        Logger.setDebug(debug);

        HashMap configs = new HashMap<>();
        configs.put("deviceId", deviceId);
        configs.put("onlineAppKey", appKey);
        configs.put("appVersion", appVersion);
        // The process entry is the application's package name, so application must be set before
        // init or this line throws.
        configs.put("process", application.getPackageName());
        configs.put("ttid", ttid);
        configs.put("channel", channel);

        // These static flags are set before either APM initiator runs in this method; when the
        // option is off, the constants keep whatever values they already hold.
        if (shadowAlgorithm) {
            TBAPMConstants.needShadowAlgorithm = true;
            TBAPMConstants.defaultPageVisibleAlgorithm = PageVisibleAlgorithm.SHADOW;
            TBAPMConstants.needSpecificViewAreaAlgorithm = true;
        }

        new OtherAppApmInitiator()
                .init(application, configs);

        // Hardware evaluation starts between the two initiators and uses hardwareListener as it is
        // at this moment; a null listener is passed through unchanged.
        startDeviceLevelDetection(application);

        new TBAPMAdapterLauncherPart2()
                .init(application,null);
    }

    public static void reportSplash(String advMsg, long advTime) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("advMsg", advMsg);
        // The time is sent as its decimal text, for example 1500 becomes "1500".
        map.put("advTime", String.valueOf(advTime));
        EventTracker.getInstance().track("splash", map);
    }

    public final void startDeviceLevelDetection(Application application) {
        // Each call creates and starts a new named thread whose looper carries the hardware
        // initializer's handler work off the main thread.
        HandlerThread uIHandlerThread = new HandlerThread("lst_apm_device_level");
        uIHandlerThread.start();

        new AliHardwareInitializer()
                .setAppContext(application)
                .setHandler(new Handler(uIHandlerThread.getLooper()))
                .setLevelChangedListener(hardwareListener)
                .start();
    }

    public static class ApmInitializerBuilder{
        public ApmInitializer config = new ApmInitializer();

        public ApmInitializerBuilder setApplication(Application app){
            config.application = app;

            return this;
        }

        public ApmInitializerBuilder setAppVersion(String appVersion){
            config.appVersion = appVersion;

            return this;
        }

        public ApmInitializerBuilder setChannel(String channel){
            config.channel = channel;

            return this;
        }

        public ApmInitializerBuilder setDeviceId(String deviceId){
            config.deviceId = deviceId;

            return this;
        }

        public ApmInitializerBuilder setTtid(String ttid){
            config.ttid = ttid;

            return this;
        }

        public ApmInitializerBuilder setSendKey(String sendKey){
            config.sendKey = sendKey;

            return this;
        }

        public ApmInitializerBuilder setAppKey(String appKey){
            // The app id is the key with a platform suffix, for example "12345" becomes
            // "12345@android".
            config.appId = String.format("%s@android", appKey);
            config.appKey = appKey;

            return this;
        }

        /**
         * Pages go into the shared PageList at once, not into config, so they apply even if build
         * is never called; a null list throws.
         */
        public ApmInitializerBuilder addWhitePages(List<String> pages){
            for (String page1 : pages) {
                PageList.addWhitePage(page1);
            }

            return this;
        }

        public ApmInitializerBuilder setDebug(boolean debug){
            config.debug = debug;

            return this;
        }

        public ApmInitializerBuilder setShadowAlgorithm(boolean b){
            config.shadowAlgorithm = b;

            return this;
        }

        public ApmInitializerBuilder addBlackPages(List<String> pages){
            for (String s : pages) {
                PageList.addBlackPage(s);
            }

            return this;
        }

        public ApmInitializerBuilder setHardwareListener(AliHardwareInitializer.HardwareListener listener){
            config.hardwareListener = listener;

            return this;
        }

        /**
         * Returns the same instance on every call, so later setter calls still change an object
         * already built.
         */
        public ApmInitializer build(){
            return config;
        }
    }
}
