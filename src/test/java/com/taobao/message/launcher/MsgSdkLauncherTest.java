package com.taobao.message.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taobao.message.datasdk.ext.command.CommandService;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.datasdk.facade.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.facade.openpoint.IInitProgressOpenPoint;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.Env;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.launcher.init.AllServiceInit;
import com.taobao.message.launcher.init.CmdServiceInit;
import com.taobao.message.launcher.init.GlobalConfigInfo;
import com.taobao.message.launcher.init.InitSateManager;
import com.taobao.message.launcher.init.SdkInitManager;
import com.taobao.message.launcher.login.ILoginListener;
import com.taobao.message.launcher.provider.SearchConfig;
import com.taobao.message.search.api.ISearchConfig;
import com.taobao.message.sync_sdk.CrossPlatformSyncSDK;
import com.taobao.message.sync_sdk.MessageSyncFacade;
import com.taobao.message.sync_sdk.executor.BizModel;
import com.taobao.message.sync_sdk.executor.inter.BaseTask;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.unit.center.sync.TemplateSyncManagerV2;
import com.taobao.unit.center.templatesync.ITemplateSyncService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.util3.AppContext;

/**
 * The messaging SDK's start (MsgSdkAPI over SdkInitManager): the global dependency puts the app's
 * config into the SDK's environment and joins one event channel for sign-in, init and events
 * (once); an unInit during init only marks it interrupted, an unInit after it tells the open points
 * and clears the state; the per-account services that init registers: the search config (data
 * sources of the channels, searchable once the channel's data SDK is up), the all-channel
 * conversation service ("all") and the command channel fed by the command sync data.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgSdkLauncherTest {
    private final List<Event<?>> events = new ArrayList<>();

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        SdkInitManager.instance = null;
        SdkInitManager.isInjectGlobalDependency = false;
        MsgSdkAPI.instance = null;
        MessageSyncFacade.instance = null;
        GlobalContainer.getInstance().unregister(ILoginListener.class);
        GlobalContainer.getInstance().unregister(IInitListener.class);
        GlobalContainer.getInstance().unregister(IEventListener.class);
        GlobalContainer.getInstance().unregister(CommandService.class);
        InitSateManager.getInstance().initStates.clear();
        DataOpenPointManager.getInstance().mInitProgressOpenPointList.clear();
        events.clear();
    }

    private void inject() {
        GlobalConfigInfo config = new GlobalConfigInfo.Builder().mGlobalConfigInfo;
        config.appKey = "12345678";
        config.ttid = "lst@android";
        MsgSdkAPI.getInstance().injectGlobalDependency(RuntimeEnvironment.getApplication(), config);
    }

    @Test
    public void globalDependencyJoinsOneEventChannel() {
        inject();
        assertEquals("lst@android", Env.getTTID());
        assertTrue(SdkInitManager.isInjectGlobalDependency);
        Object dispatcher = GlobalContainer.getInstance().get(IInitListener.class);
        assertSame(dispatcher, GlobalContainer.getInstance().get(ILoginListener.class));
        assertSame(dispatcher, GlobalContainer.getInstance().get(IEventListener.class));
        // the message cards' template store, which the degraded card view looks up
        assertTrue(DelayInitContainer.getInstance().get(ITemplateSyncService.class) instanceof TemplateSyncManagerV2);

        inject();
        assertSame(dispatcher, GlobalContainer.getInstance().get(IInitListener.class));

        SdkInitManager.getInstance().registerListener(new EventListener() {
            @Override
            public void onEvent(Event<?> event) {
                events.add(event);
            }
        });
        SdkInitManager.getInstance().postDuplicateInitEvent("tb_2200000001");
        ((ILoginListener) dispatcher).onLoginSuccess("00006", "tb_2200000001");
        assertEquals(2, events.size());
        assertEquals("10001", events.get(0).type);
        assertEquals("tb_2200000001", events.get(0).content);
        assertEquals("00006", events.get(1).type);
    }

    @Test
    public void unInitInterruptsARunningInitAndClearsAFinishedOne() {
        inject();
        final List<String> unInited = new ArrayList<>();
        DataOpenPointManager.getInstance().registerInitProgressOpenPoint(new IInitProgressOpenPoint() {
            @Override
            public void onSDKServiceInjectAfter(String identifier) {
            }

            @Override
            public void onUnInit(String identifier) {
                unInited.add(identifier);
            }
        });
        InitSateManager.getInstance().setInitState("tb_1", "4");
        SdkInitManager.getInstance().unInit("tb_1");
        assertEquals("3", InitSateManager.getInstance().getInitState("tb_1"));
        assertTrue(unInited.isEmpty());
        // the end of initSDK finds the state interrupted and unInits again
        SdkInitManager.getInstance().unInit("tb_1");
        assertEquals(Collections.singletonList("tb_1"), unInited);
        assertEquals("-1", InitSateManager.getInstance().getInitState("tb_1"));

        unInited.clear();
        InitSateManager.getInstance().setInitState("tb_1", "2");
        assertTrue(SdkInitManager.getInstance().isInit("tb_1"));
        SdkInitManager.getInstance().unInit("tb_1");
        assertEquals(Collections.singletonList("tb_1"), unInited);
        assertEquals("-1", InitSateManager.getInstance().getInitState("tb_1"));
        assertFalse(SdkInitManager.getInstance().isInit("tb_1"));

        InitSateManager.getInstance().setInitState("default_identity_no_login", "1");
        assertTrue(SdkInitManager.getInstance().isInit("default_identity_no_login"));
        assertFalse(SdkInitManager.getInstance().isInit(""));
    }

    private static IDataSDKServiceFacade dataService(final List<Conversation> conversations) {
        final IConversationServiceFacade conversationService = (IConversationServiceFacade) Proxy.newProxyInstance(
                MsgSdkLauncherTest.class.getClassLoader(), new Class[]{IConversationServiceFacade.class}, (proxy, method, args) -> {
                    if (method.getName().equals("listAllConversation")) {
                        @SuppressWarnings("unchecked")
                        DataCallback<List<Conversation>> callback = (DataCallback<List<Conversation>>) args[1];
                        callback.onData(conversations);
                        callback.onComplete();
                    }
                    return null;
                });
        return (IDataSDKServiceFacade) Proxy.newProxyInstance(MsgSdkLauncherTest.class.getClassLoader(),
                new Class[]{IDataSDKServiceFacade.class}, (proxy, method, args) ->
                        method.getName().equals("getConversationService") ? conversationService : null);
    }

    @Test
    public void searchConfigAndAllConversationsOfTheChannels() {
        String identifier = "tb_" + System.nanoTime();
        new SearchConfig(identifier, Arrays.asList("im_cc", "im_bc")).init();
        ISearchConfig config = GlobalContainer.getInstance().get(ISearchConfig.class, identifier, "");
        assertEquals("im_cc", config.getDataSourceMap().get("CC"));
        assertEquals("im_bc", config.getDataSourceMap().get("BC"));
        assertFalse(config.checkDataSourceStatus("im_cc"));
        assertNotNull(MsgSdkAPI.getInstance().getSearchService(identifier));

        Conversation conversation = new Conversation();
        conversation.setConversationCode("cc-1");
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, identifier, "im_cc",
                dataService(Collections.singletonList(conversation)));
        assertTrue(config.checkDataSourceStatus("im_cc"));

        AllServiceInit.init(identifier, Arrays.asList("im_cc", "im_bc"));
        final List<Conversation> all = new ArrayList<>();
        MsgSdkAPI.getInstance().getAllConversationService(identifier).listAllConversation(null,
                new DataCallback<List<Conversation>>() {
                    @Override
                    public void onData(List<Conversation> data) {
                        all.addAll(data);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                    }
                });
        assertEquals(1, all.size());
        assertSame(conversation, ConversationCacheManager.getInstance(identifier).getConversation("cc-1"));
    }

    @Test
    public void commandSyncDataReachesTheCommandChannel() {
        CmdServiceInit.init();
        CommandService service = GlobalContainer.getInstance().get(CommandService.class);
        service.addEventListener(new EventListener() {
            @Override
            public void onEvent(Event<?> event) {
                events.add(event);
            }
        });
        BaseTask task = ((CrossPlatformSyncSDK) MessageSyncFacade.getInstance().syncSDK).taskFactories
                .get(CmdServiceInit.SYNC_DATA_TYPE_COMMAND).createTask();
        task.setBizModels(Arrays.asList(
                new BizModel(1, "imcmd", "{\"data\":\"{\\\"dataType\\\":\\\"clear\\\"}\",\"receiverTarget\":{\"targetId\":\"1\"}}", "u1", 0, null),
                new BizModel(2, "imcmd", "not json", "u2", 0, null)));
        task.execute(null, null);

        assertEquals(1, events.size());
        assertEquals("1000001", events.get(0).type);
        assertEquals("{\"dataType\":\"clear\"}",
                ((com.taobao.message.datasdk.ext.command.Command) events.get(0).content).getData());
    }
}
