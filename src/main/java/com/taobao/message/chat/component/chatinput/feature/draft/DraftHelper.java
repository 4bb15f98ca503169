/*
 * Moves draft text between a conversation and a chat input component. Restoring runs on the UI
 * handler and fills only an empty input. When an expression service is registered for this
 * identifier and data source, the draft's expression text is converted first. Saving trims the
 * input and writes it through the conversation service only when it differs from the stored draft.
 */
package com.taobao.message.chat.component.chatinput.feature.draft;

import android.text.TextUtils;

import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.media.expression.ExpressionTable;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.HashMap;
import java.util.Map;

public class DraftHelper {

    public static final String TAG = "DraftHelper";
    public InputContract.IInput mChatInputOpenComponent;
    public final String mIdentifier;
    public final String mDataSourceType;
    public Conversation mConversation;

    public DraftHelper(InputContract.IInput openComponent, Conversation conversation, String identifier, String dataSourceType) {
        mChatInputOpenComponent = openComponent;
        mIdentifier = identifier;
        mDataSourceType = dataSourceType;
        mConversation = conversation;
    }

    /**
     * Returns early, logging which of the two is missing, when either the input component or the
     * conversation is null.
     */
    public void restoreDraft() {
        if (null == mChatInputOpenComponent || null == mConversation) {
            MessageLog.e(TAG, "chatInputOpenComponent is null?" + (mChatInputOpenComponent == null)
                    + ", conversation is null?" + (mConversation == null));
            return;
        }
        // The input is read and written inside a posted runnable, so the emptiness check sees the
        // text at run time, not when this method is called.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                //草稿
                if (TextUtils.isEmpty(mChatInputOpenComponent.getInputText()) && mConversation.getConversationContent() != null) {
                    String draft = mConversation.getConversationContent().getDraft();
                    if (!TextUtils.isEmpty(draft)) {
                        // The service is only used to choose a branch: when it is present, the
                        // draft goes through the expression table's cached conversion instead of
                        // being set as raw text.
                        IExpressionService expressionService = DelayInitContainer.getInstance().get(IExpressionService.class, mIdentifier, mDataSourceType);
                        if (expressionService != null) {
                            mChatInputOpenComponent.setInputText(ExpressionTable.getExpressionStringWithCache(Env.getApplication(), draft));
                        } else {
                            mChatInputOpenComponent.setInputText(draft);
                        }

                        // Focuses the input, shows the soft keyboard and puts the cursor at
                        // draft.length(), for example 5 for a five-character draft.
                        mChatInputOpenComponent.requestFocus(true);
                        mChatInputOpenComponent.showSoftInput();
                        mChatInputOpenComponent.setSelection(draft.length());
                    }
                }
            }
        });
    }

    /**
     * Writes the trimmed input as the draft, so input made only of spaces becomes an empty draft.
     * Nothing is written without a conversation.
     */
    public void saveDraft() {
        String content = mChatInputOpenComponent.getInputText().toString().trim();
        if (null != mConversation) {
            String oldContent = mConversation.getConversationContent() != null
                    ? mConversation.getConversationContent().getDraft() : null;
            // TextUtils.equals treats two nulls as equal and otherwise compares content. For
            // example, " hi " typed against a stored "hi" trims to "hi" and skips the service
            // call.
            if (TextUtils.equals(content, oldContent)) {
                return;
            }
            // The save is skipped when no conversation service is returned. An empty bizInfo map
            // and a null last argument are passed.
            IConversationServiceFacade conversationService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentifier, mDataSourceType).getConversationService();
            if (null != conversationService) {
                Map<String, Object> bizInfo = new HashMap<>();
                conversationService.saveConversationDraft(mConversation.getConversationCode(), content, bizInfo, null);
            }
        }
    }

}
