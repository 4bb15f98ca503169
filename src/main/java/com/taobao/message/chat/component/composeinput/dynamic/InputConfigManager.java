/*
 * Builds the list of chat input bar buttons for a conversation from JSON arrays kept in the remote
 * config center, falling back to the built-in JSON defaults declared here. get(bizType, bizCode)
 * first tries a key specific to that biz type and code, then chooses a shared default set by the
 * numeric range of bizType. preload() parses four of the shared sets into the static cache and
 * registers a listener that re-parses every cached set when the server pushes a new config
 * version. parseChatInputItemVOList turns each JSON object into a ChatInputItemVO and resolves
 * icon names to Android drawable or string resources. Those lookups go through a small LRU cache
 * of resource ids.
 */
package com.taobao.message.chat.component.composeinput.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.R;
import com.taobao.message.chat.compat.GroupBizType;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.phenix.request.SchemeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 聊天输入栏按钮配置，读取配置中心，未配置时使用内置缺省值
 */
public class InputConfigManager {
    /**
     * Log tag used by MessageLog in parseChatInputItemVOList.
     */
    public static final String TAG = "InputConfigManager";

    /**
     * Config namespace passed to every ConfigCenterManager.getConfig call and watched by the
     * listener registered in listening().
     */
    private static final String SWITCH_CONFIG = "mpm_configcenter_switch";

    /**
     * Config key for the default set used by bizType 10000 to 10999, except 10007; it is also a
     * key of cache, defaultValueMap and defaultBizTypeMap.
     */
    public static final String KEY_CONFIG_SINGLE = "mpm_chat_input_ccsingle_default";

    /**
     * Config key for the default set used by bizType 0 to 9999, and by any bizType outside every
     * handled range through DEFAULT_GROUP.
     */
    public static final String KEY_CONFIG_GROUP = "mpm_chat_input_ccgroup_default";

    /**
     * Config key for the default set used by bizType 11000 to 11999.
     */
    public static final String KEY_CONFIG_WX = "mpm_chat_input_bc_default";

    /**
     * Config key for the default set used by bizType 12000 to 12999.
     */
    public static final String KEY_CONFIG_DT = "mpm_chat_input_dingtalk_default";

    /**
     * Config key for the default set used by bizType 20000 to 29999, except 20203.
     */
    public static final String KEY_CONFIG_OFFICIAL = "mpm_chat_input_official_default";

    /**
     * Config key for the default set used only by bizType 20203.
     */
    public static final String KEY_CONFIG_SUBSCRIBE_OFFICIAL = "mpm_chat_input_official_subscribe";

    /**
     * Config key for the default set used only by bizType 10007; preload() never fills the cache
     * for it, so get() parses it on each call.
     */
    public static final String KEY_CONFIG_LIGHT_SHOP = "mpm_chat_input_light_shop_default";

    /**
     * Fallback JSON for each shared key, read from the config center once when the class loads;
     * get() and the update listener pass it as the default when the key has no remote value.
     */
    public static final Map<String, String> defaultValueMap = new HashMap<>(8);

    /**
     * Holds the bizType that each preloaded key is parsed with; the listener unboxes these values,
     * so every key put into cache needs an entry here.
     */
    public static final Map<String, Integer> defaultBizTypeMap = new HashMap<>(8);

    /**
     * Parsed button lists keyed by config key; only preload() and the listener write to it, and
     * get() returns these list objects themselves, so all callers share one list per key.
     */
    public static final ConcurrentHashMap<String, List<ChatInputItemVO>> cache = new ConcurrentHashMap<>(8);

    /**
     * Two buttons only, voice at position 0 and emotion at position 1.
     */
    public static final String DEFAULT_DEGRADE = "[{\"iconType\":2,\"iconURL\":\"sound_light\",\"selectIconURL\":\"keyboard_light\","
        + "\"actionName\":\"voice\",\"position\":0},"
        + "{\"iconType\":2,\"iconURL\":\"emoji_light\",\"selectIconURL\":\"keyboard_light\","
        + "\"actionName\":\"emotion\",\"position\":1}]";

