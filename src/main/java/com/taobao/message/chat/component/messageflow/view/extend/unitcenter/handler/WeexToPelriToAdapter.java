/*
 * A singleton that converts Weex card messages for PelriTo rendering, using a config read once
 * through init with DEFAULT_VALUE as the fallback. weexUrl2TemplateId maps a message's wxTplUrl to
 * a template id, by exact key or by contained key. It stores the result back into the shared
 * url2TemplateId object and sets messageVO.msgType when the id is non-zero. optuUiData returns the
 * data to render. For non-Weex messages that is a stored pelritoConvertData or a copy of the
 * original data; for Weex messages it is the copy reshaped by a dataAdapter path or by unwrapping
 * nested wxData strings. Both methods call init first, so either may come first.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Singleton that maps Weex template URLs to PelriTo template ids and reshapes Weex message data,
 * driven by the weex2PelriTo config with DEFAULT_VALUE as fallback.
 */
public class WeexToPelriToAdapter {

    /**
     * The config key whose JSON value holds the url2TemplateId and dataAdapter objects.
     * DEFAULT_VALUE is used when the config center returns nothing for it.
     */
    public final static String ORANGE_NAME_WEEX2PELRITO = "weex2DinamicX";

    public final static String KEY_URL_TEMPLATEID = "url2TemplateId";
    public final static String KEY_DATA_ADAPTER = "dataAdapter";
    public final static String KEY_WEEX_TPLURL = "wxTplUrl";
    public final static String KEY_WXDATA = "wxData";
    /**
     * Fallback config. It maps several Weex template URLs or URL fragments to template id 50001
     * and leaves dataAdapter empty, so the path step in optuUiData is skipped.
     */
    public final static String DEFAULT_VALUE = "{\n" +
            "    \"url2TemplateId\": {\n" +
            "        \"http://market.m.taobao.com/app/tb-chatting/feed-cards/tmall_card?wh_ttid=native\": \"50001\",\n" +
            "        \"http://h5.m.taobao.com/js/chatting/redPacketRain_\": \"50001\",\n" +
            "        \"https://market.m.taobao.com/app/tb-chatting/feed-cards/weitao?wh_ttid=native\": \"50001\",\n" +
            "        \"https://market.m.taobao.com/app/tb-chatting/feed-cards/ssr?wh_ttid=native\": \"50001\",\n" +
            "        \"http://market.m.taobao.com/apps/market/interactchat/index.html?wh_ttid=native\": \"50001\",\n" +
            "        \"https://market.m.taobao.com/apps/market/msgrax/card-a-1.html?wh_ttid=native\": \"50001\"\n" +
            "    },\n" +
            "    \"dataAdapter\": {}\n" +
            "}";

    public static final WeexToPelriToAdapter instance = new WeexToPelriToAdapter();

    /**
     * Set only once the config parsed to an object, so a failed parse is retried on the next init
     * call.
     */
    public boolean isInit = false;

    public IOrangeConfigProvider orangeConfigProvider;
    public JSONObject url2TemplateIdJsonObject;
    public JSONObject dataAdapterJsonObject;

    public static WeexToPelriToAdapter getInstance() {
        return instance;
    }

    public void init() {
        if (isInit) {
            return;
        }
        // The provider is assigned even when parsing fails, and from then on isEnablePelriTo reads
        // the config switch.
        orangeConfigProvider = new IOrangeConfigProvider() {
            @Override
            public String getBusinessConfig(String key, String defaultValue) {
                return ConfigCenterManager.getBusinessConfig(key, defaultValue);
            }
        };
        String weex2PelriTo = orangeConfigProvider.getBusinessConfig(ORANGE_NAME_WEEX2PELRITO, DEFAULT_VALUE);
        JSONObject jsonObject = JSON.parseObject(weex2PelriTo);
        if (jsonObject != null) {
            url2TemplateIdJsonObject = jsonObject.getJSONObject(KEY_URL_TEMPLATEID);
            dataAdapterJsonObject = jsonObject.getJSONObject(KEY_DATA_ADAPTER);
            isInit = true;
        }
    }

    public boolean isEnablePelriTo() {
        if (orangeConfigProvider == null) {
            // Before init has run there is no provider, and PelriTo counts as enabled.
            return true;
        }
        boolean enableDXCtrl = false;
        // Only the exact string "1" enables it. The default is "1", so an absent switch means
        // enabled.
        String enableDXCtrlStr = orangeConfigProvider.getBusinessConfig("enablePelriTo", "1");
        if ("1".equals(enableDXCtrlStr)) {
            enableDXCtrl = true;
        }
        return enableDXCtrl;
    }

