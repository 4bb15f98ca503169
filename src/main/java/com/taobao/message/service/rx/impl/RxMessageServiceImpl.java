/*
 * Adapts a callback-based message facade to RxJava. Each query or update method hands the facade a
 * DataEmitterV2 built around the emitter that PureObservable.create supplies, so the facade's
 * callback results reach the returned Observable. The identity getters call the same facade and
 * return null when none was given.
 */
package com.taobao.message.service.rx.impl;

import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.service.rx.DataEmitterV2;
import com.taobao.message.service.rx.rx.PureObservable;
import com.taobao.message.service.rx.service.RxMessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageFilter;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public class RxMessageServiceImpl implements RxMessageService {

    /**
     * The facade that receives every call; it may be null, but only the two getters check for
     * that.
     */
    public IMessageServiceFacade mService;
    public RxMessageServiceImpl(IMessageServiceFacade messageServiceFacade) {
        mService = messageServiceFacade;
    }

    @Override
    public String getIdentifier() {
        // With no facade there is no identity to report, so null is returned instead of throwing.
        if(mService != null){
            return mService.getIdentifier();
        }
        return null;
    }

    @Override
    public String getType() {
        if(mService != null){
            return mService.getType();
        }
        return null;
    }

    @Override
    public Observable<MessageResult> listMessageByFilter(String targetA, MessageFilter filter, Message refMessage, int count, FetchType localDb, Map<String, Object> extMap) {
        // The facade is reached only through the lambda given to PureObservable.create. The
        // parameters pass through unchanged and the wrapped emitter is the facade's callback.
        // mService is used without a check, so it must be non-null when the lambda runs.
        return PureObservable.create(dataEmitter ->
                mService.listMessageByFilter(targetA, filter, refMessage, count, localDb, extMap, new DataEmitterV2<MessageResult>(dataEmitter))
        );
    }

    @Override
    public Observable<List<Message>> listMessageByMessageCode(List<MsgLocate> messageCodes, Map<String, Object> extMap) {
        return PureObservable.create(dataEmitter ->
                mService.listMessageByMessageCode(messageCodes, extMap, new DataEmitterV2<List<Message>>(dataEmitter))
        );
    }

    @Override
    public Observable<List<MessageUpdateData>> updateMessage(List<MessageUpdateData> messageUpdateDataList, Map<String, Object> extMap) {
        return PureObservable.create(dataEmitter ->
                mService.updateMessage(messageUpdateDataList, extMap, new DataEmitterV2<List<MessageUpdateData>>(dataEmitter))
        );
    }



}
