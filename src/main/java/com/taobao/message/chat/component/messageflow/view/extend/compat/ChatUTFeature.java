package com.taobao.message.chat.component.messageflow.view.extend.compat;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.track.ChatTBSUtil;
import com.taobao.message.container.common.component.AbsComponentGroup;

/**
 * Chat extension (BasicCardPkgModule adds it through GlobalCustomFacade): while its chat shows, the
 * chat's tracking (ChatTBSUtil) carries the conversation's biz type and target; a chat that closes
 * clears them unless another chat has set its own since.
 */
public class ChatUTFeature extends ChatBizFeature {

    /** No page config names this extension; it is known by its class. */
    public static final String NAME = ChatUTFeature.class.getName();

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        super.componentWillMount(component);
        track();
    }

    @Override
    public void onPageResume() {
        track();
    }

    @Override
    public void onPageDestroy() {
        if (TextUtils.equals(ChatTBSUtil.sTargetId, targetId()) && TextUtils.equals(ChatTBSUtil.sBizType, bizType())) {
            ChatTBSUtil.sBizType = null;
            ChatTBSUtil.sTargetId = null;
        }
    }

    private void track() {
        ChatTBSUtil.sBizType = bizType();
        ChatTBSUtil.sTargetId = targetId();
    }

    private String bizType() {
        return mBizType < 0 ? null : String.valueOf(mBizType);
    }

    private String targetId() {
        return mTarget == null ? null : mTarget.getTargetId();
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
