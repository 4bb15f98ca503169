package com.taobao.message.service.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupServiceFacade;
import com.taobao.message.datasdk.facade.inter.IRelationServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.rx.service.RxConversationService;
import com.taobao.message.service.rx.service.RxGroupService;
import com.taobao.message.service.rx.service.RxRelationService;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The observable conversation service is made over the channel's data SDK facade once and kept;
 * a listing emits the facade's data, and a failure carries the SDK's result code and message.
 * The relation service keeps the account and channel it was made for and passes on only real
 * listeners.
 */
public class RxServiceTest {

    @SuppressWarnings("unchecked")
    @Test
    public void conversationsAndErrorsThroughFacade() {
        final Conversation shop = new Conversation();
        final IConversationServiceFacade conversations = (IConversationServiceFacade) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{IConversationServiceFacade.class}, (proxy, method, args) -> {
                    if (method.getName().equals("listConversationByCCodes")) {
                        DataCallback<List<Conversation>> callback = (DataCallback<List<Conversation>>) args[2];
                        if (((List<String>) args[0]).contains("bad")) {
                            ResultCode code = new ResultCode(7, 0);
                            code.passthroughError = "no such conversation";
                            callback.onError("7", "x", code);
                        } else {
                            callback.onData(Collections.singletonList(shop));
                            callback.onComplete();
                        }
                    }
                    return null;
                });
        IDataSDKServiceFacade facade = (IDataSDKServiceFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IDataSDKServiceFacade.class},
                (proxy, method, args) -> method.getName().equals("getConversationService") ? conversations : null);
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, "rx-user", "im_cc", facade);

        RxConversationService service = RxService.get(RxConversationService.class, "rx-user", "im_cc");
        assertSame(service, RxService.get(RxConversationService.class, "rx-user", "im_cc"));
        assertEquals(Arrays.asList(shop), service.listConversationByCCodes(Arrays.asList("c1"), null).blockingFirst());
        Throwable error = service.listConversationByCCodes(Arrays.asList("bad"), null).materialize().blockingFirst().getError();
        assertEquals("7:no such conversation", error.getMessage());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void relationsThroughFacade() {
        final Relation friend = new Relation();
        final List<Object> listeners = new ArrayList<>();
        final IRelationServiceFacade relations = (IRelationServiceFacade) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{IRelationServiceFacade.class}, (proxy, method, args) -> {
                    if (method.getName().equals("listRelationsByRelationParams")) {
                        DataCallback<List<Relation>> callback = (DataCallback<List<Relation>>) args[2];
                        callback.onData(Collections.singletonList(friend));
                        callback.onComplete();
                    } else if (method.getName().equals("addEventListener")) {
                        listeners.add(args[0]);
                    }
                    return null;
                });
        IDataSDKServiceFacade facade = (IDataSDKServiceFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IDataSDKServiceFacade.class},
                (proxy, method, args) -> method.getName().equals("getRelationService") ? relations : null);
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, "rel-user", "im_bc", facade);

        RxRelationService service = RxService.get(RxRelationService.class, "rel-user", "im_bc");
        assertEquals("rel-user", service.getIdentifier());
        assertEquals("im_bc", service.getType());
        assertEquals(Arrays.asList(friend), service.listRelationsByRelationParams(null, null).blockingFirst());
        service.addEventListener(null);
        RelationService.EventListener listener = (RelationService.EventListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{RelationService.EventListener.class}, (proxy, method, args) -> null);
        service.addEventListener(listener);
        assertEquals(1, listeners.size());
        assertSame(listener, listeners.get(0));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void groupsByTargetThroughFacade() {
        final Group group = new Group();
        final List<Object> asked = new ArrayList<>();
        final IGroupServiceFacade groups = (IGroupServiceFacade) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{IGroupServiceFacade.class}, (proxy, method, args) -> {
                    if (method.getName().equals("listGroupWithGroupIds")) {
                        asked.add(args[0]);
                        DataCallback<List<Group>> callback = (DataCallback<List<Group>>) args[2];
                        callback.onData(Collections.singletonList(group));
                        callback.onComplete();
                    } else if (method.getName().equals("getIdentifier")) {
                        return "grp-user";
                    }
                    return null;
                });
        IDataSDKServiceFacade facade = (IDataSDKServiceFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IDataSDKServiceFacade.class},
                (proxy, method, args) -> method.getName().equals("getGroupService") ? groups : null);
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, "grp-user", "im_cc", facade);

        RxGroupService service = RxService.get(RxGroupService.class, "grp-user", "im_cc");
        assertSame(service, RxService.get(RxGroupService.class, "grp-user", "im_cc"));
        assertEquals("grp-user", service.getIdentifier());
        List<Target> targets = Collections.singletonList(Target.obtain("g1"));
        assertEquals(Arrays.asList(group), service.listGroupWithTargets(targets, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL).blockingFirst());
        assertSame(targets, asked.get(0));
    }
}