    public JSONObject optuUiData(Message message, MessageVO messageVO) {
        init();
        // Round-trips the original data through JSON to get a separate JSONObject, so the later
        // puts do not write into the message's own data.
        JSONObject msgDataJsonObject = JSON.parseObject(JSON.toJSONString(message.getOriginalData()));
        if (55001 == message.getMsgType() && msgDataJsonObject != null) {
            //强类型转换无能，需要特定强转一下 @ios 针对（atUserIds 有的时候返回JSONString 有的时候返回JSONArray
            Object atUserIds = msgDataJsonObject.get("atUserIds");
            // When the string does not parse, the value is kept as a string and only the exception
            // is logged.
            if (atUserIds instanceof String) {
                try {
                    msgDataJsonObject.put("atUserIds", JSON.parseArray(String.valueOf(atUserIds)));
                    MessageLog.d(">>>>>Exception IOS DATA", "msgDataJsonObject==\n" + JSON.toJSONString(msgDataJsonObject));
                } catch (Exception e) {
                    MessageLog.e(">>>>>Exception", MessageLog.getStackTrace(e));
                }
            }
        }

        // This branch takes messages whose type was not changed by weexUrl2TemplateId, and any
        // type other than 110 or 141. It returns a stored pelritoConvertData, looking in localExt,
        // then ext, then viewMap, and otherwise the copied data.
        if (message.getMsgType() == messageVO.msgType || (message.getMsgType() != 110 && message.getMsgType() !=
                141)) {
            if (message.getLocalExt().containsKey("pelritoConvertData")) {
                return (JSONObject) message.getLocalExt().get("pelritoConvertData");
            } else if (message.getExt().containsKey("pelritoConvertData")) {
                return (JSONObject) message.getExt().get("pelritoConvertData");
            } else if (message.getViewMap().containsKey("pelritoConvertData")) {
                return (JSONObject) message.getViewMap().get("pelritoConvertData");
            } else {
                return msgDataJsonObject;
            }
        }
        //Weex 消息需要判断转换
        String weexTplUrl = msgDataJsonObject.getString(KEY_WEEX_TPLURL);
        if (orangeConfigProvider == null || dataAdapterJsonObject == null) {
            return msgDataJsonObject;
        }
        // Example: a dataAdapter entry mapping this URL to "card.info.title" walks card, then
        // info, then sets top-level title to info.title. If card or info is missing the walk stops
        // and the copy comes back unchanged; a one-part path writes the field onto itself.
        if (!dataAdapterJsonObject.keySet().isEmpty() && !TextUtils.isEmpty(weexTplUrl)) {
            String dataPath = dataAdapterJsonObject.getString(weexTplUrl);
            if (!TextUtils.isEmpty(dataPath)) {
                // 按配置的路径逐级取值，把最后一级字段提到顶层
                String[] pathKeys = dataPath.split("\\.");
                JSONObject current = msgDataJsonObject;
                for (int i = 0; i < pathKeys.length; i++) {
                    if (i != pathKeys.length - 1) {
                        current = current.getJSONObject(pathKeys[i]);
                        if (current == null) {
                            break;
                        }
                    } else {
                        msgDataJsonObject.put(pathKeys[i], current.get(pathKeys[i]));
                    }
                }
                return msgDataJsonObject;
            }
        }
        // wxData is read as a JSON string, and when it does not yield an object the copy is
        // returned as it is.
        JSONObject wxDataJsonObject = JSON.parseObject(msgDataJsonObject.getString(KEY_WXDATA));
        if (wxDataJsonObject == null) {
            return msgDataJsonObject;
        }
        String innerWxData = wxDataJsonObject.getString(KEY_WXDATA);
        if (TextUtils.isEmpty(innerWxData)) {
            // Without a nested wxData string, the parsed object replaces the string in the
            // message.
            msgDataJsonObject.put(KEY_WXDATA, wxDataJsonObject);
            return msgDataJsonObject;
        }
        wxDataJsonObject.put(KEY_WXDATA, JSON.parseObject(innerWxData));
        // With a nested wxData string, the outer wxData object is returned instead of the message,
        // with its inner wxData parsed into an object.
        return wxDataJsonObject;
    }

    /**
     * Sets messageVO.msgType to the template id for the message's wxTplUrl when the switch allows
     * it and the id is non-zero. A URL with no match leaves msgType untouched.
     */
    public void weexUrl2TemplateId(Message message, MessageVO messageVO) {
        init();
        if (!isEnablePelriTo()) {
            return;
        }
        if (orangeConfigProvider == null || url2TemplateIdJsonObject == null) {
            return;
        }
        JSONObject msgDataJsonObject = JSON.parseObject(JSON.toJSONString(message.getOriginalData()));
        String weexTplUrl = msgDataJsonObject.getString(KEY_WEEX_TPLURL);
        if (weexTplUrl == null) {
            return;
        }
        Set<String> urlKeys = url2TemplateIdJsonObject.keySet();
        int templeteId = 0;
        HashMap<String, Integer> saveNewKeyMap = null;
        // With no exact key, every configured key found inside the URL sets the id, so among
        // several matches the last one in keySet order wins. Example: a configured key mapped to
        // "50001", followed by extra query parameters, still yields 50001.
        if (!url2TemplateIdJsonObject.containsKey(weexTplUrl)) {
            // weex url 动态参数变化，如果 为 预期值  templateId去预期值
            for (String urlKey : urlKeys) {
                if (urlKey != null && weexTplUrl.contains(urlKey)) {
                    templeteId = url2TemplateIdJsonObject.getIntValue(urlKey);
                    if (templeteId != 0) {
                        if (saveNewKeyMap == null) {
                            saveNewKeyMap = new HashMap<>(4);
                        }
                        saveNewKeyMap.put(weexTplUrl, templeteId);
                    }
                }
            }
        } else {
            templeteId = url2TemplateIdJsonObject.getInteger(weexTplUrl);
        }

        // 缓存匹配结果，之后该 url 直接映射
        if (saveNewKeyMap != null && saveNewKeyMap.size() > 0) {
            Set<Map.Entry<String, Integer>> entrySet = saveNewKeyMap.entrySet();
            for (Map.Entry<String, Integer> entry : entrySet) {
                url2TemplateIdJsonObject.put(entry.getKey(), entry.getValue());
            }
        }
        // Caches the result under the full URL, including 0 for no match, so the next call for
        // that URL takes the exact-match branch. The shared config object gains one key per new
        // URL.
        url2TemplateIdJsonObject.put(weexTplUrl, Integer.valueOf(templeteId));
        if (templeteId != 0) {
            messageVO.msgType = templeteId;
        }
    }

    /**
     * Reads a string config value by key, returning the given default when none is set; init binds
     * it to ConfigCenterManager.
     */
    public interface IOrangeConfigProvider {
        String getBusinessConfig(String key, String defaultValue);
    }

}
