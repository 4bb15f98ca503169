package com.alipay.mobile.columbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alipay.antuxsys.mobilerpc.QuestionnaireSdkFacade;
import com.alipay.antuxsys.mobilerpc.request.sdk.JudgeShowSdkQuestRequestPB;
import com.alipay.antuxsys.mobilerpc.request.sdk.ReportSdkBehaviorRequestPB;
import com.alipay.antuxsys.mobilerpc.result.sdk.JudgeShowSdkQuestResultPB;
import com.alipay.antuxsys.mobilerpc.result.sdk.ReportSdkBehaviorResultPB;
import com.alipay.mobile.columbus.common.LogUtil;
import com.alipay.mobile.columbus.service.ColumbusServiceImpl;
import com.alipay.mobile.common.rpc.RpcFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The survey service as the app sets it up (UoneJob): the implementation is found by name, its
 * behaviour reports go to the survey RPC with the app's device and version data.
 */
@RunWith(RobolectricTestRunner.class)
public class ColumbusServiceTest {

    @After
    public void tearDown() {
        RpcFactory.register(QuestionnaireSdkFacade.class, null);
    }

    @Test
    public void behaviourIsReportedWithTheAppData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ColumbusService service = ColumbusService.getInstance();
        assertTrue(service instanceof ColumbusServiceImpl);
        service.attatchContext(app);
        service.setAppDataProvider(new AppDataProvider() {
            @Override
            public String getProductId() {
                return "product";
            }

            @Override
            public String getUtdid() {
                return "device-1";
            }

            @Override
            public String getAppkey() {
                return "key";
            }

            @Override
            public String getProductVersion() {
                return "6.0.12";
            }

            @Override
            public String getCurrentUserId() {
                return "user-1";
            }
        });

        final BlockingQueue<ReportSdkBehaviorRequestPB> reports = new ArrayBlockingQueue<>(4);
        RpcFactory.register(QuestionnaireSdkFacade.class, new QuestionnaireSdkFacade() {
            @Override
            public JudgeShowSdkQuestResultPB judgeShowSdkQuest(JudgeShowSdkQuestRequestPB request) {
                return new JudgeShowSdkQuestResultPB();
            }

            @Override
            public ReportSdkBehaviorResultPB reportSdkBehavior(ReportSdkBehaviorRequestPB request) {
                reports.add(request);
                return new ReportSdkBehaviorResultPB();
            }
        });

        LogUtil.logBehavor("invite_show", "page", "q1", null, null);
        ReportSdkBehaviorRequestPB report = reports.poll(5, TimeUnit.SECONDS);
        assertNotNull(report);
        assertEquals("invite_show", report.behavior);
        assertEquals("q1", report.uuid);
        assertEquals("device-1", report.deviceId);
        assertEquals("6.0.12", report.appVersion);
        assertEquals("android", report.platform);
    }
}
