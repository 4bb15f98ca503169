/*
 * Puts the conversation's title into the chat header. After mount it injects services for the
 * current identity, then waits for the remote header interface on the "layer.key.base.common"
 * layer before choosing a title. The title comes from the view map's "displayName" when that is a
 * String. Otherwise the conversation name is shown first and, for non-"G" entity types with an
 * available profile service, replaced by the target's profile display name. A fixed label is used
 * only when every source is empty, and setTitle posts each change to the UI thread.
 */
package com.taobao.message.chat.component.chat;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.annotation.annotaion.RxService;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.rx.service.RxProfileService;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.Collections;
import java.util.List;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

@ExportExtension
public class ConversationTitleFeature extends ChatBizFeature {
    public static final String TAG = "ConversationTitleFeature";
    public static final String NAME = "extension.message.chat.conversationTitle";
    /**
     * Filled by InjectHelper for the "im_cc" data source; it may stay null, which refreshTitle
     * treats as "no profile lookup".
     */
    @RxService(dataSource = "im_cc")
    public RxProfileService mProfileService;
    public HeaderContract.Interface mHeaderInterface;

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        super.componentWillMount(component);
        // Must follow super, because injection is keyed by mIdentity, which initData sets during
        // super's mount.
        InjectHelper.injectService(this, mIdentity);
        mDisposables.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", mLayerManager).subscribe(new Consumer<LayerTransactor>() {
            @Override
            public void accept(LayerTransactor layerTransactor) throws Exception {
                // The title is refreshed only once the header interface exists, since setTitle
                // does nothing while mHeaderInterface is null.
                mHeaderInterface = layerTransactor.getRemoteInterface(HeaderContract.Interface.class);
                refreshTitle();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, throwable.toString());
            }
        }));
    }

    private void refreshTitle() {
        // Without a conversation, no title is set at all, not even the fallback label.
        if (mConversation == null) {
            return;
        }
        // A missing or non-String "displayName" falls through to the conversation name and profile
        // path.
        if (mConversation.getViewMap().get("displayName") instanceof String) {
            setTitle((String) mConversation.getViewMap().get("displayName"));
        } else {
            final String conversationTitle = mConversation.getConversationContent().getConversationName();
            // Shown at once so the header is not blank while the profile request runs; a non-empty
            // profile name later overwrites it.
            if (!TextUtils.isEmpty(conversationTitle)) {
                setTitle(conversationTitle);
            }
            // Group ("G") entity types and a missing service skip the profile query;
            // showDegradeTitle acts only when the conversation name is empty.
            if (mProfileService == null || "G".equals(mEntityType)) {
                showDegradeTitle(conversationTitle);
            } else {
                ProfileParam profileParam = new ProfileParam(mTarget);
                profileParam.setBizType(String.valueOf(mBizType));

                mDisposables.add(mProfileService.listProfile(Collections.singletonList(profileParam), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL).map(new Function<List<Profile>, String>() {
                    @Override
                    public String apply(List<Profile> profiles) throws Exception {
                        // Only the first profile is used; an empty list throws here, and RxJava
                        // routes that to the error consumer, which falls back to the label.
                        return profiles.get(0).getDisplayName();
                    }
                }).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String displayName) throws Exception {
                        if (!TextUtils.isEmpty(displayName)) {
                            setTitle(displayName);
                        } else {
                            // An empty profile name keeps any conversation name already shown, or
                            // shows the fallback label when that name was empty as well.
                            showDegradeTitle(conversationTitle);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MessageLog.e(TAG, throwable.toString());
                        showDegradeTitle(conversationTitle);
                    }
                }));
            }
        }
    }

    private void setTitle(String value) {
        // Drops null or empty values and any call made before the header interface arrives.
        if (mHeaderInterface != null && !TextUtils.isEmpty(value)) {
            final DynamicViewVO dynamicViewVO = new DynamicViewVO();
            dynamicViewVO.attr = new Attr();
            dynamicViewVO.attr.viewType = "text";
            dynamicViewVO.attr.viewValue = value;
            // Posts to the main thread, so the header is updated there whichever thread delivered
            // the profile result.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mHeaderInterface.setTitle(dynamicViewVO);
                }
            });
        }
    }

    private void showDegradeTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            // Example: with an empty title and entityType "U", the first label is shown; with "G"
            // or any other type, the second is shown.
            if ("U".equals(mEntityType)) {
                setTitle("会话");
            } else {
                setTitle("群聊");
            }
        }
    }


    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
