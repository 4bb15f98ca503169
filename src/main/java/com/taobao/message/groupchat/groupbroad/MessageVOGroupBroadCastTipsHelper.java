/*
 * Supplies the text and target address of the group-broadcast settings tip. Each getter reads a
 * JSON object from the remote business config under KEY_CONFIG_TIPS_DATA. When that config is
 * empty or fails to parse, the built-in defaults set by the TipsModal constructor are used
 * instead. getTipsDataFixUrl then adds the current chat's identifying query parameters to the
 * address, so the settings page opens for that conversation.
 */
package com.taobao.message.groupchat.groupbroad;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

import java.io.Serializable;

public class MessageVOGroupBroadCastTipsHelper {

    public static final String TAG = ">>>>>>>MessageVOGroupBroadCastTipsHelper";
    public static final String KEY_CONFIG_TIPS_DATA = "MessageVOGroupBroadCastTipsData";

    /**
     * Tip data in the shape of the remote JSON; the JSONField names must match the keys used in
     * the config, and the no-arg constructor supplies the fallback values.
     */
    public static class TipsModal implements Serializable{

        public TipsModal(){
            preText = "你可以在群聊设置页面开启或关闭群广播，";
            actionText = "去设置";
            // Env.ENV_ONLINE gets the production settings page. Every other type gets the
            // pre-release page.
            actionUrl = Env.getType() == Env.ENV_ONLINE ? "https://market.example/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true" : "https://market-pre.example/app/mpds/Container/pages/msg_im_settings?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true";
        }

        @JSONField(name = "preText")
        public String preText;

        @JSONField(name = "actionText")
        public String actionText;

        @JSONField(name = "actionUrl")
        public String actionUrl;

    }

    /**
     * Builds a new TipsModal on each call, so getTipsDataFixUrl can rewrite actionUrl without
     * affecting later calls. An empty config keeps the constructor defaults, and a parse failure
     * is logged and also keeps them.
     */
    public static TipsModal getTipsDataDefault(){
        String remoteConfigData = ConfigManager.getInstance().getConfigCenter().getBusinessConfig(KEY_CONFIG_TIPS_DATA, "");
        TipsModal modal = new TipsModal();//默认参数
        if(!TextUtils.isEmpty(remoteConfigData)){
            MessageLog.d(TAG, "remoteConfigData==\n" + remoteConfigData);
            try{
                modal = JSON.parseObject(remoteConfigData, TipsModal.class);
            }catch (Exception e){
                MessageLog.e(TAG, MessageLog.getStackTrace(e));
            }
        }
        return modal;
    }


    /**
     * Each call reads and parses the config again, so the converter's two text lookups cause two
     * separate reads.
     */
    public static String getTipsPreText(){
        return getTipsDataDefault().preText;
    }

    public static String getTipsActText(){
        return getTipsDataDefault().actionText;
    }

    /**
     * Appends bizType, identifier, targetType and targetId as encoded query parameters after the
     * ones already in the address. For example, bizType "11" and targetId "123" end the address
     * with &bizType=11, then the identifier and targetType, then &targetId=123. An empty actionUrl
     * is returned unchanged.
     */
    public static TipsModal getTipsDataFixUrl(String bizType , String identifier , String targetType , String targetId){
        TipsModal tipsModal = getTipsDataDefault();
        if(!TextUtils.isEmpty(tipsModal.actionUrl)) {
            tipsModal.actionUrl = Uri.parse(tipsModal.actionUrl).buildUpon().
                    appendQueryParameter("bizType", bizType).
                    appendQueryParameter("identifier",identifier).appendQueryParameter("targetType",targetType).
                    appendQueryParameter("targetId",targetId).build().toString();
            MessageLog.d(TAG, "actionUrl==" + tipsModal.actionUrl);
        }
        return tipsModal;
    }
}