    /**
     * Full default set: voice, emotion and plus, a goods button whose actionURL keeps its ${...}
     * placeholders as plain text after parsing, then six panel items with position 3; its content
     * matches DEFAULT_GROUP.
     */
    public static final String DEFAULT_SINGLE = "[\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"sound_light\",\n"
        + "        \"selectIconURL\": \"keyboard_light\",\n"
        + "        \"actionName\": \"voice\",\n"
        + "        \"position\": 0\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"emoji_light\",\n"
        + "        \"selectIconURL\": \"keyboard_light\",\n"
        + "        \"actionName\": \"emotion\",\n"
        + "        \"position\": 1\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 0,\n"
        + "        \"iconURL\": \"plus_normal\",\n"
        + "        \"selectIconURL\": \"plus_selected\",\n"
        + "        \"actionName\": \"plus\",\n"
        + "        \"position\": 2\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"goods_light\",\n"
        + "        \"selectIconURL\": \"goods_light\",\n"
        + "        \"title\": \"宝贝\",\n"
        + "        \"actionName\": \"url\",\n"
        + "        \"position\": 5,\n"
        + "        \"actionURL\": \"https://goods-select.example/app/mpds/Container/pages/msg_im_goods_select"
        + "?wh_weex=true&identifier=${identifier}&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}"
        + "&ccode=${conversation_code}\"\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"shop_fill\",\n"
        + "        \"title\": \"店铺\",\n"
        + "        \"actionName\": \"shopItem\",\n"
        + "        \"position\": 3\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"camera_fill\",\n"
        + "        \"title\": \"拍照\",\n"
        + "        \"actionName\": \"takephoto\",\n"
        + "        \"position\": 3\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"pic_fill\",\n"
        + "        \"title\": \"相册\",\n"
        + "        \"actionName\": \"album\",\n"
        + "        \"position\": 3\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"video_fill\",\n"
        + "        \"title\": \"短视频\",\n"
        + "        \"actionName\": \"shortvideo\",\n"
        + "        \"position\": 3\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"redpacket_fill\",\n"
        + "        \"title\": \"红包\",\n"
        + "        \"actionName\": \"redpacket\",\n"
        + "        \"position\": 3\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"profile_fill\",\n"
        + "        \"title\": \"个人名片\",\n"
        + "        \"actionName\": \"feedCards\",\n"
        + "        \"position\": 3\n"
        + "    }\n"
        + "]";

    /**
     * Has no voice button: emotion, plus, and the camera and album panel items only.
     */
    public static final String DEFAULT_LIGHT_SHOP = "[\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"emoji_light\",\n"
        + "        \"selectIconURL\": \"keyboard_light\",\n"
        + "        \"actionName\": \"emotion\",\n"
        + "        \"position\": 1\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 0,\n"
        + "        \"iconURL\": \"plus_normal\",\n"
        + "        \"selectIconURL\": \"plus_selected\",\n"
        + "        \"actionName\": \"plus\",\n"
        + "        \"position\": 2\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"camera_fill\",\n"
        + "        \"title\": \"拍照\",\n"
        + "        \"actionName\": \"takephoto\",\n"
        + "        \"position\": 3\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"pic_fill\",\n"
        + "        \"title\": \"相册\",\n"
        + "        \"actionName\": \"album\",\n"
        + "        \"position\": 3\n"
        + "    }\n"
        + "]";

    /**
     * Same buttons and order as DEFAULT_SINGLE. get() also parses it straight from this constant
     * for any bizType outside every handled range.
     */
    public static final String DEFAULT_GROUP = "[\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"sound_light\",\n"
        + "        \"selectIconURL\": \"keyboard_light\",\n"
        + "        \"actionName\": \"voice\",\n"
        + "        \"position\": 0\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"emoji_light\",\n"
        + "        \"selectIconURL\": \"keyboard_light\",\n"
        + "        \"actionName\": \"emotion\",\n"
        + "        \"position\": 1\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 0,\n"
        + "        \"iconURL\": \"plus_normal\",\n"
        + "        \"selectIconURL\": \"plus_selected\",\n"
        + "        \"actionName\": \"plus\",\n"
        + "        \"position\": 2\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"goods_light\",\n"
        + "        \"selectIconURL\": \"goods_light\",\n"
        + "        \"title\": \"宝贝\",\n"
        + "        \"actionName\": \"url\",\n"
        + "        \"position\": 5,\n"
        + "        \"actionURL\": \"https://goods-select.example/app/mpds/Container/pages/msg_im_goods_select"
        + "?wh_weex=true&identifier=${identifier}&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}"
        + "&ccode=${conversation_code}\"\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"shop_fill\",\n"
        + "        \"title\": \"店铺\",\n"
        + "        \"actionName\": \"shopItem\",\n"
        + "        \"position\": 3\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"camera_fill\",\n"
        + "        \"title\": \"拍照\",\n"
        + "        \"actionName\": \"takephoto\",\n"
        + "        \"position\": 3\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"pic_fill\",\n"
        + "        \"title\": \"相册\",\n"
        + "        \"actionName\": \"album\",\n"
        + "        \"position\": 3\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"video_fill\",\n"
        + "        \"title\": \"短视频\",\n"
        + "        \"actionName\": \"shortvideo\",\n"
        + "        \"position\": 3\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"redpacket_fill\",\n"
        + "        \"title\": \"红包\",\n"
        + "        \"actionName\": \"redpacket\",\n"
        + "        \"position\": 3\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"profile_fill\",\n"
        + "        \"title\": \"个人名片\",\n"
        + "        \"actionName\": \"feedCards\",\n"
        + "        \"position\": 3\n"
        + "    }\n"
        + "]";

