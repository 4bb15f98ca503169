/*
 * Copies the "avatar_decoration" entry from a profile's or a group member's ext info into a
 * message's view map, so the message carries the decoration URL. Both methods take the same steps
 * for different source types. Missing inputs are logged as errors and leave the message unchanged.
 */
package com.taobao.message.datasdk.facade.util;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;

import java.util.Map;

public class DecorateHeadViewMapUtil {

    /**
     * Shared log tag for both methods.
     */
    public static final String TAG = ">>>>>setViewMapDecroateHeadUrl";

    public static void setMessageViewMapDecroateHeadUrl4NewChannel(Profile profile, Message message){
        // A null ext-info map is handled like a null profile and logged with the same message.
        if(profile == null || message == null || profile.getExtInfo() == null){
            MessageLog.e(TAG,"profile or message null!!!");
            return;
        }
        Map  extInfo = profile.getExtInfo();
        // An empty ext map or an empty decoration value leaves the view map untouched, so an
        // earlier decoration value is not cleared.
        if(extInfo != null && !extInfo.isEmpty()){
            String decorateUrl = ValueUtil.getString(extInfo, "avatar_decoration");
            if(!TextUtils.isEmpty(decorateUrl)) {
                message.getViewMap().put("avatar_decoration",decorateUrl);
                MessageLog.d(TAG,">>>>>>>>setMessageViewMapDecroateHeadUrl4NewChannel decorateUrl===!!!"+decorateUrl);
            }
        }

    }

    /**
     * Same steps as the Profile variant but reading a GroupMember, and it writes no debug log on
     * success.
     */
    public static void setMessageViewMapDecroateHeadUrl4NewChannelFromGroupMember(GroupMember profile, Message message){
        if(profile == null || message == null || profile.getExtInfo() == null){
            MessageLog.e(TAG,"profile or message null!!!");
            return;
        }
        Map  extInfo = profile.getExtInfo();
        if(extInfo != null && !extInfo.isEmpty()){
            String decorateUrl = ValueUtil.getString(extInfo, "avatar_decoration");
            if(!TextUtils.isEmpty(decorateUrl)){
                message.getViewMap().put("avatar_decoration",decorateUrl);
            }
        }

    }

}
