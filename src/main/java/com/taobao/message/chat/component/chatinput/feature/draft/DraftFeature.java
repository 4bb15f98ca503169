/*
 * Restores a chat's saved input draft once the default chat input component becomes available, and
 * saves the current input as the draft when this feature unmounts. The helper is created inside
 * the subscription, so it exists only after that component has been delivered. If the feature
 * unmounts before then, the null check means nothing is saved.
 */
package com.taobao.message.chat.component.chatinput.feature.draft;

import androidx.annotation.NonNull;

import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.kit.util.MessageLog;

@ExportExtension
public class DraftFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.draft";
    public static final String TAG = "DraftFeature";
    public DraftHelper draftHelper;

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        if (draftHelper != null) {
            draftHelper.saveDraft();
        }
    }

    @Override
    public long delayInitTime() {
        return 300;
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup parent) {
        super.componentWillMount(parent);
        // Each delivery of the input component builds a fresh helper for the current conversation,
        // identity and data source, replacing any earlier one. Errors from the stream are only
        // logged.
        mDisposables.add(observeComponentById("DefaultChatInputComponent", InputContract.IInput.class)
                .subscribe(
                        inputOpenComponent -> {
                            draftHelper = new DraftHelper(inputOpenComponent, mConversation, mIdentity, mDataSource);
                            draftHelper.restoreDraft();
                        },
                        throwable -> MessageLog.e(TAG, throwable.toString())));

    }
}
