/*
 * Lets a user reply to one chat message by quoting it, and keeps one quoted message per
 * conversation code in mQuoteMsgs. An "MPMEventQuote" event (dispatched by TextQuoteMenuPlugin)
 * records the message, caches its quote text and shows QuoteInputComponent as an input header. A
 * "send" event attaches a Quote to the outgoing event's data and then clears the quote state on
 * the UI thread. Touching the message flow, or adding another priority-2 input holder, also clears
 * it. componentWillMount must have resolved the chat, quote and input components before the event
 * paths can show or clear anything.
 */
package com.taobao.message.chat.component.quoteinput;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.api.component.chat.FloatViewHolder;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chat.CommonBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.message.newmsgbody.Quote;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashMap;

import io.reactivex.functions.Consumer;

@ExportExtension
public class QuoteFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.quote";

    public String TAG = "QuoteFeature";

    /**
     * Instance built and assembled into the chat component in componentWillMount; the methods
     * below never use it.
     */
    public QuoteInputComponent mpQuoteInputComponent;
    /**
     * Instance published by the container under id "id_quote_input_comp"; the show and hide paths
     * use this one and do nothing while it is null.
     */
    public QuoteInputComponent mQuoteInputComponent;

    public ChatContract.IChat mMessageFlowWithInputOpenComponent;
    public InputContract.IInput mChatInputOpenComponent;

    // quoted message per conversation code
    public HashMap<String, Message> mQuoteMsgs;

    public static final String KEY_QUOTE_CONTENT = "quote_content_ref";

    public QuoteFeature() {
        mQuoteMsgs = new HashMap<>(4);
    }


    /**
     * Hides the quote header, removes it from the input area and drops this conversation's quote.
     * The input text is cleared only if a quote was actually stored, so touching the message flow
     * when nothing is quoted leaves typed text alone.
     */
    private void clearQuoteState() {
        if (mQuoteInputComponent != null) {
            if (MessageLog.isDebug()) {
                MessageLog.d("quote", " showQuoteInputComponent");
            }
            mQuoteInputComponent.hideQuoteInputComponent();
            if (mMessageFlowWithInputOpenComponent != null) {
                // When the config value "fixQuoteFadeButAtRamain" is "1" (its default) and the
                // quote header is still present, a "event.message.input.renewAtMap" event is
                // dispatched before the header is removed.
                String fixValue = ConfigCenterManager.getBusinessConfig("fixQuoteFadeButAtRamain", "1");
                if ("1".equals(fixValue) && mMessageFlowWithInputOpenComponent.containInputHeader(mQuoteInputComponent.getName())) {
                    BubbleEvent<String> newEvent = new BubbleEvent<>("event.message.input.renewAtMap");
                    mMessageFlowWithInputOpenComponent.dispatch(newEvent);
                }
                mMessageFlowWithInputOpenComponent.removeInputHeader(mQuoteInputComponent.getUIView(), false);
            }
        }

        MessageLog.e(TAG, "clearQuoteState");

        if (mConversation != null && mConversation.getConversationCode() != null) {
            Message msg = mQuoteMsgs.remove(mConversation.getConversationCode());

            if (msg != null) {
                if (mChatInputOpenComponent != null) {
                    mChatInputOpenComponent.cleanInputText();
                }
            }
        }
    }

    /**
     * Adds the quote to a send event: if this conversation has a stored message with a sender and
     * non-empty content, a Quote of type 101 is put into event.data under "MPMDataQuote", creating
     * the map when it is null.
     */
    private void handleActionSend(final BubbleEvent<?> event) {
        Message msg = null;

        if (mConversation != null && mConversation.getConversationCode() != null) {
            msg = mQuoteMsgs.get(mConversation.getConversationCode());

            if (msg != null) {
                if (event.data == null) {
                    event.data = new HashMap<String, Object>();
                }
                String quoteStr = getMessageContent(msg);
                if (msg.getSender() != null && !TextUtils.isEmpty(quoteStr)) {
                    Quote quote = new Quote(101, msg.getSender().getTargetId(), quoteStr);
                    event.data.put("MPMDataQuote", quote);
                }
            }
        }

        // Posted rather than called directly, so the quote and input are cleared only after the
        // current dispatch of the send event has returned.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                clearQuoteState();
            }
        });
    }

    /**
     * Returns the quote text for a message, or "" for null. It also returns "" when the type is
     * 108 or the status is 2, when there is no cached text and no original data, and for types
     * other than 101. Text cached under KEY_QUOTE_CONTENT wins, so a quote started with a custom
     * strArg0 sends that same text. Otherwise a type-101 message has its text parsed through
     * TextMsgBody.
     */
    public String getMessageContent(Message msg) {
        String retVal = "";

        if (msg == null) {
            return retVal;
        }

        if (msg.getMsgType() != 108 && msg.getStatus() != 2) {
            if (msg.getLocalExt().get(KEY_QUOTE_CONTENT) != null) {
                retVal = (String) msg.getLocalExt().get(KEY_QUOTE_CONTENT);
            } else if (msg.getOriginalData() == null) {
                return retVal;
            } else {
                if (msg.getMsgType() == 101) {
                    TextMsgBody textContent = new TextMsgBody(msg.getOriginalData(), msg.getExt());
                    retVal = textContent.getText();
                }
            }
        }
        return retVal;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (MessageLog.isDebug()) {
            MessageLog.d("quote", "handleEvent" + event.name);
        }
        // Quote request: the name comes from senderName, or from the "group_nick" view-map entry
        // when that is set. Both the name and the sender id must be non-empty, or the event falls
        // through to super.handleEvent. The input component and the conversation code are
        // required; without them it returns false before anything changes.
        if (CommonBizFeature.equalsEvent(event, "MPMEventQuote")) {
            if (event.object != null && event.object instanceof MessageVO) {
                String quoteStr = "";
                MessageVO messageVO = (MessageVO) event.object;
                quoteStr = messageVO.senderName;
                Message msg = null;
                if (messageVO.originMessage != null) {
                    msg = (Message) messageVO.originMessage;
                    Object groupNick = msg.getViewMap().get("group_nick");
                    if (null != groupNick) {
                        quoteStr = (String) groupNick;
                    }
                    String msgId = msg.getSender() != null ? msg.getSender().getTargetId() : null;

                    if (MessageLog.isDebug()) {
                        MessageLog.d("quote", "nickName = " + quoteStr + ", userId = " + msgId);
                    }

                    if (!TextUtils.isEmpty(quoteStr) && !TextUtils.isEmpty(msgId)) {
                        if (mChatInputOpenComponent == null || mConversation == null || mConversation.getConversationCode() == null) {
                            return false;
                        }

                        //clean input content
                        mChatInputOpenComponent.cleanInputText();

                        // hook for special handling before the quote is shown
                        BubbleEvent<String> newEvent = new BubbleEvent<>("MPMEventQuoteAT");
                        ((BubbleEvent) newEvent).object = event.object;
                        mMessageFlowWithInputOpenComponent.dispatch(newEvent);

                        // Stored before the header is shown, so a later send finds the message
                        // even if showing fails for a non-101 quote.
                        mQuoteMsgs.put(mConversation.getConversationCode(), msg);
                        if (MessageLog.isDebug()) {
                            MessageLog.d("quote", "cleanInputText");
                        }
                        if (msg != null) {
                            String quoteText = "";
                            // A non-empty strArg0 overrides the computed text; for example strArg0
                            // "ok" stores "ok" in localExt, and a later getMessageContent returns
                            // "ok".
                            if (TextUtils.isEmpty(event.strArg0)) {
                                quoteText = getMessageContent(msg);
                            } else {
                                quoteText = event.strArg0;
                            }
                            if (msg.getSender() != null && !TextUtils.isEmpty(quoteText)) {
                                msg.getLocalExt().put(KEY_QUOTE_CONTENT, quoteText);
                                Quote quote = new Quote(101, msg.getSender().getTargetId(), quoteText);
                                if (mQuoteInputComponent != null) {
                                    if (MessageLog.isDebug()) {
                                        MessageLog.d("quote", " showQuoteInputComponent");
                                    }
                                    // The header shows messageVO.senderName, even when the
                                    // "group_nick" value replaced quoteStr above.
                                    mQuoteInputComponent.showQuoteInputComponent(quote, messageVO.senderName);
                                    if (mMessageFlowWithInputOpenComponent != null) {
                                        // Tagged with the component name so clearQuoteState can
                                        // find the header later through containInputHeader.
                                        mQuoteInputComponent.getUIView().setTag(R.string.input_header_name,
                                                mQuoteInputComponent.getName());
                                        mMessageFlowWithInputOpenComponent.addInputHeader(mQuoteInputComponent.getUIView(), false, 0, 2);
                                    }
                                    mChatInputOpenComponent.showSoftInput();
                                }

                            }
                        }
                        // Returning false here skips super.handleEvent for a handled quote
                        // request.
                        return false;
                    }
                }

            }
        } else if (CommonBizFeature.equalsEvent(event, "event.message.msgflow.touch")) {
            clearQuoteState();
        } else if (CommonBizFeature.equalsEvent(event, "send")) {
            handleActionSend(event);
            return false;
        } else if (CommonBizFeature.equalsEvent(event, "event.input.holder.add")) {
            FloatViewHolder holder = (FloatViewHolder) event.object;
            if (holder != null) {
                if (holder.priority == 2) {
                    if (mQuoteInputComponent == null || holder.view != mQuoteInputComponent.getUIView()) {
                        clearQuoteState();
                    }
                }
            }
        }

        return super.handleEvent(event);
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup container) {
        super.componentWillMount(container);
        // Each subscription is stored in mDisposables. The chat component gets a new
        // QuoteInputComponent with id "id_quote_input_comp" assembled into it. Once the container
        // publishes that id, the second subscription captures the mounted instance.
        mDisposables.add(observeComponentById("DefaultChatComponent", ChatContract.IChat.class).subscribe(new Consumer<ChatContract.IChat>() {
            @Override
            public void accept(ChatContract.IChat holdComponent) throws Exception {
                if (MessageLog.isDebug()) {
                    MessageLog.d("quote", "componentWillMount");
                }
                mMessageFlowWithInputOpenComponent = holdComponent;
                mpQuoteInputComponent = new QuoteInputComponent();
                mpQuoteInputComponent.setId("id_quote_input_comp");
                mMessageFlowWithInputOpenComponent.assembleComponent(mpQuoteInputComponent);

            }
        }));

        mDisposables.add(observeComponentById("id_quote_input_comp", QuoteInputComponent.class).subscribe(new Consumer<QuoteInputComponent>() {
            @Override
            public void accept(QuoteInputComponent component) {
                if (MessageLog.isDebug()) {
                    MessageLog.d("quote", "componentWillMount");
                }
                mQuoteInputComponent = component;
            }
        }));


        // The input component is needed for cleanInputText and showSoftInput; an error while
        // resolving it is only logged.
        mDisposables.add(observeComponentById("DefaultChatInputComponent", InputContract.IInput.class).subscribe(new Consumer<InputContract.IInput>() {
            @Override
            public void accept(InputContract.IInput input) {
                mChatInputOpenComponent = input;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                MessageLog.e(TAG, throwable.toString());
            }
        }));
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }
}
