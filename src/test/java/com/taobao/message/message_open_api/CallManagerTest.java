package com.taobao.message.message_open_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.dynamic.container.DynamicActivity;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.api.data.eventchannel.ChannelEventManager;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.CallManager;
import com.taobao.message.message_open_api.core.CallRequest;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.core.node.TimeoutNode;
import com.taobao.message.message_open_api.core.node.ValidNode;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import mtopsdk.mtop.intf.MtopStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Calls through CallManager's node chain: channel events reach the subscribers of their topic
 * until the subscription's tag is unsubscribed; an api without a call, a blacklisted api, a call
 * for an account that is not signed in and a call that does not answer in time end with their
 * error codes; bridge calls reach a WindVane plugin, the modal toast and MTOP.
 */
@RunWith(RobolectricTestRunner.class)
public class CallManagerTest {

    public static class EchoPlugin extends WVApiPlugin {
        @Override
        public boolean execute(String action, String params, WVCallBackContext callback) {
            if ("echo".equals(action)) {
                callback.success(params);
                return true;
            }
            return false;
        }
    }

    public static class SilentCall implements ICall<Object> {
        @Override
        public void call(String method, JSONObject param, Map<String, Object> reference, IObserver<Object> observer) {
        }
    }

    static class Recorder implements IObserver<Object> {
        final List<Object> next = new ArrayList<>();
        final List<CallException> errors = new ArrayList<>();

        @Override
        public void onNext(Object o) {
            next.add(o);
        }

        @Override
        public void onError(CallException e) {
            errors.add(e);
        }

        @Override
        public void onComplete() {
        }
    }

    private DynamicActivity activity;

    @Before
    public void setUp() {
        ChannelEventManager.INSTANCE.clear();
        CallManager.getInstance().registerDefault();
        MtopStandIn.reset();
        activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        activity.mContainer = new DynamicContainer(activity, "user");
    }

    @After
    public void tearDown() {
        ValidNode.sBlackList.clear();
        TimeoutNode.sScheduler = Schedulers.computation();
        WVPluginManager.unregisterPlugin("EchoPlugin");
        CallManager.getInstance().calls.remove("test.silent");
        ChannelEventManager.INSTANCE.clear();
        MtopStandIn.reset();
    }

    private static CallRequest request(String api, String json) {
        return new CallRequest(api, JSON.parseObject(json));
    }

    @Test
    public void channelEventsReachSubscribersUntilUnsubscribed() {
        Recorder subscriber = new Recorder();
        CallRequest subscribe = request("dataAPI.channelV2.subscribe", "{\"topic\":\"cart\"}");
        subscribe.ext = Collections.<String, Object>singletonMap(CallManager.KEY_SUBSCRIBE_TAG, "page1");
        CallManager.getInstance().call(activity, subscribe, subscriber);

        CallManager.getInstance().call(activity, request("dataAPI.channelV2.sendEvent", "{\"topic\":\"cart\",\"data\":{\"n\":2}}"), null);
        CallManager.getInstance().call(activity, request("dataAPI.channelV2.sendEvent", "{\"topic\":\"other\",\"data\":{\"n\":3}}"), null);
        assertEquals(1, subscriber.next.size());
        assertEquals(2, ((JSONObject) subscriber.next.get(0)).getIntValue("n"));

        Recorder badSend = new Recorder();
        CallManager.getInstance().call(activity, request("dataAPI.channelV2.sendEvent", "{\"topic\":\"cart\"}"), badSend);
        assertEquals(ErrorCodes.ERR_CODE_INVALID_PARAM, badSend.errors.get(0).getErrorCode());

        CallManager.getInstance().unsubscribe("page1");
        CallManager.getInstance().call(activity, request("dataAPI.channelV2.sendEvent", "{\"topic\":\"cart\",\"data\":{\"n\":4}}"), null);
        assertEquals(1, subscriber.next.size());
    }

    @Test
    public void callsThatCannotRunEndWithTheirErrorCode() {
        Recorder unknown = new Recorder();
        CallManager.getInstance().call(activity, request("dataAPI.nothing.here", "{}"), unknown);
        assertEquals(ErrorCodes.ERR_CODE_CALL_NULL, unknown.errors.get(0).getErrorCode());

        ValidNode.sBlackList.add("dataAPI.channelV2.sendEvent");
        Recorder blocked = new Recorder();
        CallManager.getInstance().call(activity, request("dataAPI.channelV2.sendEvent", "{\"topic\":\"t\",\"data\":{}}"), blocked);
        assertEquals(ErrorCodes.ERR_CODE_BLACK_LIST_API, blocked.errors.get(0).getErrorCode());

        Recorder signedOut = new Recorder();
        CallRequest forAccount = request("dataAPI.channelV2.subscribe", "{\"topic\":\"t\"}");
        forAccount.identity = "nobody-signed-in";
        CallManager.getInstance().call(activity, forAccount, signedOut);
        assertEquals(ErrorCodes.ERR_CODE_LOGIN_FAIL, signedOut.errors.get(0).getErrorCode());

        Recorder noApi = new Recorder();
        CallManager.getInstance().call(activity, request("", "{}"), noApi);
        assertEquals(1, noApi.errors.size());
    }

    @Test
    public void aCallWithoutAnswerTimesOut() {
        TestScheduler scheduler = new TestScheduler();
        TimeoutNode.sScheduler = scheduler;
        CallManager.getInstance().register("test.silent", SilentCall.class);
        Recorder observer = new Recorder();
        CallRequest silent = request("test.silent", "{}");
        silent.timeout = 500;
        CallManager.getInstance().call(activity, silent, observer);
        scheduler.advanceTimeBy(400, TimeUnit.MILLISECONDS);
        assertTrue(observer.errors.isEmpty());
        scheduler.advanceTimeBy(100, TimeUnit.MILLISECONDS);
        assertEquals(ErrorCodes.ERR_CODE_TIME_OUT, observer.errors.get(0).getErrorCode());
    }

    @Test
    public void bridgeCallsReachWindVaneModalAndMtop() {
        WVPluginManager.registerPlugin("EchoPlugin", EchoPlugin.class);
        Recorder echo = new Recorder();
        CallManager.getInstance().call(activity, request("wv.EchoPlugin.echo", "{\"a\":1}"), echo);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((JSONObject) echo.next.get(0)).getIntValue("a"));

        Recorder malformed = new Recorder();
        CallManager.getInstance().call(activity, request("wx.modal.toast", "{\"param\":7}"), malformed);
        assertEquals("-1", malformed.errors.get(0).getErrorCode());

        CallManager.getInstance().call(activity, request("wx.modal.toast", "{\"param\":\"saved\"}"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        MtopStandIn.put("mtop.test.open.query", "1.0", "{\"count\":5}");
        Recorder mtop = new Recorder();
        CallManager.getInstance().call(activity, request("wx.mtop.request",
                "{\"api\":\"mtop.test.open.query\",\"v\":\"1.0\",\"data\":{\"id\":\"9\"}}"), mtop);
        MtopStandIn.awaitCallbacks();
        JSONObject answer = (JSONObject) mtop.next.get(0);
        assertEquals(5, answer.getJSONObject("data").getIntValue("count"));
        assertEquals("mtop.test.open.query", MtopStandIn.lastCall("mtop.test.open.query").api);
    }
}
