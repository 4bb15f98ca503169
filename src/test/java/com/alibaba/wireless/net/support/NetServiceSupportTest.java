package com.alibaba.wireless.net.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.lst.turbox.core.model.DataSource;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.MtopStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's mtop net service: requests built from request objects and template data sources, answers and errors. */
@RunWith(RobolectricTestRunner.class)
public class NetServiceSupportTest {

    public static class QueryRequest {
        public String API_NAME = "mtop.lst.test.query";
        public String VERSION = "2.0";
        public String keyword = "rice";
    }

    private Application app;

    @Before
    public void setUp() {
        MtopStandIn.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The service triggers the device id; later tests start from a fresh install again.
        SDKConfig.getInstance().setGlobalDeviceId(null);
        MtopStandIn.reset();
    }

    private NetServiceSupport service(String envMode) {
        ServiceConfig config = new ServiceConfig();
        config.put("ttid", "test_ttid");
        if (envMode != null) {
            config.put("env_mode", envMode);
        }
        NetServiceSupport service = new NetServiceSupport();
        service.init(app, config);
        return service;
    }

    @Test
    public void executeSendsTheRequestObjectAndReturnsTheAnswer() {
        MtopStandIn.put("mtop.lst.test.query", "2.0", "{\"total\":3}");
        NetResult result = service(null).execute(new NetRequest(new QueryRequest(), null));

        assertTrue(result.isApiSuccess());
        assertTrue(result.isSuccess());
        assertEquals(3, result.getJsonData().optInt("total"));
        MtopStandIn.Call call = MtopStandIn.lastCall("mtop.lst.test.query");
        assertEquals(MethodEnum.GET, call.method);
        assertTrue(call.data.contains("\"keyword\":\"rice\""));
    }

    @Test
    public void serverErrorKeepsCodeAndMessage() {
        MtopStandIn.putError("mtop.lst.test.query", "2.0", "FAIL_SYS_SESSION_EXPIRED", "expired");
        NetRequest request = new NetRequest(new QueryRequest(), null);
        request.setMethodPost(true);
        NetResult result = service(null).execute(request);

        assertFalse(result.isApiSuccess());
        assertTrue(result.isSessionInvalid());
        assertEquals("expired", result.getErrDescription());
        assertEquals(MethodEnum.POST, MtopStandIn.lastCall("mtop.lst.test.query").method);
    }

    @Test
    public void templateDataSourceBecomesTheMtopCall() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("api", "mtop.lst.test.list");
        map.put("version", "1.1");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageNo", "1");
        map.put("params", params);
        map.put("expressions", Arrays.asList("$.data.list"));
        DataSource source = DataSource.create(map);
        DataSource copy = DataSource.create(source).putParam("pageNo", "2");
        MtopStandIn.put("mtop.lst.test.list", "1.1", "{\"list\":[]}");

        NetResult result = service(null).execute(new NetRequest(copy.toApi(), null));

        assertTrue(result.isApiSuccess());
        assertTrue(MtopStandIn.lastCall("mtop.lst.test.list").data.contains("\"pageNo\":\"2\""));
        assertEquals("1", source.getParam("pageNo"));
        assertEquals(Arrays.asList("$.data.list"), copy.getExpressions());
        assertNull(DataSource.create((Map<String, Object>) null));
    }

    @Test
    public void projectTagHeaderOnlyInTestEnvironment() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("mtop_project_tag", "p42").commit();
        MtopStandIn.put("mtop.lst.test.query", "2.0", "{}");

        service(null).execute(new NetRequest(new QueryRequest(), null));
        assertNull(MtopStandIn.lastCall("mtop.lst.test.query").headers.get("EagleEye-UserData"));

        service("test").execute(new NetRequest(new QueryRequest(), null));
        MtopStandIn.Call call = MtopStandIn.lastCall("mtop.lst.test.query");
        assertEquals("scm_project=p42", call.headers.get("EagleEye-UserData"));
        assertEquals("p42", call.queryParameters.get("tb_eagleeyex_scm_project"));
    }
}
