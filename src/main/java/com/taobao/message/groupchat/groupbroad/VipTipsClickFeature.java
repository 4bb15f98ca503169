/*
 * Handles a tap on the group-broadcast tip in the message flow. When the vipTips_click bubble
 * event arrives, it builds the settings address for the current chat and navigates to it. The
 * chat's biz type, identity and target come from state held by ChatBizFeature.
 */
package com.taobao.message.groupchat.groupbroad;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chat.CommonBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

/**
 * Description :
 * messagevo feature
 */
@ExportExtension
public class VipTipsClickFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.VipTipsClickFeature";
    public static final String TAG = ">>>>>>VipTipsClickFeature";

    /**
     * Returns true to consume the click event; any other event is passed to the parent feature's
     * handling.
     */
    @Override
    public boolean handleEvent(BubbleEvent<?> bubbleEvent) {
        if(CommonBizFeature.equalsEvent(bubbleEvent , "event.message.msgflow.vipTips_click")){
            MessageLog.d(TAG, ">>>>>>>>handleEvent EVENT_VIP_TIPS_CLICK");
            // The event object is expected to be the tapped message's MessageVO; any other type
            // fails at this cast.
            handleClick((MessageVO) bubbleEvent.object);
            return true;
        }
        return super.handleEvent(bubbleEvent);
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }


    private void handleClick(MessageVO messageVO) {
        // mBizType is turned into a string by concatenation, and the address is built again from
        // config on each click.
        MessageVOGroupBroadCastTipsHelper.TipsModal tipsModal = MessageVOGroupBroadCastTipsHelper.getTipsDataFixUrl(mBizType+"",mIdentity,mTarget.getTargetType(),mTarget.getTargetId());
        if(tipsModal != null && !TextUtils.isEmpty(tipsModal.actionUrl)){
            Uri uri = Uri.parse(tipsModal.actionUrl);
            MessageLog.d(TAG, uri.toString());
            // Only hierarchical URIs such as https addresses are opened. An opaque one like
            // mailto:x is logged and ignored.
            if(uri.isHierarchical()){
                Nav.from(mContext).toUri(uri);
            }
        }
    }


}
