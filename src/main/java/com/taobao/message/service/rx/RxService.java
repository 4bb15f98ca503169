package com.taobao.message.service.rx;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.rx.impl.RxConversationServiceImpl;
import com.taobao.message.service.rx.impl.RxGroupMemberServiceImpl;
import com.taobao.message.service.rx.impl.RxGroupServiceImpl;
import com.taobao.message.service.rx.impl.RxMessageServiceImpl;
import com.taobao.message.service.rx.impl.RxProfileServiceImpl;
import com.taobao.message.service.rx.impl.RxRelationServiceImpl;
import com.taobao.message.service.rx.service.RxConversationService;
import com.taobao.message.service.rx.service.RxGroupMemberService;
import com.taobao.message.service.rx.service.RxGroupService;
import com.taobao.message.service.rx.service.RxMessageService;
import com.taobao.message.service.rx.service.RxProfileService;
import com.taobao.message.service.rx.service.RxRelationService;

/**
 * The observable data services of an account and channel. A service registered in the
 * GlobalContainer is used as it is; the message, conversation, group member, profile and relation
 * services are otherwise made over the channel's data SDK facade on first use and kept there.
 */
public class RxService {

    public static <T> T get(Class<T> clazz, String identifier, String type) {
        GlobalContainer container = GlobalContainer.getInstance();
        T service = container.get(clazz, identifier, type);
        if (service != null) {
            return service;
        }
        IDataSDKServiceFacade facade = container.get(IDataSDKServiceFacade.class, identifier, type);
        if (facade == null) {
            return null;
        }
        Object made = null;
        if (clazz == RxMessageService.class) {
            made = new RxMessageServiceImpl(facade.getMessageService());
        } else if (clazz == RxConversationService.class) {
            made = new RxConversationServiceImpl(facade.getConversationService());
        } else if (clazz == RxGroupService.class) {
            made = new RxGroupServiceImpl(facade.getGroupService());
        } else if (clazz == RxGroupMemberService.class) {
            made = new RxGroupMemberServiceImpl(facade.getGroupMemberService());
        } else if (clazz == RxProfileService.class) {
            made = new RxProfileServiceImpl(facade.getProfileService());
        } else if (clazz == RxRelationService.class) {
            made = new RxRelationServiceImpl(facade.getRelationService(), identifier, type);
        }
        if (made != null) {
            container.register(clazz, identifier, type, made);
        }
        return clazz.cast(made);
    }

    /** The error a data SDK callback reports, as the observable's Throwable. */
    public static Throwable buildThrowable(String errorCode, String errorMsg) {
        return new RuntimeException(errorCode + ":" + errorMsg);
    }
}
