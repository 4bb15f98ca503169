package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.garsavex.ProfileFragment;
import com.alibaba.wireless.lst.garsavex.container.GarsaVexFloatActivity;
import com.alibaba.wireless.lst.garsavex.container.GarsaVexFragment;
import com.alibaba.wireless.lst.msgcenter.MsgCenter;
import com.alibaba.wireless.lst.platform.core.AliAppConfig;
import com.alibaba.wireless.lst.msgcenter.ui.group.MessageGroupFragment;
import com.alibaba.wireless.lst.category.CategoryMainFragment;
import com.alibaba.wireless.lst.category.data.model.CategoryModel;
import com.alibaba.wireless.lstretailer.MainApplication;
import com.alibaba.wireless.lstretailer.frag.HomeFragment;
import com.alibaba.wireless.message.MessageFragment;
import com.alibaba.wireless.lstretailer.R;
import com.alibaba.wireless.lstretailer.main.MainActivity;
import com.alibaba.wireless.lst.page.barcodecargo.BarcodeCargoActivity;
import com.alibaba.wireless.lst.page.newcargo.NewCargoPageWithRecommend;
import com.alibaba.wireless.lst.page.placeorder.main.PlaceOrderActivity;
import com.alibaba.wireless.lst.page.search.newSearch.NewSearchActivity;
import com.alibaba.wireless.lstretailer.main.tcc.TccMainActivity;
import com.alibaba.wireless.lstretailer.main.tcc.TransferMainActivity;
import com.alibaba.wireless.lst.startflow.activity.StartFlowItemGuideActivity;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.alibaba.wireless.lst.garsavex.GarsaVex;
import com.alibaba.wireless.lst.im.fragment.IMConversationFragment;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;
import com.alibaba.wireless.lst.page.profile.newprofile.NewProfilePage;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationContent;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageSummary;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import mtopsdk.mtop.intf.MtopStandIn;

import com.alibaba.wireless.dpl.widgets.loading.NetResultView;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import com.alibaba.wireless.lst.msgcenter.msgkit.TaobaoIntentService;
import app.login.event.LoginEventDispatcher;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.alibaba.wireless.lst.platform.login.b2b.B2BActionReceiver;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.chat.launcher.ImChatService;
import app.detail.spec.CombineOfferComponent;
import com.alibaba.wireless.lst.page.detail.DetailActivity;
import com.alibaba.wireless.lst.page.sku.MiniCargoActivity;
import com.alibaba.wireless.lst.page.sku.SkuDialog;
import android.net.Uri;
import com.alibaba.fastjson.JSON;
import app.cargo.CartNavigator;
import app.client.core.page.dinamic.component.range.event.RangeEvent;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.sku.SkuTurboDialog;
import com.taobao.android.dinamicx.DXGlobalCenter;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.template.DXTemplateDBManager;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.template.utils.DXHashUtil;
import app.service2.Services;
import com.alibaba.wireless.lst.page.detail.model.CombineOffer;
import app.garsavex.host.ComponentManager;
import app.chat.launcher.ImManager;
import app.event2.EventBus2;
import cargo.dx.event.CargoDxEventHandler;
import app.login.listener.LoginSessionHolder;
import app.nav.NavRouter;
import app.nav.router.RouteRegistry;
import app.prefetch.PrefetchManager;
import app.router.Router;
import app.service2.NetService2;
import app.service3.ServiceManager;
import net.misalin.MtopNetService;
import app.tabs.config.TabConfigManager;
import app.util3.ActivityTracker;
import app.util3.AppContext;
import initengine.log.StartupManager;
import initengine.task.StartupTask2;
import initengine.task.TaskRegistry;
import startflow.chain.ChainManager;

