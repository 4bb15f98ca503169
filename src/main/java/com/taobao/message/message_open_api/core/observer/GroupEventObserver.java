/*
 * Adapts group service callbacks into SubscribeEvent values for one IObserver, forwarding only the
 * callback named by eventType. The supported names are "event.data.group.arrive",
 * "event.data.group.delete" and "event.data.group.update". subscribe stores the facade and
 * registers this listener; unsubscribe removes it from that facade and completes the observer.
 * Each list is cast unchecked to List<R>.
 */
package com.taobao.message.message_open_api.core.observer;

import com.taobao.message.datasdk.facade.inter.IGroupServiceFacade;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.List;

public class GroupEventObserver<R> implements GroupService.EventListener {
    public IObserver<SubscribeEvent<R>> mObserver;
    public String eventType;
    public IGroupServiceFacade serviceFacade;

    public GroupEventObserver(String eventType, IObserver<SubscribeEvent<R>> observer) {
        this.mObserver = observer;
        this.eventType = eventType;
    }

    @Override
    public void onGroupAdd(List<Group> list) {
        // Group additions are reported under the "arrive" event name.
        if (mObserver != null && "event.data.group.arrive".equals(eventType)) {
            mObserver.onNext(SubscribeEvent.obtain("event.data.group.arrive", (List<R>) list));
        }
    }

    @Override
    public void onDisbandGroup(Target target) {
    }

    @Override
    public void onGroupDelete(List<Group> list) {
        if (mObserver != null && "event.data.group.delete".equals(eventType)) {
            mObserver.onNext(SubscribeEvent.obtain("event.data.group.delete", (List<R>) list));
        }
    }

    @Override
    public void onGroupUpdate(List<Group> list) {
        if (mObserver != null && "event.data.group.update".equals(eventType)) {
            mObserver.onNext(SubscribeEvent.obtain("event.data.group.update", (List<R>) list));
        }
    }

    /**
     * The facade is stored even when null, so a later unsubscribe skips removal but still
     * completes the observer.
     */
    public void subscribe(IGroupServiceFacade groupServiceFacade) {
        this.serviceFacade = groupServiceFacade;
        if (groupServiceFacade != null) {
            groupServiceFacade.addEventListener(this);
        }
    }

    /**
     * Completes the observer even without a prior subscribe; a second call completes it again.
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
