package com.alibaba.wireless.liveshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.wireless.liveshow.livevideo.LiveFragment;
import com.google.protobuf.nano.MessageNano;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.tao.messagekit.base.model.BaseConnection;
import com.taobao.tao.messagekit.base.network.AccsConnection;
import com.taobao.tao.messagekit.base.network.NetworkManager;
import com.taobao.tao.messagekit.core.model.IResultCallback;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.taolive.sdk.core.TBLiveRuntime;
import com.taobao.taolive.sdk.core.TBLiveVideoEngine;
import com.taobao.taolive.sdk.model.TBMessageProvider;
import com.taobao.taolive.sdk.model.message.TBLiveMessage;
import com.taobao.taolive.sdk.ui.view.VideoViewManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.util3.AppContext;
import mtopsdk.mtop.intf.MtopStandIn;

/**
 * The live SDK's start (LiveInitializer): the room's detail gives the video info, its join messages
 * the viewer counts, the small window leads back to the room page, and the message kit's transports
 * go out over ACCS (LiveAccsService hands back what arrives) and MTOP.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveInitializerTest {

    private static final String DETAIL = "mtop.mediaplatform.live.livedetail";

    private final List<String> events = new ArrayList<>();
    private final AtomicReference<LiveInitializer.VideoInfo> info = new AtomicReference<>();
    private LiveInitializer initializer;

    private final LiveInitializer.InitListener listener = new LiveInitializer.InitListener() {
        public void onPlayStart() { events.add("start"); }
        public void onPlayStop() { events.add("stop"); }
        public void onAnchorLeave() { events.add("leave"); }
        public void onAnchorBack() { events.add("back"); }
        public void onNetStateChange(LiveInitializer.NetState state) { events.add("net " + state); }
        public void onUserCountChange(long online, long total, long pv) { events.add("users " + online + "/" + total + "/" + pv); }
        public void onVideoInfo(LiveInitializer.VideoInfo videoInfo) { info.set(videoInfo); events.add("info"); }
        public void onMessage(String message) { events.add("message " + message); }
    };

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        MtopStandIn.reset();
        VideoViewManager.sVideoViewManager = null;
        initializer = new LiveInitializer();
        initializer.init(RuntimeEnvironment.getApplication(), "appkey", null);
    }

    @After
    public void tearDown() {
        initializer.destroy();
        MtopStandIn.reset();
        VideoViewManager.sVideoViewManager = null;
        LiveInitializer.accsConnection.receiver = null;
        NetworkManager.accsConnection = null;
        NetworkManager.mtopConnection = null;
        ACCSManager.sentRequests.clear();
    }

    private void startRoom() {
        initializer.start("live1", listener);
        MtopStandIn.awaitCallbacks();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theRoomsDetailGivesItsVideoInfoAndItsJoinMessagesTheCounts() throws Exception {
        MtopStandIn.put(DETAIL, "3.0", "{\"liveId\":\"live1\",\"topic\":\"t1\",\"replayUrl\":\"https://r.example/1.m3u8\",\"status\":1,\"joinCount\":0}");
        startRoom();

        assertTrue(MtopStandIn.lastCall(DETAIL).data.contains("live1"));
        assertEquals(LiveInitializer.StreamType.REPLAY, info.get().streamType);
        assertEquals("https://r.example/1.m3u8", info.get().replayStreamUrl);
        assertEquals(1, info.get().userCount);

        TBLiveMessage.JoinNotify join = new TBLiveMessage.JoinNotify();
        join.onlineCount = 5;
        join.totalCount = 9;
        join.pageViewCount = 20;
        join.addUsers = new HashMap<>();
        join.addUsers.put("42", "nick");
        PowerMessage message = new PowerMessage();
        message.type = 10005;
        message.data = MessageNano.toByteArray(join);
        TBLiveVideoEngine.getInstance().mMessageProvider.dispatchPowerMessage(message);
        PowerMessage other = new PowerMessage();
        other.type = 99999;
        other.data = "hello".getBytes();
        TBLiveVideoEngine.getInstance().mMessageProvider.dispatchPowerMessage(other);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[info, users 5/9/20, message hello]", events.toString());
    }

    @Test
    public void aRoomWithoutDetailOrStreamStopsThePlay() {
        MtopStandIn.putError(DETAIL, "3.0", "FAIL_BIZ_NO_LIVE", "no live");
        startRoom();
        MtopStandIn.put(DETAIL, "3.0", "{\"liveId\":\"live1\",\"status\":0}");
        startRoom();

        assertEquals("[stop, stop]", events.toString());
    }

    @Test
    public void aNextRoomThatFailsEndsTheMessagesOfTheRoomBefore() {
        MtopStandIn.put(DETAIL, "3.0", "{\"liveId\":\"live1\",\"topic\":\"t1\",\"replayUrl\":\"https://r.example/1.m3u8\",\"status\":1}");
        startRoom();
        TBMessageProvider first = TBLiveVideoEngine.getInstance().mMessageProvider;
        MtopStandIn.putError(DETAIL, "3.0", "FAIL_BIZ_NO_LIVE", "no live");
        startRoom();

        PowerMessage late = new PowerMessage();
        late.type = 99999;
        late.data = "late".getBytes();
        first.dispatchPowerMessage(late);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[info, stop]", events.toString());
    }

    @Test
    public void theSmallWindowLeadsBackToTheRoomPage() {
        MtopStandIn.put(DETAIL, "3.0", "{\"liveId\":\"live1\",\"topic\":\"t1\",\"liveUrl\":\"https://l.example/1.flv\",\"status\":0}");
        startRoom();
        FragmentActivity other = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        TBLiveRuntime.getInstance().getSmallWindowStrategy().onSmallWindowClick(new View(other), "seller", null);
        Intent intent = shadowOf(other).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());

        FragmentActivity page = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        LiveFragment fragment = (LiveFragment) page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertNotNull(fragment);
        assertEquals("live1", fragment.mLiveId);

        TBLiveVideoEngine.getInstance().destroy();
        assertTrue(Robolectric.buildActivity(LiveActivity.class).setup().get().isFinishing());
    }

    @Test
    public void theMessageKitGoesOutOverAccsAndMtopAndLiveAccsServiceHandsBackWhatArrives() {
        LiveInitializer.bindNetwork(RuntimeEnvironment.getApplication(), "appkey");

        AccsConnection.DataPackage dp = new AccsConnection.DataPackage();
        dp.serviceId = "powermsg";
        dp.dataId = "d1";
        dp.target = "t";
        dp.data = new byte[]{1};
        NetworkManager.accsConnection.sendData(dp);
        ACCSManager.AccsRequest sent = ACCSManager.sentRequests.get(ACCSManager.sentRequests.size() - 1);
        assertEquals("powermsg", sent.serviceId);
        assertEquals("t", sent.target);

        MtopStandIn.put("mtop.taobao.powermsg.test", "1.0", "{\"n\":1}");
        Map<String, Object> params = new HashMap<>();
        params.put("api", "mtop.taobao.powermsg.test");
        params.put("version", "1.0");
        params.put("data", "{}");
        params.put("context", "ctx");
        final AtomicReference<Map<String, Object>> result = new AtomicReference<>();
        NetworkManager.mtopConnection.request(params, new IResultCallback() {
            @Override
            public void onResult(int code, Map<String, Object> r) {
                result.set(r);
            }
        });
        MtopStandIn.awaitCallbacks();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ctx", result.get().get("context"));
        assertEquals("SUCCESS", result.get().get("re_msg"));

        final List<String> received = new ArrayList<>();
        LiveInitializer.accsConnection.receiver = new BaseConnection.IReceiver() {
            public void onReceive(BaseConnection.Received r) { received.add(r.tag + ":" + r.target + ":" + new String(r.data)); }
            public void onResponse(String dataId, int code, Map<String, Object> extra) { received.add(dataId + ":" + code + ":" + extra.get("service_id")); }
        };
        LiveAccsService service = Robolectric.buildService(LiveAccsService.class).create().get();
        TaoBaseService.ExtraInfo extra = new TaoBaseService.ExtraInfo();
        extra.extHeader = new EnumMap<>(TaoBaseService.ExtHeaderType.class);
        extra.extHeader.put(TaoBaseService.ExtHeaderType.TYPE_TAG, "room");
        service.onData("powermsg", "u1", "tag1", "hi".getBytes(), extra);
        service.onData(null, "u1", "tag2", "lost".getBytes(), extra);
        service.onSendData("powermsg", "d1", 200, null);
        assertEquals("[tag1:room:hi, d1:200:powermsg]", received.toString());
    }
}
