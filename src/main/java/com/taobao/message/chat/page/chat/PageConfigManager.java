/*
 * Holds the JSON page layouts for chat and official-account screens, keyed by string codes, and
 * turns them into parsed page models on demand. Callers ask for a code through get, which checks
 * the in-memory cache, reads the remote config group with the built-in JSON as default, parses it,
 * caches it and hands back a copy. A static listener on the same config group re-reads every
 * cached code when a newer, non-cached config version is pushed. The biz-type helpers sort numeric
 * biz types into ranges and official subtypes, which get(code, bizType) uses to choose a fallback
 * layout when the requested code yields nothing. getV2 and checkV2 read a second config group that
 * has no built-in defaults and a cache of its own.
 */
package com.taobao.message.chat.page.chat;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.R;
import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.dynamic.model.PageConfigInfo;
import com.taobao.message.container.dynamic.model.PageConfigProtocol;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every member is static, so the lookup tables and both caches are shared process-wide; the
 * singleton instance carries no state of its own.
 */
public class PageConfigManager {
    /**
     * Codes below are the keys of mDefaultConfigs and of the remote config group; numeric suffixes
     * line up with the biz-type ranges handled in getChatDegradeConfigByBizType (0–9999 group,
     * 10000–10999 single, 11000–11999, 12000–12999, 20000–29999 official).
     */
    public static final String CODE_CHAT_COMMON = "mpm_chat_-1";
    /**
     * Not returned by getChatDegradeConfigByBizType, so this code is only reached when a caller
     * asks for it by name.
     */
    public static final String CODE_CHAT_DEGRADE = "mpm_chat_-2";
    /**
     * Its suffix is not numeric, so no biz type maps to it; VALUE_CHAT_LIGHT is its default.
     */
    public static final String CODE_CHAT_LIGHT = "mpm_chatlayer_default";
    public static final String CODE_CHAT_GROUP_COMMON = "mpm_chat_0";
    public static final String CODE_CHAT_GROUP_SHOP = "mpm_chat_1";
    public static final String CODE_CHAT_GROUP_LBS = "mpm_chat_12";
    public static final String CODE_CHAT_GROUP_SAOHUO = "mpm_chat_14";
    public static final String CODE_CHAT_GROUP_CUN = "mpm_chat_17";
    public static final String CODE_CHAT_GROUP_DOUBLE11 = "mpm_chat_18";
    public static final String CODE_CHAT_GROUP_FAMILY = "mpm_chat_19";
    public static final String CODE_CHAT_GROUP_88VIP = "mpm_chat_23";
    public static final String CODE_CHAT_GROUP_GAME = "mpm_chat_24";
    public static final String CODE_CHAT_GROUP_LIVE = "mpm_chat_51";
    public static final String CODE_CHAT_GROUP_MEMBER = "mpm_chat_101";
    /**
     * Single-chat codes start at 10001; getChatDegradeConfigByBizType falls back here for any biz
     * type from 10000 to 10999 whose own code yields no config.
     */
    public static final String CODE_CHAT_SINGLE_COMMON = "mpm_chat_10001";
    public static final String CODE_CHAT_SINGLE_FAMILY = "mpm_chat_10002";
    /**
     * The five stranger codes 10004, 10008, 10009, 10010 and 10012 all default to the same
     * VALUE_CHAT_SINGLE_STRANGER JSON in mDefaultConfigs, but each is cached under its own key.
     */
    public static final String CODE_CHAT_SINGLE_STRANGER_4 = "mpm_chat_10004";
    public static final String CODE_CHAT_SINGLE_STRANGER_8 = "mpm_chat_10008";
    public static final String CODE_CHAT_SINGLE_STRANGER_9 = "mpm_chat_10009";
    public static final String CODE_CHAT_SINGLE_STRANGER_10 = "mpm_chat_10010";
    public static final String CODE_CHAT_SINGLE_STRANGER_12 = "mpm_chat_10012";
    /**
     * The WX default is read from a string resource, unlike most single-chat layouts that are
     * inlined below.
     */
    public static final String CODE_CHAT_WX_COMMON = "mpm_chat_11001";
    /**
     * Fallback target for biz types 11000–11999 in getChatDegradeConfigByBizType.
     */
    public static final String CODE_CHAT_BC_COMMON = "mpm_chat_11000";
    /**
     * Fallback target for biz types 12000–12999 in getChatDegradeConfigByBizType.
     */
    public static final String CODE_CHAT_DT_COMMON = "mpm_chat_12001";
    /**
     * Official feed codes sit in the 20000–29999 official range; parseHundred gives 4 for each of
     * them (for example 20421 → 204 → 4), so isNoticeOfficial is true for these biz types.
     */
    public static final String CODE_OFFICIAL_FEED_TRADE = "mpm_chat_20421";
    public static final String CODE_OFFICIAL_FEED_NOTICE = "mpm_chat_20422";
    public static final String CODE_OFFICIAL_FEED_INTERACT = "mpm_chat_20423";
    public static final String CODE_OFFICIAL_FEED_BENEFIT = "mpm_chat_20424";
    public static final String CODE_OFFICIAL_FEED_TAOBAO = "mpm_chat_20425";
    /**
     * Non-numeric code for the merged-forward message list; its default comes from a string
     * resource.
     */
    public static final String CODE_MERGE_FORWARD_MSG_LIST = "mpm_merge_forward_msg_list";
    /**
     * Resource-backed defaults are read during class initialization through Env.getApplication(),
     * so the first touch of this class requires that call to return a live application with these
     * resources.
     */
    public static String VALUE_CHAT_COMMON = Env.getApplication().getResources().getString(R.string.chat_common_page_config);
    /**
     * Default layouts share one shape: pageTag, pageVersion, userTrack (pageName and spm) and a
     * layers array whose entries carry bizId, name, zIndex and optional bizData, extensions and
     * actions. Tokens such as ${targetId} are kept literally here and are left for the code that
     * consumes the parsed layers to fill in.
     */
    public static String VALUE_CHAT_DEGRADE = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.11557388.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCGroupSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]},{\"bizId\":\"mpm_chat_page_biz_plugin\",\"name\":\"layer.key.base.weex\",\"zIndex\":\"10\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_base_chat?wh_ttid=native\"}}]}";
    public static String VALUE_CHAT_GROUP = Env.getApplication().getResources().getString(R.string.chat_group_common_page_config);
    public static String VALUE_CHAT_GROUP_SHOP = Env.getApplication().getResources().getString(R.string.chat_group_shop_page_config);
    /**
     * Group layouts add a naviBar block under the common layer with right and more buttons, each
     * made of attr, action and style sub-objects.
     */
    public static String VALUE_CHAT_GROUP_LBS = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.11420076.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"goods_favor_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://tb.cn/n/im/chatitem.html?targetId=${targetId}\"},\"style\":{\"fontSize\":48}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Group&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCGroupSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tb-chatting/chatting-lbs/pages/index?wh_ttid=native\"}}]}\n";
    /**
     * Besides the common and chat layers, this layout gives the chat layer three extensions and a
     * downloadExpression bizData block listing one sticker group.
     */
    public static String VALUE_CHAT_GROUP_SAOHUO = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.11557386.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"form_favor_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"http://tb.cn/n/im/chat/sharegoods?_wx_tpl=http://h5.m.taobao.com/app/msgcenter/GoodsList.js&ccode=${ccode}\"},\"style\":{\"fontSize\":48}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Group&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.expression.download\",\"extension.message.chat.saohuoGoodsNav\",\"extension.message.chat.CCGroupSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}],\"bizData\":{\"downloadExpression\":{\"selected_group_id\":\"157\",\"group_list\":[{\"id\":\"171\",\"name\":\"小黑群\",\"url\":\"https://qianniu.alicdn.com/emoticon/1545983042215/final.zip\",\"icon\":\"https://qianniu.alicdn.com/emoticon/1545983042215/iconshop_icon.png?type=1&suffix=png&width=180&height=180&fileId=ec4d45e009fe3b8e36fb95a171159b61.png&packid=171\"}]}}},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tb-chatting/saohuo-chatting/pages/index?wh_ttid=native\"}}]}\n";
    public static String VALUE_CHAT_GROUP_CUN = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.12038661.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"form_favor_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"http://tb.cn/n/im/chat/sharegoods?_wx_tpl=http://h5.m.taobao.com/app/msgcenter/GoodsList.js&ccode=${ccode}\"},\"style\":{\"fontSize\":48}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Group&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCGroupSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/ctm/fixedCard/pages/index?wh_ttid=native\"}}]}\n";
    public static String VALUE_CHAT_GROUP_DOUBLE11 = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.12038671.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"form_favor_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"http://tb.cn/n/im/chat/sharegoods?_wx_tpl=http://h5.m.taobao.com/app/msgcenter/GoodsList.js&ccode=${ccode}\"},\"style\":{\"fontSize\":48}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Group&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCGroupSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tmall-wireless/double11-team-card-umx/pages/index?wh_ttid=native\"}}]}\n";
    public static String VALUE_CHAT_GROUP_FAMILY = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.12102685.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"form_favor_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"http://tb.cn/n/im/chat/sharegoods?_wx_tpl=http://h5.m.taobao.com/app/msgcenter/GoodsList.js&ccode=${ccode}\"},\"style\":{\"fontSize\":48}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Group&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCGroupSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tmall-wireless/family-group/pages/index?wh_ttid=native\"}}]}\n";
    /**
     * This layout has four layers with zIndex 0, 1, 2 and 10; its right naviBar button is a text
     * view with width, height, corner radius and a two-colour gradient instead of an icon.
     */
    public static String VALUE_CHAT_GROUP_88VIP = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.88VIPguanfangqun.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"text\",\"viewValue\":\"我的\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/apps/market/m-vip/my-black-card.html?wh_weex=true&wx_navbar_transparent=true\"},\"style\":{\"width\":82,\"height\":50,\"fontSize\":24,\"fontColor\":\"#FFFFFF\",\"bgCornerRadius\":180,\"bgGradientColor\":{\"colorArr\":[\"#FFFF9000\",\"#FFFF5000\"]}}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&data_prefetch=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&senderId=${senderId}\"},\"style\":{\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCGroupSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&data_prefetch=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tb-chatting/chatting-88vip/pages/index?wh_ttid=native\"}},{\"bizId\":\"mpm_chat_page_biz_plugin\",\"name\":\"layer.key.base.weex\",\"zIndex\":\"10\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_base_chat?wh_ttid=native\"}}]}\n";
    public static String VALUE_CHAT_GROUP_GAME = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.interactive_groupchat.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"text\",\"viewValue\":\"换装\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/wireless-platform/c6_seclife/index.html?disableNav=YES&from=hz\"},\"style\":{\"width\":82,\"height\":50,\"fontSize\":24,\"fontColor\":\"#FFFFFF\",\"bgCornerRadius\":180,\"bgGradientColor\":{\"colorArr\":[\"#FFFF9000\",\"#FFFF5000\"]}}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&data_prefetch=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&senderId=${senderId}\"},\"style\":{\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCGroupSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&data_prefetch=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tb-chatting/chatting-life-game/pages/index?wh_ttid=native\"}},{\"bizId\":\"mpm_chat_page_biz_plugin\",\"name\":\"layer.key.base.weex\",\"zIndex\":\"10\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_base_chat?wh_ttid=native\"}}]}\n";
    /**
     * The naviBar here defines only the more button, with no right entry.
     */
    public static String VALUE_CHAT_GROUP_LIVE = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.88888888.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&data_prefetch=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&senderId=${senderId}\"},\"style\":{\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCGroupSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&data_prefetch=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tb-chatting/chatting-live/pages/index?wh_ttid=native\"}},{\"bizId\":\"mpm_chat_page_biz_plugin\",\"name\":\"layer.key.base.weex\",\"zIndex\":\"10\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_base_chat?wh_ttid=native\"}}]}\n";
    /**
     * The chat layer of this layout carries three extensions and an input weexSticker in its
     * bizData.
     */
    public static String VALUE_CHAT_GROUP_MEMBER = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_SubGroupchatDialog\",\"spm\":\"a2141.19478539.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"text\",\"viewValue\":\"店铺\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"http://tb.cn/n/im/route?msgRouteKey=shop&msgRouteData=${ccode}\"},\"style\":{\"width\":82,\"height\":50,\"fontSize\":24,\"fontColor\":\"#FFFFFF\",\"bgCornerRadius\":180,\"bgGradientColor\":{\"colorArr\":[\"#FFFF9000\",\"#FFFF5000\"]}}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Group&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.inputmenu\",\"extension.message.chat.enterShopTitle\",\"extension.message.chat.CCGroupSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}],\"bizData\":{\"input\":{\"weexSticker\":\"https://market.m.taobao.com/app/tb-chatting/ummf-tips-widget/pages/tips?wh_ttid=native\"}}},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tb-chatting/chatting-base/pages/index?wh_ttid=native\"}},{\"bizId\":\"mpm_chat_page_biz_plugin\",\"name\":\"layer.key.base.weex\",\"zIndex\":\"10\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_base_chat?wh_ttid=native\"}}]}\n";
    /**
     * Single-chat layouts use the CCSet extension where group layouts use CCGroupSet, and their
     * settings action passes layerType=Private instead of Group.
     */
    public static String VALUE_CHAT_SINGLE = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_Chat\",\"spm\":\"a2141.7666916.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"form_favor_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"http://tb.cn/n/im/chat/sharegoods?_wx_tpl=http://h5.m.taobao.com/app/msgcenter/GoodsList.js&ccode=${ccode}\"},\"style\":{\"width\":48,\"height\":48,\"fontSize\":48}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Private&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"width\":48,\"height\":48,\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}],\"bizData\":{\"input\":{\"weexSticker\":\"https://market.m.taobao.com/apps/market/msgrax/tipsbar_reply.html?spm=a2116h.app.0.0.2636f366W9mLhX&wh_ttid=native\"}}}]}\n";
    /**
     * Same as VALUE_CHAT_SINGLE apart from the page name and spm, an extra flow block with
     * background and foreground image URLs, and a weex flag in the input sticker URL.
     */
    public static String VALUE_CHAT_SINGLE_FAMILY = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_QinqingChat\",\"spm\":\"a2141.12101087.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"form_favor_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"http://tb.cn/n/im/chat/sharegoods?_wx_tpl=http://h5.m.taobao.com/app/msgcenter/GoodsList.js&ccode=${ccode}\"},\"style\":{\"width\":48,\"height\":48,\"fontSize\":48}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&layerType=Private&targetId=${targetId}&targetType=${targetType}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"width\":48,\"height\":48,\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}],\"bizData\":{\"flow\":{\"backImageUrl\":\"https://img.alicdn.com/tfs/TB1cwn6mcLJ8KJjy0FnXXcFDpXa-750-1106.png\",\"foreImageUrl\":\"https://img.alicdn.com/tfs/TB1Rgj6mcLJ8KJjy0FnXXcFDpXa-750-468.png\"},\"input\":{\"weexSticker\":\"https://market.m.taobao.com/apps/market/msgrax/tipsbar_reply.html?spm=a2116h.app.0.0.2636f366W9mLhX&wh_weex=true&wh_ttid=native\"}}}]}\n";
    /**
     * Shared by all five stranger codes in mDefaultConfigs; the chat layer has both an ext sticker
     * and an input sticker, plus a plugin layer at zIndex 10.
     */
    public static String VALUE_CHAT_SINGLE_STRANGER = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_StrangerChat\",\"spm\":\"a2141.12007106.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"right\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"form_favor_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"http://tb.cn/n/im/chat/sharegoods?_wx_tpl=http://h5.m.taobao.com/app/msgcenter/GoodsList.js&ccode=${ccode}\"},\"style\":{\"fontSize\":48}},\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CCSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}],\"bizData\":{\"ext\":{\"weexSticker\":\"https://market.m.taobao.com/app/tmall-wireless/tb-temp-chat/pages/top-bar?wh_ttid=native\"},\"input\":{\"weexSticker\":\"https://market.m.taobao.com/app/tmall-wireless/tb-temp-chat/pages/bottom-bar?wh_ttid=native\"}}},{\"bizId\":\"mpm_chat_page_biz_plugin\",\"name\":\"layer.key.base.weex\",\"zIndex\":\"10\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_base_chat?wh_ttid=native\"}}]}\n";
    /**
     * The settings and profile actions in this layout also pass ${targetNick} and
     * ${goalTargetNick} tokens.
     */
    public static String VALUE_CHAT_BC = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_Chat\",\"spm\":\"a2141.7631765.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&targetNick=${targetNick}&goalTargetNick=${goalTargetNick}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"width\":48,\"height\":48,\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.showGoodsMsg\",\"extension.message.chat.BCSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&targetNick=${targetNick}&goalTargetNick=${goalTargetNick}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tb-chatting/chatting-bcsingle/pages/index?wh_ttid=native\"}},{\"bizId\":\"mpm_chat_page_biz_plugin\",\"name\":\"layer.key.base.weex\",\"zIndex\":\"10\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_base_chat?wh_ttid=native\"}}]}";
    public static String VALUE_CHAT_WX = Env.getApplication().getString(R.string.chat_wx_page_config);
    /**
     * The settings action in this layout passes ${targetId} twice, once as guideOpenId and once as
     * targetId.
     */
    public static String VALUE_CHAT_DT = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_Chat\",\"spm\":\"a2141.11223975.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"},\"naviBar\":{\"more\":{\"attr\":{\"viewType\":\"iconfont\",\"viewValue\":\"friend_settings_light\"},\"action\":{\"actionType\":\"link\",\"actionValue\":\"https://market.m.taobao.com/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&guideOpenId=${targetId}&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}\"},\"style\":{\"width\":48,\"height\":48,\"fontSize\":48}}}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.DTalkSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/tmb-brand/guider-im/pages/index?wh_ttid=native\"}}]}\n";
    /**
     * The only chat layer here is named layer.message.chat.layer rather than
     * layer.message.chat.chat, it has no common layer at zIndex 0, and it has three extensions
     * including a head-click one.
     */
    public static String VALUE_CHAT_LIGHT = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_Msg\",\"spm\":\"30.30.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.message.chat.layer\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.chat.CompatHeadClick\",\"extension.message.chat.CCSet\",\"extension.message.chat.CompatSet\"],\"actions\":[{\"consume\":true,\"action\":\"mdc://mpm_chat_page_chat/nav?url=https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true&targetType=${targetType}&targetId=${targetId}&bizType=${bizType}&identifier=${identifier}&goalTargetId=${goalTargetId}&goalTargetType=${goalTargetType}&senderId=${senderId}\",\"when\":\"EVENT_HEAD_CLICK\"}]}]}\n";

    /**
     * Pretty-printed JSON with a single official feed layer and no extensions; the parser ignores
     * the whitespace, so it yields the same kind of model as the one-line strings.
     */
    public static String OFFICIAL_CONFIG_VALUE_FEED = "{\n" +
            "    \"pageTag\": \"mpm_chat_page\",\n" +
            "    \"pageVersion\": 100,\n" +
            "    \"userTrack\": {\n" +
            "        \"pageName\": \"Page_Msg\",\n" +
            "        \"spm\": \"30.30.0.0\"\n" +
            "    },\n" +
            "    \"layers\": [\n" +
            "        {\n" +
            "            \"bizId\": \"mpm_chat_page_official\",\n" +
            "            \"name\": \"layer.message.official.feed\",\n" +
            "            \"zIndex\": \"1\"\n" +
            "        }\n" +
            "    ]\n" +
            "}\n";

    /**
     * Identical to OFFICIAL_CONFIG_VALUE_FEED except for the layer name, which selects the
     * official chat layer.
     */
    public static String OFFICIAL_CONFIG_VALUE_CHAT = "{\n" +
            "    \"pageTag\": \"mpm_chat_page\",\n" +
            "    \"pageVersion\": 100,\n" +
            "    \"userTrack\": {\n" +
            "        \"pageName\": \"Page_Msg\",\n" +
            "        \"spm\": \"30.30.0.0\"\n" +
            "    },\n" +
            "    \"layers\": [\n" +
            "        {\n" +
            "            \"bizId\": \"mpm_chat_page_official\",\n" +
            "            \"name\": \"layer.message.official.chat\",\n" +
            "            \"zIndex\": \"1\"\n" +
            "        }\n" +
            "    ]\n" +
            "}\n";


    /**
     * Adds a second layer at zIndex 2 with a weexUrl in bizData on top of the single official chat
     * layer.
     */
    public static String OFFICIAL_CONFIG_VALUE_SUBSCRIBE_CHAT = "{\n" +
            "    \"pageTag\": \"mpm_chat_page\",\n" +
            "    \"pageVersion\": 100,\n" +
            "    \"userTrack\": {\n" +
            "        \"pageName\": \"Page_Msg\",\n" +
            "        \"spm\": \"30.30.0.0\"\n" +
            "    },\n" +
            "    \"layers\": [\n" +
            "        {\n" +
            "            \"bizId\": \"mpm_chat_page_official\",\n" +
            "            \"name\": \"layer.message.official.chat\",\n" +
            "            \"zIndex\": \"1\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"bizId\": \"mpm_chat_page_biz\",\n" +
            "            \"name\": \"layer.key.chat.weex\",\n" +
            "            \"zIndex\": \"2\",\n" +
            "            \"bizData\": {\n" +
            "                \"weexUrl\": \"https://market.m.taobao.com/app/mtb/darenTipComponent/pages/index?wh_ttid=native\"\n" +
            "            }\n" +
            "        }\n" +
            "    ]\n" +
            "}\n";

    /**
     * The five official feed defaults differ only in userTrack pageName and spm, apart from
     * INTERACT, which has its own layer.
     */
    public static String VALUE_OFFICIAL_FEED_TRADE = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_TradeMessage\",\"spm\":\"a2141.8888005.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}}},{\"bizId\":\"mpm_chat_page_official\",\"name\":\"layer.message.official.feed\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.official.NoticeSet\"]}]}";

    public static String VALUE_OFFICIAL_FEED_NOTICE = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_NoticeMessage\",\"spm\":\"a2141.8888024.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}}},{\"bizId\":\"mpm_chat_page_official\",\"name\":\"layer.message.official.feed\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.official.NoticeSet\"]}]}";

    /**
     * Uses a layer named layer.key.mpm.muti.chat at zIndex 2 with a tabHeader list of showName/tag
     * pairs, and adds a second extension alongside NoticeSet.
     */
    public static String VALUE_OFFICIAL_FEED_INTERACT = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_InteractMessage\",\"spm\":\"a2141.8888039.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}}},{\"bizId\":\"mpm_chat_page_chat\",\"name\":\"layer.key.mpm.muti.chat\",\"zIndex\":\"2\",\"bizData\":{\"tabHeader\":[{\"showName\":\"全部\",\"tag\":\"\"},{\"showName\":\"评论\",\"tag\":\"20141013170024#comment\"},{\"showName\":\"点赞\",\"tag\":\"20141013170024#like\"},{\"showName\":\"通知\",\"tag\":\"20141013170024#notice\"},{\"showName\":\"粉丝\",\"tag\":\"20141013170024#fans\"}]},\"extensions\":[\"extension.message.official.NoticeSet\",\"extension.message.official.interactTitle\"]}]}";

    public static String VALUE_OFFICIAL_FEED_BENEFIT = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_BenefitMessage\",\"spm\":\"a2141.12850950.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}}},{\"bizId\":\"mpm_chat_page_official\",\"name\":\"layer.message.official.feed\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.official.NoticeSet\"]}]}";

    public static String VALUE_OFFICIAL_FEED_TAOBAO = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_TaobaoMessage\",\"spm\":\"a2141.12850953.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}}},{\"bizId\":\"mpm_chat_page_official\",\"name\":\"layer.message.official.feed\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.official.NoticeSet\"]}]}";

    /**
     * Default for mpm_chat_20007 and for the notice fallback code, so every official biz type that
     * degrades to the notice code ends up here unless remote config overrides it.
     */
    public static String VALUE_OFFICIAL_FEED = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_PromoteMessage\",\"spm\":\"30.30.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}}},{\"bizId\":\"mpm_chat_page_official\",\"name\":\"layer.message.official.feed\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.official.NoticeSet\"]}]}";

    /**
     * Default for mpm_chat_20003 and the content fallback code; it adds a weex layer at zIndex 2
     * beside the official chat layer.
     */
    public static String VALUE_OFFICIAL_CHAT = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_Msg_Subscription_Detail\",\"spm\":\"a2141.8888172.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_common\",\"name\":\"layer.key.base.common\",\"zIndex\":\"0\",\"bizData\":{\"statusBar\":{\"fontColor\":\"dark\"}}},{\"bizId\":\"mpm_chat_page_official\",\"name\":\"layer.message.official.chat\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.official.ContentSet\"]},{\"bizId\":\"mpm_chat_page_biz\",\"name\":\"layer.key.chat.weex\",\"zIndex\":\"2\",\"bizData\":{\"weexUrl\":\"https://market.m.taobao.com/app/mtb/darenTipComponent/pages/index?wh_ttid=native\"}}]}";

    /**
     * The spm value keeps a literal ${bizType} token, so one JSON can serve every service biz type
     * mapped to it (20001, 20004, 20008 and the service fallback code).
     */
    public static String VALUE_OFFICIAL_COMPOSE = "{\"pageTag\":\"mpm_chat_page\",\"pageVersion\":100,\"userTrack\":{\"pageName\":\"Page_Msg_Service_Detail\",\"spm\":\"a2141.8888185_${bizType}.0.0\"},\"layers\":[{\"bizId\":\"mpm_chat_page_official\",\"name\":\"layer.message.official.compose\",\"zIndex\":\"1\",\"extensions\":[\"extension.message.official.ServiceSet\"]}]}";


    /**
     * Declared final unlike most VALUE_ fields, and also read from resources at class
     * initialization.
     */
    public static final String VALUE_MERGE_FORWARD_LIST = Env.getApplication().getResources().getString(R.string.mp_merge_forward_list_page_config);

    /**
     * Fallback codes for the official range: getChatDegradeConfigByBizType returns CONTENT,
     * SERVICE or NOTICE for biz types 20000–29999, while CHAT, SUBSCRIBE_CHAT and FEED are only
     * reached by name.
     */
    public static final String CODE_OFFICIAL_CONFIG_VALUE_CHAT = "mpm_official_chat";
    public static final String CODE_OFFICIAL_CONFIG_VALUE_SUBSCRIBE_CHAT = "mpm_official_subscribe_chat";
    public static final String CODE_OFFICIAL_CONFIG_VALUE_SERVICE = "mpm_official_service";
    public static final String CODE_OFFICIAL_CONFIG_VALUE_CONTENT = "mpm_official_content";
    public static final String CODE_OFFICIAL_CONFIG_VALUE_FEED = "mpm_official_feed";
    public static final String CODE_OFFICIAL_CONFIG_VALUE_NOTICE = "mpm_official_notice";


    /**
     * Built once by an anonymous HashMap subclass with an instance initializer, so it holds the
     * String references the VALUE_ fields had at that moment; reassigning a non-final VALUE_ field
     * later does not change this map, but configDefault does.
     */
    public static HashMap<String, String> mDefaultConfigs = new HashMap<String, String>() {
        {
            // Each entry is the fallback JSON passed to the config center when the remote group
            // has no value for that code; a code missing from this map falls back to null.
            put(CODE_CHAT_COMMON, VALUE_CHAT_COMMON);
            put(CODE_CHAT_DEGRADE, VALUE_CHAT_DEGRADE);
            put(CODE_CHAT_GROUP_COMMON, VALUE_CHAT_GROUP);
            put(CODE_CHAT_GROUP_SHOP, VALUE_CHAT_GROUP_SHOP);
            put(CODE_CHAT_GROUP_LBS, VALUE_CHAT_GROUP_LBS);
            put(CODE_CHAT_GROUP_SAOHUO, VALUE_CHAT_GROUP_SAOHUO);
            put(CODE_CHAT_GROUP_CUN, VALUE_CHAT_GROUP_CUN);
            put(CODE_CHAT_GROUP_DOUBLE11, VALUE_CHAT_GROUP_DOUBLE11);
            put(CODE_CHAT_GROUP_FAMILY, VALUE_CHAT_GROUP_FAMILY);
            put(CODE_CHAT_GROUP_88VIP, VALUE_CHAT_GROUP_88VIP);
            put(CODE_CHAT_GROUP_GAME, VALUE_CHAT_GROUP_GAME);
            put(CODE_CHAT_GROUP_LIVE, VALUE_CHAT_GROUP_LIVE);
            put(CODE_CHAT_GROUP_MEMBER, VALUE_CHAT_GROUP_MEMBER);
            put(CODE_CHAT_SINGLE_COMMON, VALUE_CHAT_SINGLE);
            put(CODE_CHAT_SINGLE_FAMILY, VALUE_CHAT_SINGLE_FAMILY);
            // Five keys point at one String instance; parsing still produces a separate model for
            // each key in mCache.
            put(CODE_CHAT_SINGLE_STRANGER_4, VALUE_CHAT_SINGLE_STRANGER);
            put(CODE_CHAT_SINGLE_STRANGER_8, VALUE_CHAT_SINGLE_STRANGER);
            put(CODE_CHAT_SINGLE_STRANGER_9, VALUE_CHAT_SINGLE_STRANGER);
            put(CODE_CHAT_SINGLE_STRANGER_10, VALUE_CHAT_SINGLE_STRANGER);
            put(CODE_CHAT_SINGLE_STRANGER_12, VALUE_CHAT_SINGLE_STRANGER);
            // Depends on VALUE_CHAT_WX, which was read from resources earlier in class
            // initialization.
            put(CODE_CHAT_WX_COMMON, VALUE_CHAT_WX);
            put(CODE_CHAT_BC_COMMON, VALUE_CHAT_BC);
            put(CODE_CHAT_DT_COMMON, VALUE_CHAT_DT);
            put(CODE_CHAT_LIGHT, VALUE_CHAT_LIGHT);


            // Official feed entries keyed by their mpm_chat_204xx codes.
            put(CODE_OFFICIAL_FEED_TRADE, VALUE_OFFICIAL_FEED_TRADE);
            put(CODE_OFFICIAL_FEED_NOTICE, VALUE_OFFICIAL_FEED_NOTICE);
            put(CODE_OFFICIAL_FEED_INTERACT, VALUE_OFFICIAL_FEED_INTERACT);
            put(CODE_OFFICIAL_FEED_BENEFIT, VALUE_OFFICIAL_FEED_BENEFIT);
            put(CODE_OFFICIAL_FEED_TAOBAO, VALUE_OFFICIAL_FEED_TAOBAO);


            // Official codes keyed by name rather than by biz type.
            put(CODE_OFFICIAL_CONFIG_VALUE_SUBSCRIBE_CHAT, OFFICIAL_CONFIG_VALUE_SUBSCRIBE_CHAT);

            put(CODE_OFFICIAL_CONFIG_VALUE_CHAT, OFFICIAL_CONFIG_VALUE_CHAT);
            put(CODE_OFFICIAL_CONFIG_VALUE_FEED, OFFICIAL_CONFIG_VALUE_FEED);
            // Raw biz-type keys 20003 and 20007 match the exact values special-cased in
            // isContentOfficial and isNoticeOfficial.
            put("mpm_chat_20003", VALUE_OFFICIAL_CHAT);
            put("mpm_chat_20007", VALUE_OFFICIAL_FEED);
            // Keys 20001, 20004 and 20008 all share the compose layout, matching the exact values
            // special-cased in isServiceOfficial.
            put("mpm_chat_20001", VALUE_OFFICIAL_COMPOSE);
            put("mpm_chat_20004", VALUE_OFFICIAL_COMPOSE);
            put("mpm_chat_20008", VALUE_OFFICIAL_COMPOSE);

            // The SERVICE, NOTICE and CONTENT fallback codes reuse the same JSON as 20001, 20007
            // and 20003 respectively, so a degraded official page matches one of those layouts.
            put(CODE_OFFICIAL_CONFIG_VALUE_SERVICE, VALUE_OFFICIAL_COMPOSE);
            put(CODE_OFFICIAL_CONFIG_VALUE_NOTICE, VALUE_OFFICIAL_FEED);
            put(CODE_OFFICIAL_CONFIG_VALUE_CONTENT, VALUE_OFFICIAL_CHAT);
            // The only non-chat, non-official entry; it is looked up by code like the rest.
            put(CODE_MERGE_FORWARD_MSG_LIST, VALUE_MERGE_FORWARD_LIST);

        }
    };
    /**
     * Parsed models keyed by code, filled lazily by get and preload and refreshed by the listener;
     * entries are never removed, and callers receive clones so the cached templates keep their
     * original contents.
     */
    public static Map<String, PageConfigInfo> mCache = new HashMap<>();
    /**
     * Separate cache for the second config group; only successful parses are stored, and the
     * version listener does not refresh it.
     */
    public static Map<String, PageConfigProtocol> mCacheV2 = new HashMap<>();
    /**
     * Starts at "0", so the first pushed version with a different value and fromCache absent or
     * "false" triggers a reload of whatever is cached by then.
     */
    public static String sLastVersion = "0";
    static {
        // Reload every cached page config when a fresh (non-cached) config version arrives
        OrangeConfig.getInstance().registerListener(new String[]{"mpm_configcenter_switch"}, (group, configs) -> {
            // The pushed map supplies configVersion and, optionally, fromCache; both are compared
            // as strings.
            String currentVersion = configs.get("configVersion");
            // Only a version change coming from a fresh fetch reloads; a notification replayed
            // from local cache, or one repeating the version already handled, leaves mCache as it
            // is.
            if (!currentVersion.equals(sLastVersion) && (configs.get("fromCache") == null || "false".equals(configs.get("fromCache")))) {
                // The version is recorded before reloading, so the same version is not processed
                // twice even if some codes fail to reload.
                sLastVersion = currentVersion;
                // Only codes already in mCache are reloaded; codes never requested stay unloaded
                // until get asks for them. The loop only replaces values of existing keys, which
                // does not change the key set being iterated.
                Set<String> mapKet = mCache.keySet();
                for (String s : mapKet) {
                    // Reads straight from OrangeConfig with the group passed to the listener,
                    // using the built-in JSON as default, so a key removed remotely falls back to
                    // its mDefaultConfigs layout.
                    String config = OrangeConfig.getInstance().getConfig(group, s, mDefaultConfigs.get(s));
                    // An empty result leaves the previous model in place rather than clearing the
                    // entry.
                    if (!TextUtils.isEmpty(config)) {
                        // The parsed model replaces the old one; clones already handed out by get
                        // keep the old layout.
                        PageConfigInfo configModel = JSON.parseObject(config, PageConfigInfo.class);
                        mCache.put(s, configModel);
                    }
                }
            }
        }, false);
    }
    /**
     * Holder idiom: instance is created when SingletonHolder is first loaded, which the JVM runs
     * once even if several threads call getInstance together.
     */
    public static class SingletonHolder {
        public static PageConfigManager instance = new PageConfigManager();
    }
    public PageConfigManager() {
    }
    /**
     * Returns the shared holder instance; the config methods are static and usable without it.
     */
    public static PageConfigManager getInstance() {
        return SingletonHolder.instance;
    }
    /**
     * True when the second config group has a non-empty value for the code; callers can use it to
     * choose between getV2 and get, since getV2 returns null in exactly the empty case.
     */
    public static boolean checkV2(String code) {
        return !TextUtils.isEmpty(ConfigCenterManager.getConfig("mpm_configcenter_switch2", code, ""));
    }

    /**
     * Adds or replaces a built-in default; it only affects codes not yet in mCache, because get
     * reads defaults only on a cache miss, unless a later version push makes the listener reload
     * that code.
     */
    public static void configDefault(String code, String value) {
        mDefaultConfigs.put(code, value);
    }

    /**
     * Returns a new model so callers can change layers without touching the cached template;
     * returns null only when the input is null.
     */
    @Nullable
    public static PageConfigInfo cloneInfo(PageConfigInfo model) {
        // A null model (a failed parse in get) yields null rather than an empty page.
        if (model == null) {
            return null;
        } else {
            PageConfigInfo newModel = new PageConfigInfo();
            // When layers is null or empty, the copy is returned with none of the fields copied:
            // userTrack, pageTag, pageVersion and layers stay at their defaults.
            if (model.layers != null && model.layers.size() > 0) {
                // userTrack is rebuilt field by field so the copy's tracking object is separate
                // from the cached one.
                newModel.userTrack = new PageConfigInfo.UserTrackInfo();
                newModel.userTrack.pageName = model.userTrack.pageName;
                newModel.userTrack.spm = model.userTrack.spm;
                newModel.pageTag = model.pageTag;
                newModel.pageVersion = model.pageVersion;
                List<ComponentInfo> layerModels = new ArrayList<>();
                // Each layer is copied through ComponentInfo.clone(); the copy is exactly as deep
                // as that clone implementation.
                for (ComponentInfo layerModel : model.layers) {
                    try {
                        layerModels.add((ComponentInfo) layerModel.clone());
                    } catch (CloneNotSupportedException e) {
                        // A layer whose clone throws CloneNotSupportedException is dropped, so the
                        // copy can hold fewer layers than the cached model, e.g. three of four.
                        continue;
                    }
                }
                // Layers keep their cached order, which matches the JSON array order.
                newModel.layers = layerModels;
            }
            return newModel;
        }
    }

    /**
     * Warms mCache for four frequently used codes by calling get and discarding the returned
     * clones; later get calls for these codes skip the config read and parse.
     */
    public static void preload() {
        get(CODE_CHAT_WX_COMMON);
        get(CODE_CHAT_GROUP_SHOP);
        get(CODE_CHAT_GROUP_SAOHUO);
        get(CODE_CHAT_GROUP_COMMON);
    }

    /**
     * Lookup order: cache hit, otherwise the config center value for the code with mDefaultConfigs
     * as default, parsed and cached; the caller always receives a clone or null.
     */
    public static PageConfigInfo get(String code) {
        PageConfigInfo config = mCache.get(code);
        if (config == null) {
            // ConfigCenterManager is queried in the same group the static listener watches, so
            // both paths read the same key space.
            String config2 = ConfigCenterManager.getConfig("mpm_configcenter_switch", code, mDefaultConfigs.get(code));
            // A null parse result is not cached, so the next call for the same code reads and
            // parses again.
            config = JSON.parseObject(config2, PageConfigInfo.class);
            if (config != null) {
                mCache.put(code, config);
            }
        }
        // Cloning on every call, hits included, keeps the cached model from being modified by
        // callers.
        return cloneInfo(config);
    }

    /**
     * Same as get(code) but with a fallback: if the code's own config parses to null, the layout
     * for the biz type's range is used and cached under the original code.
     */
    public static PageConfigInfo get(String code, int bizType) {
        PageConfigInfo config = mCache.get(code);
        if (config == null) {
            // Start time for the load-duration log at the end of the miss path.
            long s = System.currentTimeMillis();
            String config2 = ConfigCenterManager.getConfig("mpm_configcenter_switch", code, mDefaultConfigs.get(code));
            config = JSON.parseObject(config2, PageConfigInfo.class);
            // Example: code "mpm_chat_10555" with no remote value and no default parses to null;
            // bizType 10555 then maps to CODE_CHAT_SINGLE_COMMON and that layout is loaded
            // instead.
            if (config == null) {
                // The fallback code is computed twice, once for the key and once for the default
                // lookup; both calls return the same code for the same bizType.
                config = JSON.parseObject(ConfigCenterManager.getConfig("mpm_configcenter_switch", getChatDegradeConfigByBizType(bizType), mDefaultConfigs.get(getChatDegradeConfigByBizType(bizType))), PageConfigInfo.class);
            }
            // The fallback model is stored under the requested code, so later calls for that code
            // return the fallback without retrying the code's own config until a version push
            // reloads it.
            if (config != null) {
                mCache.put(code, config);
            }
            // Logs the elapsed milliseconds of a cache miss, covering both the primary and
            // fallback parses.
            MessageLog.e("MSGPerf-PageConfig", System.currentTimeMillis() - s);
        }

        return cloneInfo(config);
    }

    /**
     * Values of the hundreds digit (from parseHundred) that mark official subtypes: 2 content, 3
     * service, 4 notice; 5 and above count as unknown.
     */
    private static final int TARGET_TYPE_CONTENT = 2;
    private static final int TARGET_TYPE_SERVICE = 3;
    private static final int TARGET_TYPE_NOTICE = 4;


    /**
     * Example: 20423 has hundreds digit 4, so it is a notice; 20007 has digit 0 and qualifies only
     * through its explicit match.
     */
    public static boolean isNoticeOfficial(int bizType) {
        return checkOfficial(bizType) && (parseHundred(bizType) == TARGET_TYPE_NOTICE || bizType == 20007);
    }

    /**
     * Unknown official types (hundreds digit 5–9) count as content, so 20501 is content while
     * 20423 is not.
     */
    public static boolean isContentOfficial(int bizType) {
        return checkOfficial(bizType) && (parseHundred(bizType) == TARGET_TYPE_CONTENT || bizType == 20003 || isUnknownOfficial(bizType));
    }


    /**
     * Example: 20301 qualifies by its hundreds digit 3; 20001, 20004 and 20008 have digit 0 and
     * qualify only through the explicit list.
     */
    public static boolean isServiceOfficial(int bizType) {
        return checkOfficial(bizType) && (parseHundred(bizType) == TARGET_TYPE_SERVICE || bizType == 20001 || bizType == 20004 || bizType == 20008);
    }

    /**
     * Because content takes these, getChatDegradeConfigByBizType sends unknown official types to
     * the content fallback.
     */
    public static boolean isUnknownOfficial(int bizType) {
        return checkOfficial(bizType) && parseHundred(bizType) >= 5;
    }

    /**
     * Official range is 20000 inclusive to 30000 exclusive; every subtype check above starts with
     * this test.
     */
    public static boolean checkOfficial(int bizType) {
        return bizType >= 20000 && bizType < 30000;
    }

    // Hundreds digit of the biz type
    public static int parseHundred(int number) {
        try {
            // Drops the last two digits: 20423 − 23 = 20400, divided by 100 gives 204.
            number = (number - number % 100) / 100;
            // Keeps the last remaining digit: 204 % 10 = 4. For a negative input Java's remainder
            // is negative or zero, but the callers above only reach this after checkOfficial.
            number = number % 10;
            return number;
        } catch (Exception e) {
            // Integer subtraction, remainder and division by the constant 100 do not throw here,
            // so this return of 2 is not reached.
            return 2;
        }
    }

    /**
     * Maps a biz type to the lower bound of its range: 10512 → 10000, 512 → 0, 11020 → 11000,
     * 25000 → 20000; negative values and 13000–19999 or 30000 and above give -1.
     */
    public static int getDegradeBizType(int bizType) {
        if (bizType >= 10000 && bizType < 11000) {
            return 10000;
        } else if (bizType >= 0 && bizType < 10000) {
            return 0;
        } else if (bizType >= 11000 && bizType < 12000) {
            return 11000;
        } else if (bizType >= 12000 && bizType < 13000) {
            return 12000;
        } else if (bizType >= 20000 && bizType < 30000) {
            return 20000;
        } else {
            return -1;
        }
    }

    /**
     * Picks the fallback config code for a biz type, tested in this order: single, group, 11000s,
     * 12000s, then the official subtypes content, service, notice, then any remaining official
     * value, then CODE_CHAT_COMMON.
     */
    public static String getChatDegradeConfigByBizType(int bizType) {
        if (bizType >= 10000 && bizType < 11000) {
            return CODE_CHAT_SINGLE_COMMON;
        } else if (bizType >= 0 && bizType < 10000) {
            return CODE_CHAT_GROUP_COMMON;
        } else if (bizType >= 11000 && bizType < 12000) {
            return CODE_CHAT_BC_COMMON;
        } else if (bizType >= 12000 && bizType < 13000) {
            return CODE_CHAT_DT_COMMON;
        } else if (PageConfigManager.isContentOfficial(bizType)) {
            return CODE_OFFICIAL_CONFIG_VALUE_CONTENT;
        } else if (PageConfigManager.isServiceOfficial(bizType)) {
            return CODE_OFFICIAL_CONFIG_VALUE_SERVICE;
        } else if (PageConfigManager.isNoticeOfficial(bizType)) {
            return CODE_OFFICIAL_CONFIG_VALUE_NOTICE;
        } else if (bizType >= 20000 && bizType < 30000) {
            return CODE_OFFICIAL_CONFIG_VALUE_NOTICE;
        } else {
            // Negative biz types and the gaps 13000–19999 and 30000 and up fall back to the common
            // chat layout.
            return CODE_CHAT_COMMON;
        }
    }

    /**
     * Reads the second config group, which has no built-in defaults; returns the cached model
     * itself rather than a clone, so callers share one instance.
     */
    @Nullable
    public static PageConfigProtocol getV2(String code) {
        // A cache hit skips the config center entirely, so a changed remote value is not seen for
        // a code already loaded here.
        PageConfigProtocol config = mCacheV2.get(code);
        if (config != null) {
            return config;
        }

        // An empty-string default means a missing key returns null below instead of falling back
        // to an embedded layout.
        String config2 = ConfigCenterManager.getConfig("mpm_configcenter_switch2", code, "");
        if (!TextUtils.isEmpty(config2)) {
            // Only a successful parse is cached; empty or unparsable values are looked up again on
            // every call.
            config = JSON.parseObject(config2, PageConfigProtocol.class);
            if (config != null) {
                mCacheV2.put(code, config);
                return config;
            }
        }
        // Null both when the group has no value for the code and when the value does not parse.
        return null;
    }
}