    /**
     * Like DEFAULT_SINGLE without the shop and profile card items, but with association input and
     * location items added to the panel.
     */
    public static final String DEFAULT_WX = "[\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"sound_light\",\n"
        + "        \"selectIconURL\": \"keyboard_light\",\n"
        + "        \"actionName\": \"voice\",\n"
        + "        \"position\": 0\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"emoji_light\",\n"
        + "        \"selectIconURL\": \"keyboard_light\",\n"
        + "        \"actionName\": \"emotion\",\n"
        + "        \"position\": 1\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 0,\n"
        + "        \"iconURL\": \"plus_normal\",\n"
        + "        \"selectIconURL\": \"plus_selected\",\n"
        + "        \"actionName\": \"plus\",\n"
        + "        \"position\": 2\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"goods_light\",\n"
        + "        \"selectIconURL\": \"goods_light\",\n"
        + "        \"title\": \"宝贝\",\n"
        + "        \"actionName\": \"url\",\n"
        + "        \"position\": 5,\n"
        + "        \"actionURL\": \"https://goods-select.example/app/mpds/Container/pages/msg_im_goods_select?wh_weex"
        + "=true&identifier=${identifier}&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}"
        + "&ccode=${conversation_code}\"\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"camera_fill\",\n"
        + "        \"title\": \"拍照\",\n"
        + "        \"actionName\": \"takephoto\",\n"
        + "        \"position\": 3\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"pic_fill\",\n"
        + "        \"title\": \"相册\",\n"
        + "        \"actionName\": \"album\",\n"
        + "        \"position\": 3\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"video_fill\",\n"
        + "        \"title\": \"短视频\",\n"
        + "        \"actionName\": \"shortvideo\",\n"
        + "        \"position\": 3\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"redpacket_fill\",\n"
        + "        \"title\": \"红包\",\n"
        + "        \"actionName\": \"redpacket\",\n"
        + "        \"position\": 3\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"creative_fill\",\n"
        + "        \"title\": \"智能联想\",\n"
        + "        \"actionName\": \"associationInput\",\n"
        + "        \"position\": 3\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"location_fill\",\n"
        + "        \"title\": \"位置\",\n"
        + "        \"actionName\": \"position\",\n"
        + "        \"position\": 3\n"
        + "    }\n"
        + "]";

    /**
     * No goods, shop or red packet items; a location item is added to the panel.
     */
    public static final String DEFAULT_DTALK = "[\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"sound_light\",\n"
        + "        \"selectIconURL\": \"keyboard_light\",\n"
        + "        \"actionName\": \"voice\",\n"
        + "        \"position\": 0\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"emoji_light\",\n"
        + "        \"selectIconURL\": \"keyboard_light\",\n"
        + "        \"actionName\": \"emotion\",\n"
        + "        \"position\": 1\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 0,\n"
        + "        \"iconURL\": \"plus_normal\",\n"
        + "        \"selectIconURL\": \"plus_selected\",\n"
        + "        \"actionName\": \"plus\",\n"
        + "        \"position\": 2\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"camera_fill\",\n"
        + "        \"title\": \"拍照\",\n"
        + "        \"actionName\": \"takephoto\",\n"
        + "        \"position\": 3\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"pic_fill\",\n"
        + "        \"title\": \"相册\",\n"
        + "        \"actionName\": \"album\",\n"
        + "        \"position\": 3\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"video_fill\",\n"
        + "        \"title\": \"短视频\",\n"
        + "        \"actionName\": \"shortvideo\",\n"
        + "        \"position\": 3\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"location_fill\",\n"
        + "        \"title\": \"位置\",\n"
        + "        \"actionName\": \"position\",\n"
        + "        \"position\": 3\n"
        + "    }\n"
        + "]";

