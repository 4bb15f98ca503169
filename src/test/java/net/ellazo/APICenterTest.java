package net.ellazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.tmall.ighw.apicenter.APICenter;
import com.tmall.ighw.apicenter.APIResponse;
import com.tmall.ighw.apicenter.ResponseException;
import com.tmall.ighw.apicenter.http.API;
import com.tmall.ighw.apicenter.http.Field;
import com.tmall.ighw.apicenter.http.Session;

import net.ellazo.rxjava.ApiCallAdapterFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.intf.MtopStandIn;
import rx.Observable;

import static org.robolectric.Shadows.shadowOf;

/**
 * APICenter turns an annotated interface into mtop calls: the @API name and version and the @Field arguments
 * are sent, the module of a successful body is converted, an error code or a failed ret ends as a
 * ResponseException, and a second init is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class APICenterTest {
    public static class Channel {
        public String name;
        public int count;
    }

    interface ChannelApi {
        @API(value = "mtop.test.channel.get", version = "1.0")
        @Session
        ApiCall<Channel> fetch(@Field("scene") String scene, @Field("major") Integer major, @Field("minor") String minor);

        @API(value = "mtop.test.channel.list", version = "2.0")
        Observable<Channel> list(@Field("scene") String scene);
    }

    @Before
    public void setUp() {
        MtopStandIn.reset();
        APICenter.instance = null;
        APICenter.init(RuntimeEnvironment.getApplication(),
                new APICenter.Config().addCallAdapterFactory(ApiCallAdapterFactory.create()));
    }

    @After
    public void tearDown() {
        APICenter.instance = null;
        MtopStandIn.reset();
    }

    @Test
    public void callSendsTheAnnotatedRequestAndConvertsTheModule() throws Exception {
        MtopStandIn.put("mtop.test.channel.get", "1.0",
                "{\"errorCode\":\"0\",\"module\":{\"name\":\"shelf\",\"count\":3}}");

        APIResponse<Channel> response = APICenter.getInstance().create(ChannelApi.class).fetch("home", 7, null).execute();

        assertTrue(response.isSuccessful());
        assertEquals("shelf", response.body().name);
        assertEquals(3, response.body().count);
        MtopStandIn.Call call = MtopStandIn.lastCall("mtop.test.channel.get");
        assertEquals("1.0", call.version);
        assertTrue(call.needSession);
        assertEquals(MethodEnum.POST, call.method);
        assertTrue(call.data, call.data.contains("\"scene\":\"home\""));
        assertTrue(call.data, call.data.contains("\"major\":\"7\""));
        assertFalse(call.data, call.data.contains("minor"));
    }

    @Test
    public void errorCodeAndFailedRetEndAsResponseException() throws Exception {
        ChannelApi api = APICenter.getInstance().create(ChannelApi.class);
        MtopStandIn.put("mtop.test.channel.get", "1.0", "{\"errorCode\":\"E42\",\"result\":\"fail\"}");
        try {
            api.fetch("home", 1, "2").execute();
            fail();
        } catch (ResponseException e) {
            assertEquals("E42", e.code());
        }

        MtopStandIn.putError("mtop.test.channel.get", "1.0", "FAIL_BIZ_NO_SHELF", "none");
        try {
            api.fetch("home", 1, "2").execute();
            fail();
        } catch (ResponseException e) {
            assertEquals("FAIL_BIZ_NO_SHELF", e.response().getRetCode());
        }
    }

    @Test
    public void observableDeliversTheBodyOnTheMainThread() throws Exception {
        MtopStandIn.put("mtop.test.channel.list", "2.0", "{\"name\":\"raw\",\"count\":1}");
        final List<Object> got = new ArrayList<>();

        APICenter.getInstance().create(ChannelApi.class).list("x").subscribe(
                channel -> got.add(channel), got::add);
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, got.size());
        assertEquals("raw", ((Channel) got.get(0)).name);
    }

    @Test
    public void secondInitIsRefused() {
        APICenter first = APICenter.getInstance();
        try {
            APICenter.init(RuntimeEnvironment.getApplication(), new APICenter.Config());
            fail();
        } catch (ExceptionInInitializerError expected) {
            assertSame(first, APICenter.getInstance());
        }
    }
}
