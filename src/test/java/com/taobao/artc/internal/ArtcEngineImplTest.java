package com.taobao.artc.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.artc.accs.ArtcAccsHandler;
import com.taobao.artc.api.ArtcEngine;
import com.taobao.artc.api.ArtcEngineEventHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's events as its native side reports them: they reach the app's registered handler,
 * and a kick counts only during a call that an answer of 1 started.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtcEngineImplTest {
    private ArtcEngineImpl engine;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        ArtcEngine created = ArtcEngine.create(RuntimeEnvironment.getApplication());
        assertTrue(created instanceof ArtcEngineImpl);
        engine = (ArtcEngineImpl) created;
        engine.registerHandler(new ArtcEngineEventHandler() {
            @Override
            public void onCalled2(String channelId, String callId, String remoteUserId, int type, int result,
                                  String resultText, String extra) {
                heard.add("called " + channelId + " " + callId + " " + remoteUserId + " " + type + " " + result + " " + extra);
            }

            @Override
            public void onAnswered2(String channelId, String callId, String remoteUserId, int type, int result,
                                    String resultText, String extra) {
                heard.add("answered " + callId + " " + result);
            }

            @Override
            public void onKicked2(String callId, String remoteUserId, String callMsg, String extra) {
                heard.add("kicked " + callId + " " + remoteUserId);
            }
        });
    }

    @After
    public void tearDown() {
        engine.unRegisterHandler();
        ArtcAccsHandler.setChannelId("");
        ArtcGlobal.context = null;
    }

    @Test
    public void anIncomingCallReachesTheHandlerAndNamesTheChannelForAccs() {
        engine.onArtcEvent(19, "{\"channelId\":\"c1\",\"callId\":\"k1\",\"userId\":\"lst2\",\"role\":\"2\","
                + "\"isVideoCall\":\"1\",\"extension\":\"x\"}");

        assertEquals("[called c1 k1 lst2 2 1 x]", heard.toString());
        assertEquals("c1", ArtcAccsHandler.mChannelId);
    }

    @Test
    public void aKickCountsOnlyDuringACallAndOnlyOnce() {
        String kick = "{\"channelId\":\"c1\",\"remoteUserId\":\"lst2\",\"extension\":\"\"}";
        engine.onArtcEvent(32, kick);
        engine.onArtcEvent(22, "{\"channelId\":\"c1\",\"callId\":\"k1\",\"userId\":\"lst2\",\"role\":\"2\",\"answer\":\"2\"}");
        engine.onArtcEvent(32, kick);
        engine.onArtcEvent(22, "{\"channelId\":\"c1\",\"callId\":\"k2\",\"userId\":\"lst2\",\"role\":\"2\",\"answer\":\"1\"}");
        engine.onArtcEvent(32, kick);
        engine.onArtcEvent(32, kick);

        assertEquals("[answered k1 2, answered k2 1, kicked c1 lst2]", heard.toString());
    }
}