    /**
     * Adds a close button that shares position 0 with voice, and has no goods, shop or red packet
     * items.
     */
    public static final String DEFAULT_OFFICIAL = "[\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"sound_light\",\n"
        + "        \"selectIconURL\": \"keyboard_light\",\n"
        + "        \"actionName\": \"voice\",\n"
        + "        \"position\": 0\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"round_down\",\n"
        + "        \"selectIconURL\": \"round_down\",\n"
        + "        \"actionName\": \"close\",\n"
        + "        \"position\": 0\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"emoji_light\",\n"
        + "        \"selectIconURL\": \"keyboard_light\",\n"
        + "        \"actionName\": \"emotion\",\n"
        + "        \"position\": 1\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 0,\n"
        + "        \"iconURL\": \"plus_normal\",\n"
        + "        \"selectIconURL\": \"plus_selected\",\n"
        + "        \"actionName\": \"plus\",\n"
        + "        \"position\": 2\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"camera_fill\",\n"
        + "        \"title\": \"拍照\",\n"
        + "        \"actionName\": \"takephoto\",\n"
        + "        \"position\": 3\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"pic_fill\",\n"
        + "        \"title\": \"相册\",\n"
        + "        \"actionName\": \"album\",\n"
        + "        \"position\": 3\n"
        + "    },\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"video_fill\",\n"
        + "        \"title\": \"短视频\",\n"
        + "        \"actionName\": \"shortvideo\",\n"
        + "        \"position\": 3\n"
        + "    }\n"
        + "]";

    /**
     * Single emotion button, used only for bizType 20203.
     */
    public static final String SUBSCRIBE_OFFICIAL = "[\n"
        + "    {\n"
        + "        \"iconType\": 2,\n"
        + "        \"iconURL\": \"emoji_light\",\n"
        + "        \"selectIconURL\": \"keyboard_light\",\n"
        + "        \"actionName\": \"emotion\",\n"
        + "        \"position\": 1\n"
        + "    }\n"
        + "]";

    static {
        // A remote value wins over the built-in constant, but it is read only here at class load;
        // later remote changes reach get() through its own getConfig calls, not through this map.
        defaultValueMap.put(KEY_CONFIG_SINGLE,
            ConfigCenterManager.getConfig(SWITCH_CONFIG, KEY_CONFIG_SINGLE, DEFAULT_SINGLE));
        defaultValueMap.put(KEY_CONFIG_GROUP,
            ConfigCenterManager.getConfig(SWITCH_CONFIG, KEY_CONFIG_GROUP, DEFAULT_GROUP));

        defaultValueMap.put(KEY_CONFIG_WX,
            ConfigCenterManager.getConfig(SWITCH_CONFIG, KEY_CONFIG_WX, DEFAULT_WX));
        defaultValueMap.put(KEY_CONFIG_DT,
            ConfigCenterManager.getConfig(SWITCH_CONFIG, KEY_CONFIG_DT, DEFAULT_DTALK));

        defaultValueMap.put(KEY_CONFIG_LIGHT_SHOP,
                ConfigCenterManager.getConfig(SWITCH_CONFIG, KEY_CONFIG_LIGHT_SHOP, DEFAULT_LIGHT_SHOP));
        defaultValueMap.put(KEY_CONFIG_OFFICIAL,
            ConfigCenterManager.getConfig(SWITCH_CONFIG, KEY_CONFIG_OFFICIAL, DEFAULT_OFFICIAL));
        defaultValueMap.put(KEY_CONFIG_SUBSCRIBE_OFFICIAL,
            ConfigCenterManager.getConfig(SWITCH_CONFIG, KEY_CONFIG_SUBSCRIBE_OFFICIAL, SUBSCRIBE_OFFICIAL));

        // These four numbers match the ones preload() parses with, so a list rebuilt by the
        // listener is parsed with the same bizType as the preloaded one.
        defaultBizTypeMap.put(KEY_CONFIG_SINGLE, Integer.parseInt("10001"));
        // GroupBizType.common.code() is a String, so it must hold an integer or class loading
        // fails with NumberFormatException.
        defaultBizTypeMap.put(KEY_CONFIG_GROUP, Integer.parseInt(GroupBizType.common.code()));
        defaultBizTypeMap.put(KEY_CONFIG_DT, Integer.parseInt("12001"));
        defaultBizTypeMap.put(KEY_CONFIG_WX, Integer.parseInt("11001"));
    }

    /**
     * Last config version the listener acted on; it starts at "0", so the first server push whose
     * version differs triggers a full refresh of the cache.
     */
    public static String sLastVersion = "0";

    /**
     * Raw iconType values from the JSON; the parser folds 1 into ICON_LOCAL and 3 into
     * ICON_FONT_2, so a built item only carries 0, 2 or an unknown raw value.
     */
    public static final int ICON_LOCAL = 0;
    public static final int ICON_REMOTE = 1;
    public static final int ICON_FONT_2 = 2;
    public static final int ICON_FONT_3 = 3;

