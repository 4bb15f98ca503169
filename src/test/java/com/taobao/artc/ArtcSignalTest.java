package com.taobao.artc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taobao.artc.accs.ArtcAccsService;
import com.taobao.artc.api.ArtcMediaClerk;
import com.taobao.artc.api.ArtcSignalChannelHandler;
import com.taobao.artc.api.ArtcSignalRxHander;
import com.taobao.artc.signal.ArtcSignalChannel;
import com.taobao.artc.signal.ArtcSignalRxImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Deflater;

/**
 * The ARTC signal path: a registered channel gets the receive handler and sends the engine's data
 * with its JSON args; without a channel nothing is cancelled; the ACCS service takes the pushed
 * media config (zlib JSON) for the engine and drops what is not zlib data.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtcSignalTest {

    private final Map<String, String> sentArgs = new HashMap<>();
    private ArtcSignalRxHander given;

    @Before
    public void setUp() {
        ArtcSignalChannel.unregisterSignalChannelHandler();
        ArtcMediaClerk.onData(null);
    }

    @After
    public void tearDown() {
        ArtcSignalChannel.unregisterSignalChannelHandler();
        ArtcMediaClerk.onData(null);
    }

    @Test
    public void aRegisteredChannelSendsTheEngineData() {
        assertFalse(ArtcSignalChannel.cancelSendSignalData("d0", "{}"));

        ArtcSignalChannel.registerSignalChannelHandler(new ArtcSignalChannelHandler() {
            @Override
            public void setRxHander(ArtcSignalRxHander handler) {
                given = handler;
            }

            @Override
            public String sendData(byte[] data, Map<String, String> args) {
                sentArgs.putAll(args);
                return "data-" + data.length;
            }

            @Override
            public boolean cancelSend(String dataId, Map<String, String> args) {
                return "data-3".equals(dataId);
            }
        });

        assertTrue(given instanceof ArtcSignalRxImpl);
        assertSame(given, ArtcSignalChannel.mSignalRxHandler);
        assertEquals("data-3", ArtcSignalChannel.sendSignalData(new byte[3], "{\"channelId\":\"c1\",\"userId\":\"u1\"}"));
        assertEquals("c1", sentArgs.get("channelId"));
        assertTrue(ArtcSignalChannel.cancelSendSignalData("data-3", "{}"));
    }

    @Test
    public void theServiceKeepsThePushedMediaConfig() throws Exception {
        ArtcAccsService service = Robolectric.setupService(ArtcAccsService.class);

        service.onData("artcconfig", "u1", "d1", "not zlib".getBytes(StandardCharsets.UTF_8), null);
        Thread.sleep(200);
        assertEquals(null, ArtcMediaClerk.getConfig());

        byte[] json = "{\"fps\":15}".getBytes(StandardCharsets.UTF_8);
        Deflater deflater = new Deflater();
        deflater.setInput(json);
        deflater.finish();
        byte[] buffer = new byte[256];
        int size = deflater.deflate(buffer);
        deflater.end();
        byte[] packed = new byte[size];
        System.arraycopy(buffer, 0, packed, 0, size);

        service.onData("artcconfig", "u1", "d2", packed, null);
        for (int i = 0; i < 50 && ArtcMediaClerk.getConfig() == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(ArtcMediaClerk.getConfig());
        assertEquals(15, ArtcMediaClerk.getConfig().getIntValue("fps"));
    }
}
