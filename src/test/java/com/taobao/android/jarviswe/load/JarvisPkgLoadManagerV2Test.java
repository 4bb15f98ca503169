package com.taobao.android.jarviswe.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taobao.android.jarviswe.JarvisCoreManager;
import com.taobao.android.jarviswe.JarvisEngine;
import com.taobao.android.jarviswe.config.IOrangeConfig;
import com.taobao.android.jarviswe.tracker.JarvisCrashCaughtListener;
import com.tmall.android.dai.internal.SdkContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The V2 loader of Jarvis scenes: from the scene config it takes, per scene, the solutions of the
 * newest app version not above the app's, the one whose A/B buckets hold this device, and registers
 * its Walle model with its trigger; a reload drops models no longer configured, and crash reports
 * name the scenes that have a beta this device does not run.
 */
@RunWith(RobolectricTestRunner.class)
public class JarvisPkgLoadManagerV2Test {

    private String sceneConfig;

    @Before
    @After
    public void reset() {
        JarvisPkgLoadManagerV2.instance = null;
        JarvisCoreManager.getInstance().setOrangeConfig(null);
        SdkContext.instance = null;
    }

    private static String solution(String model, String abtest) {
        return "{\"walleConfig\":{\"n\":\"" + model + "\"},\"jarvisConfig\":{\"abtest\":\"" + abtest + "\",\"ea1\":{},"
                + "\"t\":\"[{\\\"t\\\":\\\"ut\\\",\\\"de\\\":{\\\"pgin\\\":[\\\"Page_Home\\\"],\\\"eid\\\":\\\"2001\\\"}}]\"}}";
    }

    private static String scene(String versions) {
        return "{\"home\":{\"online\":{\"sceneId\":\"s100\",\"abtestName\":\"ab\",\"abtestType\":\"none\","
                + "\"totalBuckets\":\"100\",\"appVersions\":{" + versions + "}}}}";
    }

    private void start() {
        JarvisEngine.getInstance().init(RuntimeEnvironment.getApplication(), "10.0.0", new Config());
    }

    @Test
    public void registersTheBucketsSolutionOfTheNewestFittingVersion() {
        start();
        sceneConfig = scene("\"9.0.0\":[" + solution("other_model", "5,6") + "," + solution("home_model", "0,1") + "],"
                + "\"11.0.0\":[" + solution("future_model", "0") + "]");
        JarvisPkgLoadManagerV2 manager = JarvisPkgLoadManagerV2.getInstance();
        manager.reCheckPkgInfo();

        assertEquals(Collections.singletonList("home_model"), manager.getPythonJobList());
        assertEquals("home_model", manager.getTriggerToModelName().get("Page_Home#2001"));
        assertEquals(Collections.singletonList("home_model"), manager.getScenesToSolutions().get("s100"));
        // The scene has a beta ratio (0), so this device runs its online solution and crashes say so.
        assertEquals("-scene_s100", manager.mCrashCaughtListener.onCrashCaught(null, null)
                .get(JarvisCrashCaughtListener.KEY_BETA_LIST));

        sceneConfig = scene("\"9.0.0\":[" + solution("home_model_v2", "0") + "]");
        manager.reCheckPkgInfo();
        assertEquals(Collections.singletonList("home_model_v2"), manager.getPythonJobList());
        assertEquals(Collections.singletonList("home_model_v2"), manager.getScenesToSolutions().get("s100"));
    }

    @Test
    public void aSceneWithoutAFittingVersionRegistersNothing() {
        start();
        sceneConfig = scene("\"10.0.1\":[" + solution("home_model", "0") + "]");
        JarvisPkgLoadManagerV2 manager = JarvisPkgLoadManagerV2.getInstance();
        manager.reCheckPkgInfo();
        assertEquals(0, manager.getPythonJobList().size());
        assertNull(manager.mCrashCaughtListener.onCrashCaught(null, null));
    }

    private class Config implements IOrangeConfig {
        @Override public boolean isJarvisInit() { return true; }
        @Override public String getJarvisBetaRatio() { return "{\"config\":{\"s100\":0}}"; }
        @Override public String getSceneConfig() { return null; }
        @Override public String getSceneConfigV2() { return sceneConfig; }
        @Override public String getResourceByName(String resourceKey) { return null; }
        @Override public boolean isRealTimeRegister() { return false; }
        @Override public boolean enableIPV() { return false; }
        @Override public boolean enableNativeIPV() { return false; }
        @Override public String getLoadStrategyVer() { return null; }
        @Override public String getUtdidBlackList() { return null; }
        @Override public String getSdkApiBlackList() { return null; }
        @Override public boolean enableNativeIPVPatch() { return false; }
        @Override public boolean disableOldJarvisIPV() { return false; }
    }
}