    /**
     * Shared by the drawable and string lookups, whose key prefixes keep them apart. Misses (id 0)
     * are stored too, so an unknown name is looked up in Resources only once while it stays among
     * the 20 most recent entries.
     */
    public static LruCache<String, Integer> identifierByNameCache = new LruCache<>(20);

    /**
     * Replaces the fallback JSON for a key. It takes effect on later get() calls and listener
     * refreshes, but does not re-parse lists already in cache, and preload() ignores it because it
     * passes the DEFAULT_* constants directly.
     */
    public static void configDefault(String key, String defaultValue) {
        defaultValueMap.put(key, defaultValue);
    }

    /**
     * With an empty bizCode the per-conversation key is just mpm_chat_input_${bizType}, with no
     * code suffix.
     */
    public List<ChatInputItemVO> get(int bizType) {
        return get(bizType, "");
    }

    /**
     * The listener is registered before the cache is filled, so an update that arrives in between
     * finds an empty cache and refreshes nothing; the values read below are current anyway.
     */
    public static void preload() {
        listening();
        // Each of the four entries is parsed with the same bizType that defaultBizTypeMap holds
        // for its key, so a later refresh produces a list built from the same inputs.
        cache.put(KEY_CONFIG_SINGLE,
            parseChatInputItemVOList(
                Integer.parseInt("10001"),
                ConfigCenterManager.getConfig(SWITCH_CONFIG, KEY_CONFIG_SINGLE,
                    DEFAULT_SINGLE)));
        cache.put(KEY_CONFIG_GROUP,
            parseChatInputItemVOList(
                Integer.parseInt(GroupBizType.common.code()),
                ConfigCenterManager.getConfig(SWITCH_CONFIG, KEY_CONFIG_GROUP,
                    DEFAULT_GROUP)));
        cache.put(KEY_CONFIG_DT,
            parseChatInputItemVOList(
                Integer.parseInt("12001"),
                ConfigCenterManager.getConfig(SWITCH_CONFIG, KEY_CONFIG_DT,
                    DEFAULT_DTALK)));
        cache.put(KEY_CONFIG_WX,
            parseChatInputItemVOList(
                Integer.parseInt("11001"),
                ConfigCenterManager.getConfig(SWITCH_CONFIG, KEY_CONFIG_WX,
                    DEFAULT_WX)));
    }

    /**
     * Registers for the SWITCH_CONFIG namespace; the final false argument is passed straight to
     * OrangeConfig.registerListener.
     */
    public static void listening() {
        OrangeConfig.getInstance().registerListener(new String[] {SWITCH_CONFIG},
            new OConfigListener() {
                @Override
                public void onConfigUpdate(String configKey, Map<String, String> configSet) {
                    // A refresh needs both a configVersion that differs from sLastVersion and an
                    // update that does not come from the local cache, so a replayed local value
                    // never rebuilds the lists.
                    String newVersion = configSet.get("configVersion");
                    if (!newVersion.equals(sLastVersion) && (configSet.get("fromCache") == null || "false"
                        .equals(configSet.get("fromCache")))) {//只响应服务端更新通知回调，不响应本地缓存回调
                        sLastVersion = newVersion;//刷新时检查版本号，版本号改变更新所有配置
                        // Only values of existing keys are replaced while iterating; a
                        // ConcurrentHashMap iterator does not throw
                        // ConcurrentModificationException in that case.
                        for (Map.Entry<String, List<ChatInputItemVO>> entry : cache
                            .entrySet()) {
                            // A key with no remote value reads back its defaultValueMap fallback,
                            // so a removed remote config resets that list to the default instead
                            // of keeping the stale remote one.
                            String config = ConfigCenterManager.getConfig(SWITCH_CONFIG, entry.getKey(),
                                InputConfigManager.defaultValueMap.get(entry.getKey()));
                            // An empty result leaves the previous list in place. A non-empty
                            // string that fails to parse still replaces it, with an empty list or
                            // with the items parsed before the error.
                            if (!TextUtils.isEmpty(config)) {
                                cache.put(entry.getKey(), parseChatInputItemVOList(
                                    InputConfigManager.defaultBizTypeMap.get(entry.getKey()), config));
                            }
                        }

                    }
                }
            }, false);
    }