/**
 * The program starts: the manifest's Application sets AppContext and tracks activities, the
 * launcher (the routing screen) leads a user who is not signed in to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    @After
    public void signOut() {
        ProgramServices.reset();
        Login.logout();
        // A sign-in event lets MessageCenterJob register the message center for push messages with
        // this test's application: that registration ends with the test.
        MsgCenter.getInstance().pushReceiver = null;
        MtopStandIn.reset();
        OrangeConfig.getInstance().putConfigs("lst_online_switch", new HashMap<>());
        PrefetchManager.getInstance().setDeepMixEnabled(false);
        TabConfigManager.instance = null;
        ServiceManager.instance = new ServiceManager();
        // NavJob's registrations (one set per start).
        RouteRegistry.interceptors.clear();
        RouteRegistry.navTargets.clear();
        Router.getInstance().interceptors.uriInterceptors.clear();
        Router.getInstance().interceptors.modelInterceptors.clear();
        Router.getInstance().ruleTable.entries.clear();
        Router.getInstance().ruleTable.actions.clear();
        NavRouter.instance = null;
        EventBus2.unregister("tcc_main_tab");
        LoginSessionHolder.instance = null;
        // The sign-in's receivers and listeners, which each start registers again (LoginServiceImpl.init).
        LoginEventDispatcher.getInstance().listeners.clear();
        try {
            Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
            receivers.setAccessible(true);
            LocalBroadcastManager local = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
            for (Object r : new ArrayList<>(((Map<?, ?>) receivers.get(local)).keySet())) {
                if (r instanceof B2BActionReceiver) local.unregisterReceiver((B2BActionReceiver) r);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        GlobalContainer.getInstance().unregister(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(), "im_cc");
        ImManager.instance = null;
        ImChatService.instance = null;
        // an earlier test's app key (the SecurityGuard stand-in's slot 0, cached by AppContext and
        // taken by AppConfigJob), with which IMJob starts the message SDK
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication()).getStaticDataStoreComp().putAppKey(0, null);
        AppContext.setAppKey(null);
        AliAppConfig.get().setAppKey(null);
        // EvnelorJob's pop layer (one per start), once its config reads (AsyncTasks) have ended.
        CountDownLatch popReads = new CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(popReads::countDown);
        try {
            popReads.await(10, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {
        }
        shadowOf(Looper.getMainLooper()).idle();
        com.alibaba.poplayer.EvneLor.sReference = null;
        // A start flow that an earlier main screen left waiting for its guide ends (one per process).
        ChainManager.getInstance().onCancel();
        // ShareJob's share listener (one per start).
        com.alibaba.wireless.lst.share.ShareSDK.unregisterOnShareListener();
        // The launch jobs run once per process (each job's task is kept in TaskRegistry and
        // marked started): each test's start runs them again into its fresh ServiceManager.
        for (StartupTask2 task : TaskRegistry.tasks.values()) {
            task.started.set(false);
        }
        // FlutterJob sets up FlutterBoost for the application once per process.
        com.alibaba.wireless.lstretailer.launch.job.common.FlutterJob.isInited = false;
    }

    @Test
    public void applicationStartsAndTheLauncherOpensTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        assertSame(app, AppContext.getApplication());
        // A returning user has allowed privacy: the launch jobs run (ServiceManagerJob registers
        // the net service that the category page's search box asks for its shading word).
        final CountDownLatch jobsDone = new CountDownLatch(1);
        StartupManager.registerAsyncInitListener(jobsDone::countDown);
        StartupManager.allowPrivacy();
        await(() -> jobsDone.getCount() == 0);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        assertTrue(launcher instanceof TransferMainActivity);
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity screen = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertSame(screen, ActivityTracker.getInstance().getTopActivity());
        assertEquals("home", screen.getCurrentTab());
        // The start flow that the launcher asks for: this version's first launch shows the new-feature
        // guide, whose end (its last page tapped) ends the flow with the screen open.
        Intent guide = shadowOf(screen).getNextStartedActivity();
        assertEquals(StartFlowItemGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("feature", guide.getStringExtra(StartFlowItemGuideActivity.IMAGE_ASSETS_PATH));
        shadowOf(screen).receiveResult(guide, Activity.RESULT_OK, null);
        assertEquals(0, ChainManager.getInstance().getStepCount());
        assertFalse(screen.isFinishing());

        // Each tab shows its page through HomeFragmentManager.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownPage(screen, 0) instanceof HomeFragment);

        ((TextView) screen.mBottomTabs.getChildAt(1)).performClick();
        assertEquals("category", screen.getCurrentTab());
        assertEquals(app.getString(R.string.main_tab_category),
                ((TextView) screen.mBottomTabs.getChildAt(1)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownPage(screen, 1) instanceof CategoryMainFragment);
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("LST_HOME_PAGE:0").isHidden());

        screen.mBottomTabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownPage(screen, 3) instanceof ProfileFragment);

        screen.mBottomTabs.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownPage(screen, 4) instanceof MessageFragment);
    }

    @Test
    public void theLaunchRegistersTheGarsaVexPagesPluginsThatAPageCallsByName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentManager.ComponentRegistry.classes.clear();
        startLaunchJobs();
        // A GarsaVex page's call of the "APP" plugin's getAppVersion, as GarsaVex hands it on.
        final List<Object> answers = new ArrayList<>();
        ComponentManager.openComponent(app, "APP", "getAppVersion", null, new GarsaVex.PluginExecutor.PluginCallback() {
            @Override
            public void onSuccess(Object result) {
                answers.add(result);
            }

            @Override
            public void onError(String errorMsg) {
                answers.add(errorMsg);
            }
        });
        ComponentManager.releaseComponents(app);
        // The manifest's version.
        assertEquals(Arrays.<Object>asList("6.0.12"), answers);
        assertSame(MessageFragment.TabTinyPlugin.class, ComponentManager.ComponentRegistry.find("IMC"));
    }

    @Test
    public void aTapOnAnOfferRowOfTheDetailPageOpensThatOffersDetailPage() throws Exception {
        startLaunchJobs();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        View row = android.view.LayoutInflater.from(page)
                .inflate(com.alibaba.wireless.lst.page.detail.R.layout.layout_combine_item, null);
        CombineOffer.Offer offer = new CombineOffer.Offer();
        offer.offerId = "51001";
        new CombineOfferComponent.CombineItemViewHolder(row).bindOffer(offer);
        // The row hands the offer to ServiceManagerJob's EventTracker, which opens its page.
        row.performClick();
        Intent detail = await(DetailActivity.class);
        assertEquals("lst_page_detail", detail.getData().getHost());
        assertEquals("51001", detail.getData().getQueryParameter("offerId"));
    }

    @Test
    public void aFirstLaunchAsksForThePrivacyConsentAndAgreeingStartsTheLaunchJobs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(StartupManager.isPrivacyAllowed());
        TransferMainActivity launcher = Robolectric.buildActivity(TransferMainActivity.class).setup().get();
        // The launcher waits for the user's answer: no route, no launch jobs.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // (A request from an earlier test's leftover thread may have left an empty stand-in there.)
        assertFalse(ServiceManager.get(NetService2.class) instanceof MtopNetService);

        final CountDownLatch jobsDone = new CountDownLatch(1);
        StartupManager.registerAsyncInitListener(jobsDone::countDown);
        shadowOf(Looper.getMainLooper()).idle();
        Button agree = dialog.findViewById(R.id.bottom_button2);
        assertEquals(app.getString(R.string.main_privacy_agree), agree.getText().toString());
        agree.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(StartupManager.isPrivacyAllowed());
        await(() -> jobsDone.getCount() == 0);
        // ServiceManagerJob has registered the net service; the launcher routes on.
        assertTrue(ServiceManager.get(NetService2.class) instanceof MtopNetService);
        // The activity jobs run in this first run too: ResourceWarmupJob asks for the bottom bar.
        await(() -> MtopStandIn.calls().stream().anyMatch(call -> call.data != null && call.data.contains("LST_APP_TAB")));
        assertTrue(launcher.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningThePrivacyConsentLeavesTheAppWithoutStartingIt() {
        TransferMainActivity launcher = Robolectric.buildActivity(TransferMainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button decline = dialog.findViewById(R.id.bottom_button1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.main_privacy_disagree),
                decline.getText().toString());
        decline.performClick();
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertFalse(StartupManager.isPrivacyAllowed());
    }

    @Test
    public void theCategoryTabShowsItsShadingWordAndCategoriesATapShowsThatCategorysOffersAndItsSearchBoxAndScanButtonOpenTheirPages() throws Exception {
        final CountDownLatch jobsDone = new CountDownLatch(1);
        StartupManager.registerAsyncInitListener(jobsDone::countDown);
        StartupManager.allowPrivacy();
        await(() -> jobsDone.getCount() == 0);
        MtopStandIn.put("mtop.lst.search.shadingword.getresult", "1.0",
                "{\"model\":{\"displayWord\":\"Sparkling water\",\"searchWord\":\"sparkling water\",\"type\":\"hot\"}}");
        String categories = "{\"categoryList\":[{\"id\":\"101\",\"name\":\"Drinks\",\"type\":\"top\"},"
                + "{\"id\":\"102\",\"name\":\"Snacks\",\"type\":\"top\"}]}";
        // The config server sets the switch category_tiny_list_close: a category's offer page is the native list.
        OrangeConfig.getInstance().putConfig("lst_online_switch", "category_tiny_list_close", "true");
        MtopStandIn.put("mtop.lstdatacenter.category.recommend.getMixingItems", "1.0", "{\"itemModel\":{\"itemList\":["
                + "{\"itemType\":\"OFFER\",\"id\":\"7001\",\"simpleSubject\":\"Cola 330ml\",\"price\":\"2.5\"},"
                + "{\"itemType\":\"OFFER\",\"id\":\"7002\",\"simpleSubject\":\"Chips 80g\",\"price\":\"4\"}]}}");

        // The category tree fails first: the failure passes ServiceManagerJob's ResultCallback and the
        // page shows it in its error view; a tap on it loads the tree again.
        MtopStandIn.putError("mtop.lstdatacenter.category.recommend.getcategory", "1.0", "FAIL_BIZ_BUSY", "Try later");
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        screen.mBottomTabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment category = shownPage(screen, 1);
        final NetResultView error = category.getView().findViewById(R.id.categoryErrorView);
        await(() -> error.isShown() && texts(category.getView()).contains("Try later"));
        MtopStandIn.put("mtop.lstdatacenter.category.recommend.getcategory", "1.0", categories);
        error.performClick();
        final TextView searchBox = category.getView().findViewById(R.id.p_category_search_txt);
        await(() -> "Sparkling water".equals(searchBox.getText().toString())
                && texts(category.getView()).containsAll(Arrays.asList("Drinks", "Snacks")));

        // The first category's offer page shows beside the tree; a tap on the second shows that one's.
        ((ViewGroup) category.getView().findViewById(R.id.selectionView)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment offers = category.getChildFragmentManager().findFragmentById(R.id.content);
        assertEquals("102", ((CategoryModel) offers.getArguments().getSerializable("category")).id);
        assertTrue(offers.getView().isShown());
        await(() -> texts(offers.getView()).containsAll(Arrays.asList("Cola 330ml", "¥ 2.5", "Chips 80g", "¥ 4")));
        // The answer's two offers are the first two rows (a next page's answer follows them).
        RecyclerView offerRows = ((com.alibaba.wireless.lst.category.CategoryOfferListFragment) offers).mRecyclerView.recyclerView;
        assertTrue(texts(offerRows.getChildAt(1)).contains("Chips 80g"));
        // The ali-delivery tap reloads that list for the warehouse.
        category.getView().findViewById(R.id.p_category_ali_delivery).performClick();
        await(() -> JSON.parseObject(MtopStandIn.lastCall("mtop.lstdatacenter.category.recommend.getMixingItems").data)
                .getBooleanValue("isAliWarehouse"));

        // router://lst_page_search?... goes through the navigation service and the router to the
        // page whose intent filter declares it.
        searchBox.performClick();
        Intent search = await(NewSearchActivity.class);
        assertEquals("lst_page_search", search.getData().getHost());
        assertEquals("Sparkling water", search.getData().getQueryParameter("placeholder"));
        assertEquals("sparkling water", search.getData().getQueryParameter("keywords"));

        // Its scan button opens the barcode page by router://lst_page_barcode_cargo.
        shownPage(screen, 1).getView().findViewById(R.id.p_category_scan_btn).performClick();
        Intent barcode = await(BarcodeCargoActivity.class);
        assertEquals("lst_page_barcode_cargo", barcode.getData().getHost());
    }

    @Test
    public void aSignedOutUserSeesTheProfilePageAndTheMessageCentresGroupsAndNoProfileIsAskedFor() throws Exception {
        startLaunchJobs();
        Fragment messages = showProfileAndMessageTabs();
        // No conversations for a user who is not signed in.
        assertNull(messages.getChildFragmentManager().findFragmentById(R.id.message_tab_conversations));
        // Nobody is signed in: MyTabBadge asks for no profile.
        assertNull(MtopStandIn.lastCall("mtop.alibaba.lstviot.resource.my.query"));
    }

    @Test
    public void backOnAGroupsMessagesShowsTheMessageCentresGroupsAgain() throws Exception {
        startLaunchJobs();
        Fragment messages = showProfileAndMessageTabs();
        MainActivity screen = (MainActivity) messages.getActivity();
        RecyclerView groups = messages.getView().findViewById(R.id.recycler_view);
        groups.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        groups.layout(0, 0, 480, 800);
        // A tap on the group shows its messages in the tab; Back shows the groups again.
        groups.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(messages.getChildFragmentManager().findFragmentById(R.id.message_tab_container)
                instanceof MessageGroupFragment);
        screen.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        Fragment shown = messages.getChildFragmentManager().findFragmentById(R.id.message_tab_container);
        assertTrue(shown instanceof MessageGroupFragment);
        // The shown groups ask for their list again, and its answer comes from a background thread.
        await(() -> texts(shown.getView()).contains("Orders"));
    }

    @Test
    public void withTheConfigServersSwitchesTheMeTabIsTheNewProfilePageWithItsNativeList() throws Exception {
        startLaunchJobs();
        OrangeConfig.getInstance().putConfig("lst_online_switch", "prifile_fragment_switch_v3", "true");
        OrangeConfig.getInstance().putConfig("lst_online_switch", "garsavex_me_tab_switch_v2", "true");
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        screen.mBottomTabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment profile = shownPage(screen, 3);
        assertTrue(profile instanceof NewProfilePage);
        // The switch's fallback inflates the page's list in place of its stub.
        assertNull(profile.getView().findViewById(R.id.view_stub_recyclerview));
        assertTrue(((NewProfilePage) profile).mRecyclerView.isShown());
    }

    @Test
    public void aSignedInUsersProfileIsAskedForAtLaunchAndTheMessageTabShowsTheirConversations() throws Exception {
        Login.signIn("2200000001", "retailer", "sid-2200000001");
        // The message SDK's data service has the user's two conversations.
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(),
                "im_cc", messageSdk(conversation("88", "Feimi", "See you tomorrow"), conversation("99", "Dawn Grocery", "Paid")));
        startLaunchJobs();
        // ProfileJob: the "my" tab badge asks for the signed-in user's profile.
        await(() -> MtopStandIn.lastCall("mtop.alibaba.lstviot.resource.my.query") != null);
        // MessageCenterJob has registered the signed-in user for pushes: a push becomes a notification.
        Robolectric.buildService(TaobaoIntentService.class).create().get().onMessage(RuntimeEnvironment.getApplication(),
                new Intent().putExtra("body", "{\"groupMsg\":{\"groupId\":\"g1\",\"title\":\"Shipped\",\"messageId\":\"m7\"}}"));
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals("Shipped", posted.get(posted.size() - 1).extras.getString(Notification.EXTRA_TITLE));
        Fragment messages = showProfileAndMessageTabs();
        Fragment conversations = messages.getChildFragmentManager().findFragmentById(R.id.message_tab_conversations);
        assertTrue(conversations instanceof IMConversationFragment);
        final View list = conversations.getView();
        await(() -> texts(list).containsAll(Arrays.asList("Feimi", "See you tomorrow", "Dawn Grocery", "Paid")));

        // Signed out, the tab shows no conversations once it is shown again.
        Login.logout();
        MainActivity screen = (MainActivity) messages.getActivity();
        screen.mBottomTabs.getChildAt(0).performClick();
        screen.mBottomTabs.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(messages.getChildFragmentManager().findFragmentById(R.id.message_tab_conversations));
    }

    @Test
    public void aRecreatedMainScreenShowsTheSignedInUsersConversationsOnce() throws Exception {
        Login.signIn("2200000001", "retailer", "sid-2200000001");
        startLaunchJobs();
        showProfileAndMessageTabs().getActivity().recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment messages = ((MainActivity) ActivityTracker.getInstance().getTopActivity())
                .getSupportFragmentManager().findFragmentByTag("LST_HOME_PAGE:4");
        int lists = 0;
        for (Fragment child : messages.getChildFragmentManager().getFragments()) {
            lists += child instanceof IMConversationFragment ? 1 : 0;
        }
        assertEquals(1, lists);
    }

    @Test
    public void aSignInAfterTheStartPosts3AndThePartnerIsAskedFor() throws Exception {
        startLaunchJobs();
        Login.signIn("2200000001", "retailer", "sid-2200000001");
        // LoginServiceImpl's user-change listener posts 3, on which GetPartnerInfoJob asks for the partner.
        await(() -> MtopStandIn.lastCall("mtop.alibaba.lstviot.partner.get") != null);
    }

    /** The message SDK's "im_cc" data service over the conversations (their last messages have no extras). */
    private static IDataSDKServiceFacade messageSdk(final Conversation... list) {
        final IConversationServiceFacade conversations = proxy(IConversationServiceFacade.class, (proxy, method, args) -> {
            if ("listAllConversation".equals(method.getName())) {
                DataCallback<List<Conversation>> callback = (DataCallback<List<Conversation>>) args[1];
                callback.onData(Arrays.asList(list));
                callback.onComplete();
            }
            return null;
        });
        final IMessageServiceFacade messages = proxy(IMessageServiceFacade.class, (proxy, method, args) -> {
            if ("listMessageByMessageCode".equals(method.getName())) {
                DataCallback<List<Message>> callback = (DataCallback<List<Message>>) args[2];
                callback.onData(Collections.<Message>emptyList());
                callback.onComplete();
            }
            return null;
        });
        return proxy(IDataSDKServiceFacade.class, (proxy, method, args) ->
                "getConversationService".equals(method.getName()) ? conversations
                        : "getMessageService".equals(method.getName()) ? messages : null);
    }

    private static Conversation conversation(String targetId, String nick, String lastMessage) {
        Conversation conversation = new Conversation();
        conversation.setConversationCode("cc-" + targetId);
        ConversationIdentifier identifier = new ConversationIdentifier();
        identifier.setTarget(Target.obtain("3", targetId));
        identifier.setEntityType("U");
        conversation.setConversationIdentifier(identifier);
        ConversationContent content = new ConversationContent();
        MessageSummary summary = new MessageSummary();
        summary.setContent(lastMessage);
        summary.setSender(Target.obtain("3", targetId));
        summary.setCode(new MsgCode());
        content.setLastMessageSummary(summary);
        conversation.setConversationContent(content);
        Map<String, Object> viewMap = new HashMap<>();
        viewMap.put("nick", nick);
        conversation.setViewMap(viewMap);
        return conversation;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, handler);
    }

    /** A returning user has allowed privacy: the launch jobs run; this waits for them. */
    public static void startLaunchJobs() throws InterruptedException {
        final CountDownLatch jobsDone = new CountDownLatch(1);
        StartupManager.registerAsyncInitListener(jobsDone::countDown);
        StartupManager.allowPrivacy();
        await(() -> jobsDone.getCount() == 0);
    }

    /**
     * The "me" tab shows the profile page (ProfileFragment: the "me" GarsaVex page in its
     * container); the message tab shows the message center's group list, the groups of its answer.
     * Returns the message tab's page.
     */
    private static Fragment showProfileAndMessageTabs() throws InterruptedException {
        MtopStandIn.put("mtop.alibaba.lst.msgcenter.group.list", "1.0", "{\"content\":[{\"group\":{\"groupId\":\"g1\","
                + "\"groupName\":\"Orders\"},\"unreadCount\":2,\"firstMessage\":{\"title\":\"Shipped\",\"timeModified\":1700000000000}}]}");
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen.mBottomTabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment profile = shownPage(screen, 3);
        assertTrue(profile instanceof ProfileFragment);
        assertTrue(profile.getChildFragmentManager().findFragmentById(R.id.layout_container)
                instanceof GarsaVexFragment);

        screen.mBottomTabs.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment messages = shownPage(screen, 4);
        Fragment groups = messages.getChildFragmentManager().findFragmentById(R.id.message_tab_container);
        assertTrue(groups instanceof MessageGroupFragment);
        RecyclerView list = groups.getView().findViewById(R.id.recycler_view);
        // The groups of the message centre's answer (MessageCenterJob starts the message centre).
        await(() -> list.getAdapter().getItemCount() == 1);
        return messages;
    }

    /** The page of the tab, once it is shown in the main screen's page container. */
    private static Fragment shownPage(MainActivity screen, int tab) {
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag("LST_HOME_PAGE:" + tab);
        assertTrue(page.isVisible());
        assertSame(screen.findViewById(R.id.mainview_container), page.getView().getParent());
        return page;
    }

    @Test
    public void aSignedInUserWithDeepMixReachesTheTccScreenWhoseCartTabShowsTheNewCart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Login.signIn("2200000001", "retailer", "sid-2200000001");
        // A returning user has allowed privacy: the launch jobs run.
        final CountDownLatch jobsDone = new CountDownLatch(1);
        StartupManager.registerAsyncInitListener(jobsDone::countDown);
        StartupManager.allowPrivacy();
        // ServiceManagerJob has registered the net, user and navigation services, NavJob the routes.
        await(() -> jobsDone.getCount() == 0);
        MtopStandIn.put("mtop.alibaba.lst.leads.account.sso.querySign", "1.0",
                "{\"model\":{\"enableBCDeepMixIndexPage\":true}}");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final TransferMainActivity launcher = Robolectric.buildActivity(TransferMainActivity.class, launch)
                .setup().get();
        await(launcher::isFinishing);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(TccMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(PrefetchManager.getInstance().isDeepMixEnabled());

        final TccMainActivity screen = Robolectric.buildActivity(TccMainActivity.class, next).setup().visible().get();
        await(() -> screen.bottomTabsView != null);
        assertEquals("home", screen.getCurrentTab());
        assertEquals(4, screen.bottomTabsView.getChildCount());
        // The tab bar is opaque light grey.
        assertEquals(0xfffefefe, ((ColorDrawable) screen.bottomTabsView.getBackground()).getColor());
        assertEquals("进货单", ((TextView) screen.bottomTabsView.getChildAt(2).findViewById(R.id.tab_text))
                .getText().toString());

        // The user's cart: two shops with a checked row each.
        MtopStandIn.put("mtop.lst.purchase.union.cart.calc", "2.0", "{\"model\":{\"effectiveGroup\":["
                + "{\"company\":{\"name\":\"Dawn Grocery\",\"loginId\":\"dawn\",\"userId\":\"3300001\",\"hasCoupon\":\"true\"},"
                + "\"cargoes\":[{\"cartId\":\"9001\",\"offerId\":51001,\"specId\":\"s1\",\"title\":\"Sparkling water 24 x 330ml\","
                + "\"price\":\"36.00\",\"unit\":\"box\",\"quantity\":2,\"checked\":true,\"maxQuantity\":99,\"limited\":false}]},"
                + "{\"company\":{\"name\":\"Feimi Foods\",\"loginId\":\"feimi\",\"userId\":\"3300002\",\"hasCoupon\":\"true\"},"
                + "\"cargoes\":[{\"cartId\":\"9002\",\"offerId\":51002,\"specId\":\"s2\",\"title\":\"Orange juice 12 x 1L\","
                + "\"price\":\"48.00\",\"unit\":\"box\",\"quantity\":1,\"checked\":true,\"maxQuantity\":99,\"limited\":false}]}],"
                + "\"checkedSummary\":{\"kind\":\"2\",\"quantity\":\"3\",\"price\":\"120.00\"},\"allSummary\":{\"kind\":\"2\"}}}");

        // A tab click opens the tab's nativetab URL through the navigation service; the route's
        // handler (HomeTabRouteHandler) posts the tab to the screen.
        screen.bottomTabsView.getChildAt(2).performClick();
        await(() -> "cart".equals(screen.getCurrentTab()));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment cart = screen.getSupportFragmentManager().findFragmentByTag("LST_HOME_PAGE:2");
        assertTrue(cart instanceof NewCargoPageWithRecommend);
        assertTrue(cart.isVisible());
        assertSame(screen.findViewById(R.id.mainview_container), cart.getView().getParent());

        // The cart answer comes in: the list shows each shop's header (name, select-all box, coupon button) and row.
        final RecyclerView rows = cart.getView().findViewById(R.id.recycler_view);
        await(() -> texts(rows).containsAll(Arrays.asList("Dawn Grocery", "Sparkling water 24 x 330ml", "Feimi Foods")));
        List<View> couponButtons = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View coupon = rows.getChildAt(i).findViewById(R.id.tv_get_coupon);
            if (coupon != null) {
                assertTrue(coupon.isShown() && rows.getChildAt(i).findViewById(R.id.p_cargo_header_item_select_tv).isShown());
                couponButtons.add(coupon);
            }
        }
        assertEquals(2, couponButtons.size());
        // The cart's preset summary (PurchaseRequest) names no API: it fails without being sent.
        assertNull(MtopStandIn.lastCall(""));

        // The shop's coupon button opens its coupon list, a floating GarsaVex page, by its router link.
        couponButtons.get(0).performClick();
        Intent coupons = await(GarsaVexFloatActivity.class);
        assertEquals("tinyfloat", coupons.getData().getHost());
        assertEquals("/cargo/couponList", coupons.getData().getPath());
        assertEquals("3300001", coupons.getData().getQueryParameter("companyUserId"));
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        await(() -> texts(rows).contains("Orange juice 12 x 1L"));

        // The bottom bar's settle button (a DX template: its tap reaches the page as the cart's
        // confirmClick event) opens place order for the checked row by its router link.
        DXRuntimeContext tap = new DXRuntimeContext(null);
        tap.setContext(cart.getContext());
        new CargoDxEventHandler().handleEvent(new DXEvent(0), new Object[]{"confirmClick", "true"}, tap);
        Intent placeOrder = await(PlaceOrderActivity.class);
        assertEquals("lst_page_placeorder", placeOrder.getData().getHost());
        assertEquals("/order", placeOrder.getData().getPath());
        assertTrue(placeOrder.getData().getQueryParameter("param").contains("9001"));
    }

    private static long cartCounts() {
        return MtopStandIn.calls().stream().filter(c -> "mtop.lst.purchase.union.cart.count".equals(c.api)).count();
    }

    @Test
    public void theTccScreenAsksForTheCartCountWhenTheAppComesBackNotWhenItLeaves() throws Exception {
        Login.signIn("2200000001", "retailer", "sid-2200000001");
        startLaunchJobs();
        MtopStandIn.put("mtop.alibaba.lst.leads.account.sso.querySign", "1.0", "{\"model\":{\"enableBCDeepMixIndexPage\":true}}");
        Application app = RuntimeEnvironment.getApplication();
        // only this test's screens are started
        ActivityTracker.getInstance().startedCount = 0;
        ActivityController<TransferMainActivity> launcher = Robolectric.buildActivity(TransferMainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        await(launcher.get()::isFinishing);
        ActivityController<TccMainActivity> main = Robolectric.buildActivity(TccMainActivity.class,
                shadowOf(launcher.get()).getNextStartedActivity());
        launcher.pause().stop().destroy();
        main.setup();
        // past the screen's 10 s throttle
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        long before = cartCounts();
        main.pause().stop();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, cartCounts());
        main.start();
        await(() -> cartCounts() == before + 1);
        main.pause().stop().destroy();
    }

    /** The offer's SKU answer: two flavours (the first sold out when asked), a minimum order of moq. */
    private static String skuAnswer(String moq, boolean lemonSoldOut) {
        return "{\"model\":{\"offerId\":\"51001\",\"offerTitle\":\"Sparkling water 330ml\",\"unit\":\"box\",\"minPrice\":\"3.50\","
                + "\"moq\":\"" + moq + "\",\"skuProps\":[{\"name\":\"flavour\",\"value\":[{\"name\":\"Lemon\"},{\"name\":\"Lime\"}]}],"
                + "\"skuInfos\":[{\"specId\":\"s1\",\"multiple\":\"1\",\"price\":\"3.50\",\"effectiveStock\":\"100\",\"sellOut\":" + lemonSoldOut
                + ",\"propValue\":[{\"name\":\"Lemon\"}]},{\"specId\":\"s2\",\"multiple\":\"1\",\"price\":\"4.00\",\"effectiveStock\":\"80\","
                + "\"propValue\":[{\"name\":\"Lime\"}]}]}}";
    }

    /** The picker that the add-to-cart launcher opens once it has the offer's SKUs, and its SKU rows. */
    private static SkuDialog awaitPicker() throws InterruptedException {
        Robolectric.buildActivity(MiniCargoActivity.class, await(MiniCargoActivity.class)).setup();
        return Robolectric.buildActivity(SkuDialog.class, await(SkuDialog.class)).setup().visible().get();
    }

    private static ViewGroup skuRows(SkuDialog picker) {
        return (ViewGroup) ((ViewGroup) picker.contentView.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void theDetailPagesAddToCartOpensTheSkuPickerWhichAddsTheChosenSkuAndCountToTheCart() throws Exception {
        startLaunchJobs();
        MtopStandIn.put("mtop.1688.lst.mtoplstdetailservice.getallofferdetail", "7.0", "{\"model\":{\"offerId\":\"51001\",\"moq\":1,"
                + "\"offerTitle\":\"Sparkling water 330ml\",\"unit\":\"box\",\"priceFloorModel\":{\"priceArea\":{\"mainPrice\":"
                + "{\"minPrice\":\"3.50\",\"maxPrice\":\"4.00\"}}},\"skuProps\":[{\"prop\":\"flavour\",\"value\":[{\"name\":\"Lemon\"},"
                + "{\"name\":\"Lime\"}]}],\"template\":{\"type\":\"list\",\"components\":[{\"name\":\"mainInfoComponent\",\"config\":{}},"
                + "{\"name\":\"priceInfoComponent\",\"config\":{}},{\"name\":\"skuInfoComponent\",\"config\":{}}]}}}");
        MtopStandIn.put("mtop.1688.lstm.offer.detail.get", "4.0", skuAnswer("3", false));
        MtopStandIn.put("mtop.1688.lstm.purchase.addcargo", "1.0", "{\"model\":\"true\"}");
        MtopStandIn.put("mtop.lstdatacenter.recommend.getrecommendoffer", "1.0", "{\"model\":[{\"id\":\"52001\",\"simpleSubject\":\"Lemon tea\","
                + "\"price\":\"4.50\",\"unit\":\"box\"},{\"id\":\"52002\",\"simpleSubject\":\"Cola\",\"price\":\"3.00\",\"unit\":\"box\"}]}");

        // The detail link shows the offer's title, price, SKUs and two recommended offers.
        Services.getNavigationService().open(RuntimeEnvironment.getApplication(), Uri.parse("router://lst_page_detail?offerId=51001"));
        final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, await(DetailActivity.class)).setup().visible().get();
        await(() -> texts(detail.mViewPager).containsAll(Arrays.asList("Sparkling water 330ml", "规格", "flavour(LemonLime", "Lemon tea", "Cola")));
        assertTrue(texts(detail.mViewPager).contains("￥3.50-4.00"));

        // Add to cart: the picker shows both SKUs; with two to choose from the minimum order does not apply.
        detail.findViewById(R.id.actionButton).performClick();
        final SkuDialog picker = awaitPicker();
        assertEquals("Sparkling water 330ml", picker.titleView.getText().toString());
        ViewGroup rows = skuRows(picker);
        assertEquals("Lemon", ((TextView) rows.getChildAt(0).findViewById(R.id.p_sku_dialog_sku_tab_item_title)).getText().toString());
        View lime = rows.getChildAt(1);
        assertEquals("Lime", ((TextView) lime.findViewById(R.id.p_sku_dialog_sku_tab_item_title)).getText().toString());
        assertFalse(picker.confirmView.isEnabled());

        // A tap on Lime's plus, then a typed count: the total follows.
        lime.findViewById(R.id.p_sku_dialog_sku_tab_item_adder).performClick();
        assertEquals("共1box 合计¥4", picker.totalView.getText().toString());
        TextView count = lime.findViewById(R.id.p_sku_dialog_sku_tab_item_num);
        count.requestFocus();
        count.setText("5");
        count.clearFocus();
        assertEquals("共5box 合计¥20", picker.totalView.getText().toString());

        picker.confirmView.performClick();
        await(picker::isFinishing);
        com.alibaba.fastjson.JSONArray cargoes = JSON.parseObject(JSON.parseObject(
                MtopStandIn.lastCall("mtop.1688.lstm.purchase.addcargo").data).getString("jsonData")).getJSONArray("cargoList");
        assertEquals(1, cargoes.size());
        assertEquals("51001", cargoes.getJSONObject(0).getString("offerId"));
        assertEquals("s2", cargoes.getJSONObject(0).getString("specId"));
        assertEquals(5, cargoes.getJSONObject(0).getIntValue("quantity"));
    }

    @Test
    public void anOfferWithOneSkuToBuyStartsAtItsMinimumOrderAndACountUnderItIsRefused() throws Exception {
        startLaunchJobs();
        MtopStandIn.put("mtop.1688.lstm.offer.detail.get", "4.0", skuAnswer("3", true));
        CartNavigator.addToCart(RuntimeEnvironment.getApplication(), "51001", null);
        SkuDialog picker = awaitPicker();
        View lime = skuRows(picker).getChildAt(1);
        TextView count = lime.findViewById(R.id.p_sku_dialog_sku_tab_item_num);
        assertEquals("3", count.getText().toString());
        assertEquals("共3box 合计¥12", picker.totalView.getText().toString());

        lime.findViewById(R.id.p_sku_dialog_sku_tab_item_decreaser).performClick();
        assertEquals("0", count.getText().toString());
        assertFalse(picker.confirmView.isEnabled());
        assertEquals("请选择商品", picker.confirmView.getText().toString());
    }

    @Test
    public void anOfferWithAPropertyGroupOpensTheTemplatePickerWhoseHandlersKeepTheCountsAndAddTheOffers() throws Exception {
        startLaunchJobs();
        MtopStandIn.put("mtop.1688.lstm.offer.detail.get", "4.0", "{\"model\":{\"offerId\":\"51001\",\"propGroup\":{\"name\":\"flavour\","
                + "\"leafProperties\":[{\"valueId\":\"v1\",\"prop\":{\"propValues\":[{\"offer\":{\"offerId\":\"61001\",\"price\":\"3.5\"}},"
                + "{\"offer\":{\"offerId\":\"61002\",\"price\":\"4\"}}]}}]}}}");
        MtopStandIn.put("mtop.1688.lstm.purchase.addcargo", "1.0", "{\"model\":\"true\"}");
        // The server's page template: the picker's DX template, kept from an earlier download.
        MtopStandIn.put("mtop.alibaba.lstviot.resource.content.get", "1.0", "{\"tpls\":[{\"tpl\":{\"type\":\"list\",\"components\":"
                + "[{\"name\":\"dinamicComponent\",\"config\":{\"template\":{\"name\":\"lst_add_cargo\",\"version\":\"1\","
                + "\"url\":\"https://tpl.example/lst_add_cargo.zip\"}}}]}}]}");
        DXTemplateDBManager.getInstance().init(RuntimeEnvironment.getApplication(), "pelrito");
        DXTemplateItem kept = new DXTemplateItem();
        kept.name = "lst_add_cargo";
        kept.version = 1;
        assertTrue(DXTemplateDBManager.getInstance().saveTemplate(kept, "<DXTemplate/>".getBytes()));

        CartNavigator.addToCart(RuntimeEnvironment.getApplication(), "51001", null);
        Robolectric.buildActivity(MiniCargoActivity.class, await(MiniCargoActivity.class)).setup();
        Intent sheet = await(SkuTurboDialog.class);
        assertEquals("lst_add_cargo", sheet.getStringExtra("tx_id"));
        final SkuTurboDialog page = Robolectric.buildActivity(SkuTurboDialog.class, sheet).setup().visible().get();
        await(() -> dxRoot(page.container) != null && dxRoot(page.container).getData() != null);
        DXRootView root = dxRoot(page.container);
        JSONObject leaf = root.getData().getJSONObject("data").getJSONArray("leafProperties").getJSONObject(0);

        // The template's taps, as its widgets hand them to the handlers registered for it: a flavour, then 2 of its
        // second offer, then the add button with the offers put in.
        DXRuntimeContext tap = new DXRuntimeContext(null);
        tap.setContext(page);
        tap.setRootView(root);
        tap.setSubData(leaf);
        DXGlobalCenter.getGlobalEventHandlerMap().get(DXHashUtil.hash("skuPropertySelect"))
                .handleEvent(new DXEvent(0), new Object[]{"leafProperty"}, tap);
        tap.setSubData(leaf.getJSONObject("prop").getJSONArray("propValues").getJSONObject(1));
        RangeEvent two = new RangeEvent(0);
        two.value = 2;
        DXGlobalCenter.getGlobalEventHandlerMap().get(DXHashUtil.hash("skuOfferCount")).handleEvent(two, new Object[0], tap);
        JSONObject data = root.getData().getJSONObject("data");
        assertEquals("2", data.getString("totalCount"));
        assertEquals("8", data.getString("totalPrice"));
        assertEquals("2", data.getJSONObject("propertyTotalCountDict").getString("v1"));

        DXGlobalCenter.getGlobalEventHandlerMap().get(DXHashUtil.hash("skuExposeValues"))
                .handleEvent(new DXEvent(0), new Object[]{data.getJSONObject("addCargoOfferDict")}, tap);
        await(page::isFinishing);
        com.alibaba.fastjson.JSONArray cargoes = JSON.parseObject(JSON.parseObject(
                MtopStandIn.lastCall("mtop.1688.lstm.purchase.addcargo").data).getString("jsonData")).getJSONArray("cargoList");
        assertEquals(1, cargoes.size());
        assertEquals("61002", cargoes.getJSONObject(0).getString("offerId"));
        assertEquals("2", cargoes.getJSONObject(0).getString("quantity"));
    }

    private static DXRootView dxRoot(View view) {
        if (view instanceof DXRootView) {
            return (DXRootView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DXRootView root = dxRoot(((ViewGroup) view).getChildAt(i));
            if (root != null) {
                return root;
            }
        }
        return null;
    }

    /** Runs the main looper until an Activity of the type is started; returns its intent. */
    public static Intent await(Class<? extends Activity> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (started.getComponent() != null && type.getName().equals(started.getComponent().getClassName())) {
                    return started;
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    /** The texts a user sees: those of the view's shown, laid-out descendants. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        } else if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds (answers arrive from background threads). */
    public static void await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.holds());
    }
}
