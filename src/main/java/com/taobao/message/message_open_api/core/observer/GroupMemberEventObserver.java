/*
 * Adapts group member service callbacks into SubscribeEvent values for one IObserver. It forwards
 * a callback only when the callback's event name equals eventType. The names are
 * "event.data.groupmember.arrive", "event.data.groupmember.delete" and
 * "event.data.groupmember.update". subscribe records the facade and adds this listener;
 * unsubscribe removes it from that facade and completes the observer. Member lists are cast
 * unchecked to List<R>.
 */
package com.taobao.message.message_open_api.core.observer;

import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMemberService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;

import java.util.List;

public class GroupMemberEventObserver<R> implements GroupMemberService.EventListener {
    public IObserver<SubscribeEvent<R>> mObserver;
    public String eventType;
    public IGroupMemberServiceFacade serviceFacade;

    public GroupMemberEventObserver(String eventType, IObserver<SubscribeEvent<R>> observer) {
        this.mObserver = observer;
        this.eventType = eventType;
    }

    @Override
    public void onGroupMemberAdd(List<GroupMember> list) {
        // Member additions are reported under the "arrive" event name.
        if (mObserver != null && "event.data.groupmember.arrive".equals(eventType)) {
            mObserver.onNext(SubscribeEvent.obtain("event.data.groupmember.arrive", (List<R>) list));
        }
    }

    @Override
    public void onGroupMemberDelete(List<GroupMember> list) {
        if (mObserver != null && "event.data.groupmember.delete".equals(eventType)) {
            mObserver.onNext(SubscribeEvent.obtain("event.data.groupmember.delete", (List<R>) list));
        }
    }

    @Override
    public void onGroupMemberUpdate(List<GroupMember> list) {
        if (mObserver != null && "event.data.groupmember.update".equals(eventType)) {
            mObserver.onNext(SubscribeEvent.obtain("event.data.groupmember.update", (List<R>) list));
        }
    }

    /**
     * The facade is stored even when null, so unsubscribe later skips removal but still completes
     * the observer.
     */
    public void subscribe(IGroupMemberServiceFacade groupMemberServiceFacade) {
        this.serviceFacade = groupMemberServiceFacade;
        if (groupMemberServiceFacade != null) {
            groupMemberServiceFacade.addEventListener(this);
        }
    }

    /**
     * Removal uses the facade saved by subscribe; the observer is completed either way, and again
     * on a repeated call.
     */
    public void unsubscribe() {
        if (this.serviceFacade != null) {
            this.serviceFacade.removeEventListener(this);
        }
        if (mObserver != null) {
            mObserver.onComplete();
        }
    }

}