    /**
     * Returns a new list when the button set is parsed here, and the shared cached list when a
     * preloaded default is used, so callers must not change the result.
     */
    public static List<ChatInputItemVO> get(int bizType, String bizCode) {
        List<ChatInputItemVO> itemVOList;
        // Code "-2" skips all config lookups and always returns voice and emotion, whatever
        // bizType is.
        String noInputBoxCode = "-2";
        if (noInputBoxCode.equals(bizCode)) {//不允许输入,只有语音与表情按钮
            String noInputStr =
                "[{\"iconType\":2,\"iconURL\":\"sound_light\",\"selectIconURL\":\"keyboard_light\","
                    + "\"actionName\":\"voice\",\"position\":0},"
                    + "{\"iconType\":2,\"iconURL\":\"emoji_light\",\"selectIconURL\":\"keyboard_light\","
                    + "\"actionName\":\"emotion\",\"position\":1}]";
            itemVOList = parseChatInputItemVOList(bizType, noInputStr);
            return itemVOList;
        }

        // key的格式为 mpm_chat_input_${bizType}_${bizCode}
        itemVOList = parseChatInputItemVOList(bizType, ConfigCenterManager
            .getConfig(SWITCH_CONFIG, ofInputConfigKey(bizType, bizCode), ""));
        // The lookup above defaults to "", which parses to an empty list, so a missing key, empty
        // JSON or JSON with no objects all fall through to the range defaults. Example: bizType
        // 10001 with code "x" reads mpm_chat_input_10001_x; when that is absent, the cached
        // KEY_CONFIG_SINGLE list is returned.
        if(itemVOList == null
            || itemVOList.size() == 0){
            // Ranges are tested in order: 10000 to 10999, 0 to 9999, 11000 to 11999, 12000 to
            // 12999, 20000 to 29999, and anything else, including negatives and 13000 to 19999.
            if(bizType >= 10000
                && bizType < 11000){//读单聊缺省值
                if(bizType == 10007
                ){//轻店铺缺省值
                    // Nothing puts KEY_CONFIG_LIGHT_SHOP into cache in this file, so this branch
                    // takes the parse below unless other code fills that entry.
                    itemVOList = cache.get(KEY_CONFIG_LIGHT_SHOP);
                    if(itemVOList == null) {
                        itemVOList =
                            parseChatInputItemVOList(bizType, ConfigCenterManager.getConfig(SWITCH_CONFIG,
                                KEY_CONFIG_LIGHT_SHOP, defaultValueMap.get(KEY_CONFIG_LIGHT_SHOP)));
                    }
                }else {
                    // The cached list was parsed with bizType 10001, not the caller's bizType, so
                    // the saohuo red-point rule in the parser was applied for 10001.
                    itemVOList = cache.get(KEY_CONFIG_SINGLE);
                    if (itemVOList == null) {
                        itemVOList =
                            parseChatInputItemVOList(bizType, ConfigCenterManager.getConfig(SWITCH_CONFIG,
                                KEY_CONFIG_SINGLE, defaultValueMap.get(KEY_CONFIG_SINGLE)));
                    }
                }
            }else if(bizType >= 0
                && bizType < 10000){//默认读取群聊缺省值
                // Only the common group bizType uses the cached list; every other bizType in 0 to
                // 9999 re-parses the same group config with its own bizType, so the saohuo
                // red-point rule can apply.
                if(bizType == defaultBizTypeMap.get(KEY_CONFIG_GROUP)){
                    itemVOList = cache.get(KEY_CONFIG_GROUP);
                    if(itemVOList == null){
                        itemVOList =
                            parseChatInputItemVOList(bizType, ConfigCenterManager.getConfig(SWITCH_CONFIG,
                                KEY_CONFIG_GROUP, defaultValueMap.get(KEY_CONFIG_GROUP)));
                    }
                }else{
                    itemVOList =
                        parseChatInputItemVOList(bizType, ConfigCenterManager.getConfig(SWITCH_CONFIG,
                            KEY_CONFIG_GROUP, defaultValueMap.get(KEY_CONFIG_GROUP)));
                }
            }else if(bizType >= 11000
                && bizType < 12000){//微信缺省值
                // Falls back to parsing only when preload() has not run yet.
                itemVOList = cache.get(KEY_CONFIG_WX);
                if(itemVOList == null){
                    itemVOList =
                        parseChatInputItemVOList(bizType, ConfigCenterManager.getConfig(SWITCH_CONFIG,
                            KEY_CONFIG_WX, defaultValueMap.get(KEY_CONFIG_WX)));
                }
            }else if(bizType >= 12000
                && bizType < 13000){//钉钉缺省值
                itemVOList = cache.get(KEY_CONFIG_DT);
                if(itemVOList == null){
                    itemVOList =
                        parseChatInputItemVOList(bizType, ConfigCenterManager.getConfig(SWITCH_CONFIG,
                            KEY_CONFIG_DT, defaultValueMap.get(KEY_CONFIG_DT)));
                }
            }else if(bizType >= 20000
                && bizType < 30000){//官方缺省值
                // 20203 gets the single emotion button set, and every other bizType in 20000 to
                // 29999 gets the official set; neither is cached, so each call parses again.
                if(bizType == Integer.parseInt("20203")){
                    itemVOList = parseChatInputItemVOList(bizType, ConfigCenterManager.getConfig(SWITCH_CONFIG,
                        KEY_CONFIG_SUBSCRIBE_OFFICIAL, defaultValueMap.get(KEY_CONFIG_SUBSCRIBE_OFFICIAL)));
                }else {
                    itemVOList = parseChatInputItemVOList(bizType, ConfigCenterManager.getConfig(SWITCH_CONFIG,
                        KEY_CONFIG_OFFICIAL, defaultValueMap.get(KEY_CONFIG_OFFICIAL)));
                }
            }else {
                // Parses the built-in constant directly, with no config center lookup and no
                // defaultValueMap override.
                itemVOList =
                    parseChatInputItemVOList(
                        bizType,
                        DEFAULT_GROUP
                    );
            }
        }

        return itemVOList;
    }

