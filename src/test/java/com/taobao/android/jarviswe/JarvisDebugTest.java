package com.taobao.android.jarviswe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.taobao.android.jarviswe.activity.JarvisDebugActivity;
import com.taobao.android.jarviswe.config.IOrangeConfig;
import com.taobao.android.jarviswe.jsbridge.LoadBridgeV1;
import com.taobao.android.jarviswe.jsbridge.LoadBridgeV2;
import com.taobao.android.jarviswe.load.JarvisPkgLoadManager;
import com.taobao.android.jarviswe.load.JarvisPkgLoadManagerV2;
import com.tmall.android.dai.internal.SdkContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jarvis's debug tools: the debug page only runs in debug builds; the debug bridge lists each
 * scene's solutions for the app version with the device's bucket pick, and a solution picked on it
 * (a beta copy too) is registered with DAI and shown as the scene's pick.
 */
@RunWith(RobolectricTestRunner.class)
public class JarvisDebugTest {

    private String sceneConfig;
    private String sceneConfigV2;
    private final String[] answer = new String[2];

    @Before
    @After
    public void reset() {
        LoadBridgeV1.instance = null;
        LoadBridgeV2.instance = null;
        JarvisPkgLoadManager.instance = null;
        JarvisPkgLoadManagerV2.instance = null;
        JarvisCoreManager.getInstance().setOrangeConfig(null);
        JarvisCoreManager.getInstance().setDebugConfig(null);
        SdkContext.instance = null;
    }

    private WVCallBackContext callback() {
        answer[0] = answer[1] = null;
        WVCallBackContext context = new WVCallBackContext(null);
        context.succeedCallBack = result -> answer[0] = result;
        context.failedCallBack = result -> answer[1] = result;
        return context;
    }

    private JSONArray resultData() throws Exception {
        return new JSONObject(answer[0]).getJSONArray("resultData");
    }

