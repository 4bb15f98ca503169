/*
 * Turns stored messages of type 101 into view objects for the message flow: QuoteText when the
 * message quotes another text message, plain Text otherwise. Whether quotes are rendered and
 * whether the user may quote this message are both asked of the context's
 * IMessageViewConfigService. Both answers are false when the service is absent or throws. When a
 * quote has no known sender name, the converter fetches the sender's profile in the background. It
 * saves the display name into the message's localExt, where QuoteTextMessageView reads it when
 * binding.
 */
package com.taobao.message.chat.message.text;

import android.util.Log;

import androidx.databinding.ObservableBoolean;

import com.taobao.message.account.IAccount;
import com.taobao.message.chat.component.messageflow.IMessageViewConfigService;
import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.service.rx.RxService;
import com.taobao.message.service.rx.service.RxMessageService;
import com.taobao.message.service.rx.service.RxProfileService;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BaseProfile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Collections;

public class TextMessageConverter implements ITypeMessageConverter {
    public String TAG = "TextMessageConverter";
    @Override
    public boolean isSupport(int type) {
        if (type == 101) {
            return true;
        }
        return false;
    }

    @Override
    public boolean convert(Message message, ConvertContext context, MessageVO msgVo) {

        // Without original data there is no body to parse, so msgVo is left unfilled and false
        // reports that this converter did not convert the message.
        if (message.getOriginalData() == null) {
            return false;
        }
        boolean hasQuote = false;
        Text text = null;
        TextMsgBody body = new TextMsgBody(message.getOriginalData(), message.getExt());
        // The URL parse takes a list, so the single message is wrapped in one.
        NewMessageExtUtil.parseTextMessageUrlContent(Arrays.asList(message));
        // A quote is rendered only when display is enabled and the quote block exists and passes
        // its own validity check; otherwise the body falls through to a plain Text below.
        if (isEnableQuote(message, body, context) && body.getQt() != null && body.getQt().checkIsValid()) {
            // Quotes of any type other than 101 are not rendered, so hasQuote stays false and the
            // message shows as plain text.
            if (body.getQt().getT() == 101) {
                QuoteText quoteText = new QuoteText(new Text(body.getText()), body.getQt());
                quoteText.canQuote = isCanQuote(message, body, context);
                msgVo.content = quoteText;
                hasQuote = true;
                String quoteDisplayName = msgVo.quoteMsgDisplayName ;
                Object quoteSenderDisplayName = message.getLocalExt().get("quoteSenderDisplayName");
                // The profile lookup starts only when neither the view object nor the message's
                // localExt already holds a name, so a name saved once stops further lookups for
                // this message.
                if (TextUtils.isEmpty(quoteDisplayName) && quoteSenderDisplayName == null){
                    try {
                        IAccount iAccount = context.getAccount();
                        ProfileParam profileParam = new ProfileParam(Target.obtain(context.getConversationIdentifier().getTarget().getTargetType(), quoteText.quote.getSender()));
                        // Example: bizType "0" maps to "-1" and "11" stays "11"; the next check
                        // replaces either with "-1" when the quoted sender is the current user.
                        profileParam.setBizType(context.getConversationIdentifier().getBizType().equals("0") ? "-1" : context.getConversationIdentifier().getBizType()+"");
                        if(quoteText.quote.getSender().equals(String.valueOf(iAccount.getUserId()))){
                            profileParam.setBizType("-1");
                        }
                        // Nothing here waits for the lookup: errors from listProfile become an
                        // empty list and the boolean result is never read. As a result, convert
                        // returns before the name is known and msgVo is not changed by the lookup.
                        RxService.get(RxProfileService.class,context.getIdentity(),context.getDataSource())
                        .listProfile(Collections.singletonList(profileParam),FetchStrategy.REMOTE_WHILE_INVALID_LOCAL).onErrorResumeNext((Throwable throwable) ->
                                Observable.just(Collections.emptyList())
                                ).map(profileL -> {
                                    RxMessageService rxMessageService = RxService.get(RxMessageService.class, context.getIdentity(), context.getDataSource());
                            if(profileL != null && profileL.size() > 0){
                                BaseProfile baseProfile = profileL.get(0) ;
                                MessageUpdateData messageUpdateData = new MessageUpdateData() ;
                                messageUpdateData.setCode(message.getCode());
                                messageUpdateData.setConversationCode(message.getConversationCode());
                                // The name is written into the message's own localExt map, and
                                // that whole map is then saved with updateMessage, keyed by the
                                // message code and conversation code.
                                message.getLocalExt().put("quoteSenderDisplayName", baseProfile.getDisplayName()) ;
                                messageUpdateData.setUpdateValue("localExt", message.getLocalExt());
                                rxMessageService.updateMessage(Collections.singletonList(messageUpdateData), null) ;
                                return  new ObservableBoolean(true);
                            }else{
                                return  new ObservableBoolean(false);
                            }
                                }).subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io()).subscribe();

                    } catch (Throwable e) {
                        MessageLog.e(TAG, Log.getStackTraceString(e));
                    }
                }
            }
        }

        if(!hasQuote) {
            text = new Text(body.getText()) ;
            text.canQuote = isCanQuote(message, body, context);
            msgVo.content = text ;
        }
        // needBubble is cleared on both paths, and every message that reaches this point is
        // reported as converted.
        msgVo.needBubble = false ;
        return true;
    }

    /**
     * Answers false when there is no config service or when the service throws, so quoting stays
     * off unless a service allows it.
     */
    private boolean isCanQuote(Message message, TextMsgBody body, ConvertContext context) {
        IMessageViewConfigService configService = context.getMessageViewConfigService();
        IAccount account = context.getAccount();
        ConversationIdentifier conversationIdentifier = context.getConversationIdentifier();
        if (configService != null) {
            try {
                return configService.isCanQuote(account.getUserId(), message, body, conversationIdentifier);
            }catch (Throwable throwable){
                MessageLog.e("quote", throwable.toString());

                return false ;
            }
        } else {
            return false;
        }
    }

    /**
     * Same fallback as isCanQuote: no service or an exception means quotes are not rendered for
     * this message.
     */
    private boolean isEnableQuote(Message message, TextMsgBody body, ConvertContext context){
        IMessageViewConfigService configService = context.getMessageViewConfigService() ;
        IAccount account = context.getAccount();
        ConversationIdentifier conversationIdentifier = context.getConversationIdentifier();
        if(configService != null){

            try {
                return configService.isEnableQuote(account.getUserId(), message, body, conversationIdentifier);
            }catch (Throwable throwable){
                MessageLog.e("quote", throwable.toString());

                return false ;
            }

        }else{
            return false ;
        }

    }
}