    /**
     * Example: (10001, "") gives mpm_chat_input_10001, and (10001, "abc") gives
     * mpm_chat_input_10001_abc; a null bizCode is treated like an empty one.
     */
    public static String ofInputConfigKey(int bizType, String bizCode) {
        String key = "mpm_chat_input_" + bizType;
        return TextUtils.isEmpty(bizCode) ? key : key + "_" + bizCode;
    }

    /**
     * Each JSON object becomes one item, in array order, so no sorting by position happens here.
     * Null or empty input returns an empty list, a JSONException is logged, and only the items
     * added before it are returned. Any other exception type propagates to the caller.
     */
    public static List<ChatInputItemVO> parseChatInputItemVOList(int bizType, String json) {
        List<ChatInputItemVO> itemVOList = new ArrayList<>();
        if(TextUtils.isEmpty(json)){
            return itemVOList;
        }
        try {
            MessageLog.d(TAG,"parseChatInputItemVOList:"+json);
            JSONArray jsonArray = JSON.parseArray(json);
            // A non-null JSON string whose array is null adds nothing, so the empty list is
            // returned.
            if (jsonArray != null) {
                for (int index = 0; index < jsonArray.size(); index++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(index);
                    // Null elements are skipped without stopping the loop.
                    if (jsonObj != null) {
                        ChatInputItemVO chatInputItemVO;
                        // A missing iconType reads as 0 and is treated as a local drawable.
                        int iconType = jsonObj.getIntValue("iconType");
                        // Folding: 3 becomes 2 and 1 becomes 0, so remote URLs and local drawables
                        // share the ICON_LOCAL path below. Any other value is kept as it is and
                        // treated like a remote URL.
                        if (iconType == ICON_FONT_2
                            || iconType == ICON_FONT_3) {
                            iconType = ICON_FONT_2;
                        } else if(iconType == ICON_LOCAL
                            || iconType == ICON_REMOTE){
                            iconType = ICON_LOCAL;
                        }
                        // A missing position reads as 0; what that maps to depends on
                        // ChatInputPosition.valueOf.
                        IChatInputView.ChatInputPosition chatInputPosition = IChatInputView.ChatInputPosition.valueOf(jsonObj.getIntValue("position"));
                        chatInputItemVO = new ChatInputItemVO(iconType, jsonObj.getString("actionName"), chatInputPosition);
                        // The same JSON title goes into both the normal and selected title; for
                        // font icons outside the panel it is overwritten below by the glyph
                        // strings.
                        chatInputItemVO.setTitle(jsonObj.getString("title"), jsonObj.getString("title"));
                        chatInputItemVO.setActionUrl(jsonObj.getString("actionURL"));
                        String iconKey = jsonObj.getString("iconURL");
                        String selectKey = jsonObj.getString("selectIconURL");
                        if(iconType == ICON_FONT_2){
                            // Font names become string resources named uik_icon_<name>; for
                            // example "sound_light" resolves uik_icon_sound_light. An unknown name
                            // gives id 0, which is turned into "" below so it never reaches
                            // getString.
                            int fontResId = getStringIdByName(Env.getApplication(), iconKey);
                            int selectResId = getStringIdByName(Env.getApplication(), selectKey);
                            //兼容增加配置的无效数据
                            String icon = fontResId != 0 ?Env.getApplication().getString(fontResId):"";
                            String selectIcon = selectResId != 0 ?Env.getApplication().getString(selectResId):"";
                            // In the panel a glyph is shown as the icon; on the bar itself it is
                            // shown as the item's title text.
                            if(chatInputPosition == IChatInputView.ChatInputPosition.PANEL){
                                chatInputItemVO.setIconUrl(icon, selectIcon);
                            }else{
                                chatInputItemVO.setTitle(icon, selectIcon);
                            }
                        }else {
                            // Raw type 1 was folded to ICON_LOCAL, so remote-URL bar items get the
                            // fixed 30 by 30 size too; panel items keep their default size.
                            if (iconType == ICON_LOCAL && chatInputPosition != IChatInputView.ChatInputPosition.PANEL) {
                                chatInputItemVO.setSize(30, 30);
                            }

                            // Tests the raw JSON value, not the folded one, so only true local
                            // drawables (raw 0) resolve resources here. For example "plus_normal"
                            // resolves the drawable alimp_chat_input_plus_normal, and an unknown
                            // name wraps id 0.
                            if(jsonObj.getIntValue("iconType") == ICON_LOCAL){
                                //本地drawable资源
                                chatInputItemVO.setIconUrl(
                                    SchemeInfo.wrapRes(getDrawableIdByName(Env.getApplication(), iconKey)),
                                    SchemeInfo.wrapRes(getDrawableIdByName(Env.getApplication(), selectKey))
                                );
                            }else{
                                // Raw type 1 and unknown raw types use the iconURL and
                                // selectIconURL strings as they are.
                                chatInputItemVO.setIconUrl(iconKey, selectKey);
                            }
                        }
                        // Runs after the title and icon are final, because local items copy their
                        // title into the content description.
                        fixContentDescription(chatInputItemVO);
                        // The red point comes from showRedPoint and defaults to false. When that
                        // key is missing, bizType equals the saohuo code and the action is
                        // emotion, it is switched on instead. An explicit showRedPoint false still
                        // wins.
                        chatInputItemVO.showNewTip = jsonObj.getBooleanValue("showRedPoint");
                        //扫货，布局表情icon右上角显示红点
                        if (!jsonObj.containsKey("showRedPoint") && TextUtils.equals(bizType + "", GroupBizType.saohuo.code())
                            && TextUtils.equals(chatInputItemVO.actionName, "emotion")) {
                            chatInputItemVO.showNewTip = true;
                        }
                        chatInputItemVO.newTipUrl = jsonObj.getString("newTipUrl");
                        itemVOList.add(chatInputItemVO);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MessageLog.e(TAG,"parseChatInputItemVOList:"+ Log.getStackTraceString(e));
        }
        return itemVOList;
    }

    /**
     * Local icons reuse their titles as the content description; font icons get fixed descriptions
     * only for voice and emotion. Every other case is left unchanged, including font items whose
     * title is a glyph.
     */
    public static void fixContentDescription(ChatInputItemVO itemVO){
        if(itemVO == null){
            return;
        }
        if(itemVO.type == ICON_LOCAL){
            itemVO.setContentDescription(itemVO.title, itemVO.selectTitle);
        }else if(ICON_FONT_2 == itemVO.type){
            if(TextUtils.equals("voice", itemVO.actionName)){
                itemVO.setContentDescription( Env.getApplication().getString(R.string.alimp_chat_input_item_voice_tip),  Env.getApplication().getString(R.string.alimp_chat_input_item_voice_tip));
            }else if(TextUtils.equals("emotion", itemVO.actionName)){
                itemVO.setContentDescription( Env.getApplication().getString(R.string.alimp_chat_input_item_expression_tip),  Env.getApplication().getString(R.string.alimp_chat_input_item_expression_tip));
            }

        }
    }

    /**
     * The cache key joins the package name and the raw icon name, and the lookup prefixes
     * alimp_chat_input_; getIdentifier returns 0 when no drawable has that name, and the 0 is
     * cached too.
     */
    public static int getDrawableIdByName(Context context, String iconUrl){
        String key = "drawbale_"+context.getPackageName()+"_"+iconUrl;
        Integer cached = identifierByNameCache.get(key);
        if(cached != null){
            return cached;
        }
        // getIdentifier searches by name, so the result is stored to avoid repeating that lookup
        // for the same name.
        int result = context.getResources().getIdentifier("alimp_chat_input_" + iconUrl, "drawable", context.getPackageName());
        identifierByNameCache.put(key, result);
        return result;
    }

    /**
     * Same caching as getDrawableIdByName, but under a different key prefix and for string
     * resources named uik_icon_<name>.
     */
    public static int getStringIdByName(Context context, String iconUrl){
        String key = "string_"+context.getPackageName()+"_"+iconUrl;
        Integer cached = identifierByNameCache.get(key);
        if(cached != null){
            return cached;
        }
        // The resolved id is read by getString in the parser only when it is not 0.
        int result = context.getResources().getIdentifier("uik_icon_" + iconUrl, "string", context.getPackageName());
        identifierByNameCache.put(key, result);
        return result;
    }

}