    @Test
    public void theDebugPageClosesInAReleaseBuild() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JarvisDebugActivity.class)
                .setData(Uri.parse("jarvis://debug/load?configFile=http%3A%2F%2Fexample.com%2Fa%2Fcfg.json"));
        JarvisDebugActivity activity = Robolectric.buildActivity(JarvisDebugActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBridgeListsTheBucketsPickAndRegistersAPickedBetaCopy() throws Exception {
        JarvisEngine.getInstance().init(RuntimeEnvironment.getApplication(), "10.0.0", new Config());
        sceneConfig = "{\"home\":{\"abtestName\":\"ab\",\"abtestType\":\"none\",\"totalBuckets\":\"100\",\"appVersions\":{"
                + "\"9.0.0\":[{\"name\":\"m_a\",\"abtest\":\"0,1\"},{\"name\":\"m_b\",\"abtest\":\"5\",\"beta\":{\"name\":\"m_b_beta\"}}],"
                + "\"11.0.0\":[{\"name\":\"m_future\",\"abtest\":\"0\"}]}}}";
        LoadBridgeV1 bridge = LoadBridgeV1.getInstance();

        bridge.getTaskList("{}", callback());
        JSONObject home = resultData().getJSONObject(0);
        assertEquals("home", home.getString("sceneName"));
        JSONArray tasks = home.getJSONArray("abs");
        assertEquals(2, tasks.length());
        assertEquals("m_a", tasks.getJSONObject(0).getString("taskName"));
        assertTrue(tasks.getJSONObject(0).getBoolean("selected"));
        assertEquals("m_b", tasks.getJSONObject(1).getString("taskName"));
        assertFalse(tasks.getJSONObject(1).getBoolean("selected"));
        assertFalse(tasks.getJSONObject(1).getJSONObject("beta").getBoolean("selected"));

        bridge.setTask("{\"sceneName\":\"home\",\"taskName\":\"m_b_beta\",\"isBeta\":\"true\"}", callback());
        assertTrue(answer[0] != null);
        assertTrue(JarvisPkgLoadManager.getInstance().mPythonJobList.contains("m_b_beta"));

        bridge.getTaskList("{}", callback());
        tasks = resultData().getJSONObject(0).getJSONArray("abs");
        assertFalse(tasks.getJSONObject(0).getBoolean("selected"));
        assertTrue(tasks.getJSONObject(1).getJSONObject("beta").getBoolean("selected"));

        bridge.setTask("{\"sceneName\":\"cart\",\"taskName\":\"m_a\"}", callback());
        assertTrue(answer[1] != null);
    }

    @Test
    public void aSceneSwitchedOffDoesNotHideTheOtherScenes() throws Exception {
        JarvisEngine.getInstance().init(RuntimeEnvironment.getApplication(), "10.0.0", new Config());
        sceneConfig = "{\"cart\":null,\"home\":{\"abtestName\":\"ab\",\"abtestType\":\"none\",\"appVersions\":{"
                + "\"9.0.0\":[{\"name\":\"m_a\",\"abtest\":\"0\"}]}}}";

        LoadBridgeV1.getInstance().getTaskList("{}", callback());
        JSONObject home = resultData().getJSONObject(0);
        assertEquals("home", home.getString("sceneName"));
        assertEquals("m_a", home.getJSONArray("abs").getJSONObject(0).getString("taskName"));
    }

    @Test
    public void aDebugPackageReplacesItsScenesList() throws Exception {
        JarvisEngine.getInstance().init(RuntimeEnvironment.getApplication(), "10.0.0", new Config());
        sceneConfig = "{\"m_dbg\":{\"abtestName\":\"ab\",\"abtestType\":\"none\",\"appVersions\":{"
                + "\"9.0.0\":[{\"name\":\"m_a\",\"abtest\":\"0\"}]}}}";
        JarvisPkgLoadManager.getInstance().addDebugConfigs("[{\"name\":\"m_dbg\",\"type\":\"py\"}]");

        LoadBridgeV1.getInstance().getTaskList("{}", callback());
        JSONArray tasks = resultData().getJSONObject(0).getJSONArray("abs");
        assertEquals(1, tasks.length());
        assertEquals("m_dbg", tasks.getJSONObject(0).getString("taskName"));
        assertTrue(tasks.getJSONObject(0).getBoolean("selected"));
    }

    @Test
    public void aDebugPackageReplacesItsScenesListOnTheV2Bridge() throws Exception {
        JarvisEngine.getInstance().init(RuntimeEnvironment.getApplication(), "10.0.0", new Config());
        sceneConfigV2 = "{\"m_dbg\":{\"online\":{\"sceneId\":\"s100\",\"abtestName\":\"ab\",\"abtestType\":\"none\","
                + "\"totalBuckets\":\"100\",\"appVersions\":{\"9.0.0\":[{\"walleConfig\":{\"n\":\"home_model\"},"
                + "\"jarvisConfig\":{\"abtest\":\"0\"}}]}}}}";
        JarvisPkgLoadManager.getInstance().addDebugConfigs("[{\"name\":\"m_dbg\",\"type\":\"py\"}]");

        LoadBridgeV2.getInstance().getTaskList("{}", callback());
        JSONArray tasks = resultData().getJSONObject(0).getJSONArray("abs");
        assertEquals(1, tasks.length());
        assertEquals("m_dbg", tasks.getJSONObject(0).getString("taskName"));
        assertTrue(tasks.getJSONObject(0).getBoolean("selected"));
    }

    @Test
    public void theV2BridgeGivesASolutionsDetail() throws Exception {
        JarvisEngine.getInstance().init(RuntimeEnvironment.getApplication(), "10.0.0", new Config());
        sceneConfigV2 = "{\"home\":{\"online\":{\"sceneId\":\"s100\",\"abtestName\":\"ab\",\"abtestType\":\"none\","
                + "\"totalBuckets\":\"100\",\"appVersions\":{\"9.0.0\":[{\"walleConfig\":{\"n\":\"home_model\"},"
                + "\"jarvisConfig\":{\"abtest\":\"0\"}}]}}}}";
        LoadBridgeV2 bridge = LoadBridgeV2.getInstance();
        bridge.getTaskList("{}", callback());
        JSONObject task = resultData().getJSONObject(0).getJSONArray("abs").getJSONObject(0);
        assertEquals("home_model", task.getString("taskName"));
        assertTrue(task.getBoolean("selected"));

        bridge.getTaskDetail("{\"sceneName\":\"home\",\"taskName\":\"home_model\"}", callback());
        JSONObject detail = new JSONObject(answer[0]).getJSONObject("resultData");
        assertEquals("s100", detail.getJSONObject("jarvisConfig").getString("sceneId"));
    }

    private class Config implements IOrangeConfig {
        @Override public boolean isJarvisInit() { return true; }
        @Override public String getJarvisBetaRatio() { return null; }
        @Override public String getSceneConfig() { return sceneConfig; }
        @Override public String getSceneConfigV2() { return sceneConfigV2; }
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
