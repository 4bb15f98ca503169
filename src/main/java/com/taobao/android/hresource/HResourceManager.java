/*
 * Singleton that tracks which scene the app is in and forwards it to AgentResourceInteractor.
 * initWithContext runs once: it creates HResourceEnv, registers this object as its status
 * listener, which sets openStatus from the stored switch, and unless told to skip, hooks tab
 * changes and pulls config. enterPage looks a page up in the whitelist and calls enterScene, which
 * cancels the previous scene and submits the new one. submit and cancel forward only while
 * openStatus is true. currentScene is shared state, and 0 means no scene.
 */
package com.taobao.android.hresource;

import android.app.Activity;
import android.content.Context;

import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.interactors.AgentResourceInteractor;
import com.taobao.android.hresource.interactors.ErrorCodeMsg;
import com.taobao.android.hresource.interactors.ResourceInteractor;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;
import com.taobao.tao.navigation.ITBOnTabChangeListener;
import com.taobao.tao.navigation.Navigation;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class HResourceManager implements ResourceInteractor, HResourceEnv.StatusListener{
    public static final String TAG = "HResourceManager";
    public static final boolean DEBUG = false;

    public static final int SCENE_ACTIVITY_DESTROY = 0;   /* 离开页面 */
    public final AtomicBoolean initStatus = new AtomicBoolean(false);
    public final AtomicBoolean openStatus = new AtomicBoolean(false);
    /**
     * Holds the active scene id; SCENE_ACTIVITY_DESTROY (0) means none.
     */
    public final AtomicInteger currentScene = new AtomicInteger(SCENE_ACTIVITY_DESTROY);

    public HResourceEnv hResourceEnv;
    public String packageName;

    private HResourceManager() {}

    public static class Holder {
        public static final HResourceManager INSTANCE =  new HResourceManager();
    }

    public static HResourceManager getInstance() {
        return Holder.INSTANCE;
    }

    public void initWithContext(Context context){
        initWithContext(context, false);
    }

    /**
     * compareAndSet lets only the first call initialize, so a later call with a different
     * skipTabAndSwitch value has no effect.
     */
    public void initWithContext(Context context, boolean skipTabAndSwitch) {
        if(initStatus.compareAndSet(false, true)) {

            packageName = context.getPackageName();
            String message = "packageName: " + packageName;

            hResourceEnv = new HResourceEnv(context.getApplicationContext());
            // setListener calls onStatusChanged synchronously, so openStatus already reflects the
            // stored switch before the config pull.
            hResourceEnv.setListener(this);

            if (!skipTabAndSwitch) {
                intTabListener();
                hResourceEnv.pullOrangeSwitch();
            }
        }
    }

    // 提供给需要手动触发的接口
    @Override
    public boolean applyResource(ResourceInfo info) {
        return AgentResourceInteractor.getInstance().applyResource(info);
    }

    /**
     * 需要自定义采集的系统状态
     * */
    @Override
    public void querySystemStatus(SystemStatusCallback info) {
        AgentResourceInteractor.getInstance().querySystemStatus(info);
    }

    @Override
    public boolean works() {
        return false;
    }

    @Override
    public String getVersion() {
        return AgentResourceInteractor.getInstance().getVersion();
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getSimpleName() {
        return null;
    }

    /**
     * 进入场景
     */
    public boolean enterScene(int sceneId, String context) {
        // Passes an empty page name.
        return enterScene(sceneId, context, "");
    }

    /**
     * Passes a null context.
     */
    public boolean enterScene(int sceneId) {
        return enterScene(sceneId, null);
    }

    /**
     * Example: the current scene is 3 and enterScene(18, ...) is called. It cancels 3, stores 18,
     * submits with packageName as the page and pageName as the logic, and returns true. Calling it
     * again with 18 returns false. It also returns false before init or while the switch is off.
     */
    public boolean enterScene(int sceneId, String context, String pageName) {

        // Scene id 0 is reserved for "no scene", so it cannot be entered.
        if(sceneId == SCENE_ACTIVITY_DESTROY) {
            return false;
        }

        if (initStatus.get() && openStatus.get()) {
            if(currentScene.get() != sceneId) {
                // Only a positive previous scene is cancelled.
                if (currentScene.get() > 0) cancel(currentScene.get());

                currentScene.getAndSet(sceneId);
                String message = "enterScene: " + sceneId + " detail: " + context + " at: " + System.currentTimeMillis();
                submit(sceneId, context, packageName, pageName);
                return true;
            }else {
                String message = "enterScene failed, oldSceneId == newSceneId, sceneId = " + sceneId;
            }
        }else {
            String message = "enterScene failed, OPEN_STATUS=" + openStatus.get();
        }
        return false;
    }

    /**
     * 提供给业务方的接口, 进入页面时需打的SDK接口
     */
    public void enterPage(String activity, long time) {
        // hResourceEnv is null before initWithContext, so calls made then are ignored.
        if (hResourceEnv != null) {
            if (hResourceEnv.getActivityWhiteList().containsKey(activity)) {
                String value = hResourceEnv.getActivityWhiteList().get(activity);
                // For example, "18|首页" becomes enterScene(18, "进入 首页", activity). parseInt throws
                // if a config entry's id is not numeric.
                String[] strings = value.split(HResourceEnv.SPLIT_PATTERN);
                enterScene(Integer.parseInt(strings[0]), "进入 " + strings[1], activity);
            } else {
                // A page not in the whitelist ends the current scene: the scene resets to 0 and
                // the previous one is cancelled.
                int lastScene = currentScene.getAndSet(SCENE_ACTIVITY_DESTROY);
                if (lastScene > 0) cancel(lastScene);
            }
        }
    }

    /**
     * 离开页面
     */
    public void idlePage(Activity activity) {
    }

    /**
     * Tab indices 0–4 map to whitelist keys, so each tab switch goes through enterPage. Other
     * indices are ignored.
     */
    public void intTabListener() {
        Navigation.addOnTabChangeListener(new ITBOnTabChangeListener() {
            @Override
            public void onTabChanged(int index, String tabName) {
                switch (index) {
                    case 0: // 首页
                        enterPage("com.taobao.tao.homepage.HomepageFragment", System.currentTimeMillis());
                        break;
                    case 1: //微淘
                        enterPage("com.taobao.wetao.home.WeTaoTNodeMainFragment", System.currentTimeMillis());
                        break;
                    case 2: //消息
                        enterPage("com.taobao.message.category.MsgCenterCategoryFragment", System.currentTimeMillis());
                        break;
                    case 3: //购物车
                        enterPage("com.taobao.android.trade.cart.CartFragment", System.currentTimeMillis());
                        break;
                    case 4: //我的淘宝
                        enterPage("com.taobao.tao.mytaobao.MyTaoBaoActivity", System.currentTimeMillis());
                        break;
                }
            }
        });
    }

    public void report( String category, String name, String detail){

    }

    /* 子库MR接口 */
    @Override
    public ErrorCodeMsg submit(int scene, String detail, String page, String logic, Object... params) {
        // Returns null while the switch is off, so callers must handle a null result.
        if(openStatus.get()) {
            return AgentResourceInteractor.getInstance().submit(scene, detail,page, logic, params);
        }
        return null;
    }

    @Override
    public ErrorCodeMsg cancel(int logic, Object... params) {
        // Like submit, it forwards only while open and returns null otherwise.
        if(openStatus.get()) {
            return AgentResourceInteractor.getInstance().cancel(logic, params);
        }
        return null;
    }

    @Override
    public void updateSceneStatus(SceneStatus info) {
        AgentResourceInteractor.getInstance().updateSceneStatus(info);
    }

    /**
     * HResourceEnv calls this with the stored state on setListener, and on every switch change;
     * the new value replaces openStatus.
     */
    @Override
    public void onStatusChanged(boolean isOpen) {
        String loggger =  "onStatusChanged, old=" + openStatus.getAndSet(isOpen) + ", new=" + isOpen;
    }

    /**
     * hResourceEnv is set only by initWithContext, so this must be called after it.
     */
    public void pullOrangeSwitch(){
        hResourceEnv.pullOrangeSwitch();
    }
}
