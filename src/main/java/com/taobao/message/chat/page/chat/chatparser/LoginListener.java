/*
 * Turns login-service events into an RxJava stream of one ChatIntentContext. subscribe stores the
 * emitter and emits the context at once. onEvent maps the event type to an action code. Three
 * actions unregister this listener from the login service for the context's identifier and data
 * source type. The remaining action runs LoadConversationTransformer and emits through the stored
 * emitter, so subscribe must have run before that event arrives.
 */
package com.taobao.message.chat.page.chat.chatparser;

import com.taobao.message.container.common.custom.appfrm.ThreadSafeEmitter;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.api.MsgSdkAPI;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class LoginListener implements ObservableOnSubscribe<ChatIntentContext>, EventListener{
    /**
     * Null until subscribe runs; action 2 in onEvent dereferences it without a check.
     */
    public ObservableEmitter<ChatIntentContext> mEmitter;
    public ChatIntentContext mContext;

    public LoginListener(ChatIntentContext context) {
        this.mContext = context;
    }

    @Override
    public void onEvent(Event<?> event) {
        // Event types not listed below keep -1, which no case handles, so such events are ignored.
        int action = -1 ;
        switch (event.type){
            case "00002":
                action = 0;
                break;
            case "00004":
                action = 1;
                break;
            case "10004":
                action = 2;
                break;
            case "00001":
                action = 3;
                break;
        }
        switch (action){
            case 0:
                // Unregistering stops further events; action 2 does not unregister, so it can run
                // again on a repeated event.
                MsgSdkAPI.getInstance().getLoginService(mContext.identifier,mContext.dataSourceType).unRegisterListener(this);
                MessageLog.e("IMDTalkConversationServiceImpl","---reLogin success  start load conversation");
                break;
            case 1:
                MsgSdkAPI.getInstance().getLoginService(mContext.identifier,mContext.dataSourceType).unRegisterListener(this);
                MessageLog.e("ChatIntentParser", "dingtalk login failed ");
                break;
            case 2:
                MessageLog.e("MsgInitializer", "---reLogin BC_SDk_INIT_FINISH");
                // Contexts from LoadConversationTransformer are forwarded to the emitter and
                // errors go to ThreadSafeEmitter.tryOnError; the next line also emits the unloaded
                // mContext, so subscribers may see the context more than once.
                Observable.just(mContext).compose(new LoadConversationTransformer()).subscribe(chatIntentContext -> mEmitter.onNext(chatIntentContext),throwable -> ThreadSafeEmitter.tryOnError(mEmitter, throwable));
                mEmitter.onNext(mContext);
                break;
            case 3:
                MsgSdkAPI.getInstance().getLoginService(mContext.identifier,mContext.dataSourceType).unRegisterListener(this);
                break;
        }

    }

    @Override
    public void subscribe(ObservableEmitter<ChatIntentContext> emitter) throws Exception {
        // Emitting at once lets downstream receive the context before any login event arrives.
        this.mEmitter = emitter;
        mEmitter.onNext(mContext);
    }
}
