/*
 * Holds hardware-resource settings: a static whitelist mapping class names to
 * "sceneId|description" values, and an on/off switch stored in SharedPreferences. setListener
 * creates the preferences and immediately reports the stored switch state. pullOrangeSwitch parses
 * the hardwareResource OrangeConfig namespace now and again on every update. Each parse may change
 * the switch, notify the listener, forward configs to AgentResourceInteractor, and add whitelist
 * entries. setListener should run before pullOrangeSwitch, because parseConfig skips the switch
 * while sharedPreferences is null.
 */
package com.taobao.android.hresource;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.android.hresource.interactors.AgentResourceInteractor;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class HResourceEnv {

    public static final String TAG = "HResourceEnv";

    public static final boolean STATUS_DEFAULT = false;

    public static final int TABAO_SCENE_APP_START = 1;
    public static final int TABAO_SCENE_ENTER_SHOP = 14;                  /* 从M站进入店铺资源检查场景 */
    public static final int TAOBAO_SCENE_ENTER_WEITAO = 3;                /* 微淘页面 */
    public static final int TAOBAO_SCENE_ENTER_SAOMA = 16;                /* 从M站进入扫码资源检查场景 */
    public static final int TAOBAO_SCENE_DECODE = 17;                     /* 扫描完成，进入解码页     */

    public static final String ORANGE_NAME = "hardwareResource";
    public static final String HARDWARE_RESOURCE_SWITCHER = "all_switcher";
    public static final String ACTIVITIES = "activities";                  /* 需要打开采集开关的页面         */

    /**
     * split takes a regex, so the bar is escaped. For example, "18|首页" splits into ["18", "首页"],
     * and enterPage parses the first part as the scene id.
     */
    public final static String SPLIT_PATTERN = "\\|";                      /* value由场景ID|页面描述组成    */

    // Activity WhiteList
    public static Map<String, String> ACTIVITY_WHITE_LIST = new HashMap<>(15);
    static {
        // The map is static and shared by all instances. parseConfig only adds or overwrites
        // entries and never removes them.
        ACTIVITY_WHITE_LIST.put("com.taobao.search.searchdoor.SearchDoorActivity", "2|搜索页面");   // 搜索
        // The value is built from the constant, giving "3|微淘页面".
        ACTIVITY_WHITE_LIST.put("com.taobao.wetao.home.WeTaoMainActivity", TAOBAO_SCENE_ENTER_WEITAO + "|微淘页面");    // 微淘
        ACTIVITY_WHITE_LIST.put("com.taobao.wetao.home.WeTaoTNodeMainFragment", TAOBAO_SCENE_ENTER_WEITAO + "|微淘页面");    // 微淘
        ACTIVITY_WHITE_LIST.put("com.taobao.message.category.MsgCenterCategoryTabActivity", "5|消息页面");   // 消息
        ACTIVITY_WHITE_LIST.put("com.taobao.message.category.MsgCenterCategoryFragment", "5|消息页面");   // 消息
        ACTIVITY_WHITE_LIST.put("com.taobao.android.trade.cart.CartTabActivity", "6|购物车页面");
        ACTIVITY_WHITE_LIST.put("com.taobao.android.trade.cart.CartFragment", "6|购物车页面");
        ACTIVITY_WHITE_LIST.put("com.taobao.tao.mytaobao.MyTaoBaoActivity", "7|我的淘宝页面");
        ACTIVITY_WHITE_LIST.put("com.taobao.mytaobao.homepage.MyTaobaoFragment", "7|我的淘宝页面");

        ACTIVITY_WHITE_LIST.put("com.taobao.ju.android.ui.main.TabMainActivity", "8|聚划算");

        ACTIVITY_WHITE_LIST.put("com.taobao.tao.homepage.MainActivity3", "18|首页");
        ACTIVITY_WHITE_LIST.put("com.taobao.tao.homepage.HomepageFragment", "18|首页");

        ACTIVITY_WHITE_LIST.put("com.taobao.taobao.scancode.gateway.activity.ScancodeGatewayActivity", TAOBAO_SCENE_ENTER_SAOMA+ "|扫描页面");
        ACTIVITY_WHITE_LIST.put("com.taobao.android.detail.wrapper.activity.DetailActivity", "10|宝贝详情页面");
        ACTIVITY_WHITE_LIST.put("com.taobao.tao.detail.activity.DetailActivity", "10|宝贝详情页面");

        ACTIVITY_WHITE_LIST.put("com.taobao.order.list.OrderListActivity", "12|我的订单页面");
        ACTIVITY_WHITE_LIST.put("com.taobao.order.detail.ui.OrderDetailActivity", "13|订单详情页面");

        // 搜索结果
        ACTIVITY_WHITE_LIST.put("com.taobao.search.sf.MainSearchResultActivity", "19|搜索结果");
    }

    public SharedPreferences sharedPreferences;

    // interactor
    public StatusListener statusListener;
    /**
     * Static, so each new instance overwrites the context that setListener uses.
     */
    public static Context context;

    public interface StatusListener {
        void onStatusChanged(boolean isOpen);
    }

    public HResourceEnv(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * Parses the current values first, then repeats the parse on each update of the namespace.
     */
    private void configOrange() {
        parseConfig();

        OrangeConfig.getInstance().registerListener(new String[]{ORANGE_NAME}, new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> configs) {
                parseConfig();
            }
        }, false);
    }

    /**
     * Does nothing when the namespace has no configs. The two try blocks are separate, so a bad
     * switch value does not stop the whitelist update.
     */
    private void parseConfig() {
        Map<String, String> configs = OrangeConfig.getInstance().getConfigs(ORANGE_NAME);
        if(configs != null){

            try {
                String allSwitcher = configs.get(HARDWARE_RESOURCE_SWITCHER);

                // Boolean.parseBoolean is true only for "true", ignoring case, so a value such as
                // "1" sets the switch to false.
                if (!TextUtils.isEmpty(allSwitcher) && sharedPreferences != null) {
                    boolean newState = Boolean.parseBoolean(allSwitcher);
                    // Writes and notifies only when the value differs from the stored one. The
                    // stored value defaults to false when absent.
                    if (sharedPreferences.getBoolean(HARDWARE_RESOURCE_SWITCHER, STATUS_DEFAULT) != newState) {
                        sharedPreferences.edit().putBoolean(HARDWARE_RESOURCE_SWITCHER, newState).commit();
                        if (statusListener != null) {
                            statusListener.onStatusChanged(newState);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

            // Runs even if the switch parse failed, and receives sharedPreferences even when it is
            // still null.
            AgentResourceInteractor.getInstance().updateOpenStatusFromOrange(configs, sharedPreferences);

            try {
                String pages = configs.get(ACTIVITIES);
                if (!TextUtils.isEmpty(pages)) {
                    // Each key/value pair of the JSON object adds or replaces a whitelist entry,
                    // for example {"a.B":"20|desc"}. A value without a bar makes the strings[1]
                    // lookup in enterPage throw. If parsing fails partway, keys applied earlier
                    // stay in the map.
                    JSONObject jsonObject = new JSONObject(pages);
                    Iterator<String> keys = jsonObject.keys();
                    while (keys != null && keys.hasNext()) {
                        String key = keys.next();
                        String value = jsonObject.getString(key);
                        ACTIVITY_WHITE_LIST.put(key, value);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the live shared map, so entries added later by parseConfig are visible to callers.
     */
    public Map<String, String> getActivityWhiteList() {
        return ACTIVITY_WHITE_LIST;
    }

    public void pullOrangeSwitch() {
        configOrange();
    }

    /**
     * The preferences are created here even when the listener is null, but the stored state is
     * only reported, and passed to AgentResourceInteractor, when a listener is set.
     */
    public void setListener(StatusListener listener) {
        statusListener = listener;
        sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);

        if (statusListener != null && sharedPreferences != null) {
            boolean is = sharedPreferences.getBoolean(HARDWARE_RESOURCE_SWITCHER, STATUS_DEFAULT);
            statusListener.onStatusChanged(is);

            AgentResourceInteractor.getInstance().updateOpenStatusFromSP(sharedPreferences);
        }
    }
}
