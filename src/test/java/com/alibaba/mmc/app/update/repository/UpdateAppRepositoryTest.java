package com.alibaba.mmc.app.update.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.mmc.app.update.model.MmcAiotDeviceAppDetailDTO;

import app.update.callback.UpdateCallback;

import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.intf.MtopStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The app update check: an update is needed only when the release has a download URL and a
 * version code above the installed one; errors answer "no update". The crowd report counts as
 * done only on an exact "true".
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateAppRepositoryTest {

    private static final String DETAIL_API = "mtop.alibaba.mmc.aiot.manage.getDeviceAppReleaseDetailByAppStore";
    private static final String CROWD_API = "mtop.alibaba.mmc.aiot.app.upsertAppCrowdData";

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MtopStandIn.reset();
        UpdateAppRepository.instance = null;
    }

    @After
    public void tearDown() {
        MtopStandIn.reset();
        UpdateAppRepository.instance = null;
    }

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 200 && ref.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }

    private Object[] fetch() throws InterruptedException {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        UpdateAppRepository.getInstance().fetchAppDetail(context, "77",
                (needUpdate, detail) -> answer.set(new Object[]{needUpdate, detail}));
        return await(answer);
    }

    @Test
    public void updateIsNeededOnlyForANewerReleaseWithADownloadUrl() throws Exception {
        MtopStandIn.put(DETAIL_API, "1.0", "{\"versionCode\":\"430051085\",\"versionName\":\"9.9\",\"downloadUrl\":\"https://cdn/app.apk\"}");
        Object[] newer = fetch();
        assertTrue((Boolean) newer[0]);
        assertEquals("9.9", ((MmcAiotDeviceAppDetailDTO) newer[1]).getVersionName());
        assertTrue(MtopStandIn.lastCall(DETAIL_API).data.contains("\"appId\":\"77\""));

        MtopStandIn.put(DETAIL_API, "1.0", "{\"versionCode\":\"0\",\"downloadUrl\":\"https://cdn/app.apk\"}");
        assertFalse((Boolean) fetch()[0]);

        MtopStandIn.put(DETAIL_API, "1.0", "{\"versionCode\":\"430051085\"}");
        Object[] noUrl = fetch();
        assertFalse((Boolean) noUrl[0]);
        assertNotNull(noUrl[1]);

        MtopStandIn.putError(DETAIL_API, "1.0", "FAIL_BIZ", "busy");
        Object[] failed = fetch();
        assertFalse((Boolean) failed[0]);
        assertNull(failed[1]);
    }

    @Test
    public void aReleaseWhoseVersionCodeIsNoIntegerStillAnswersNoUpdate() throws Exception {
        MtopStandIn.put(DETAIL_API, "1.0", "{\"versionCode\":\"1.2\",\"versionName\":\"1.2\",\"downloadUrl\":\"https://cdn/app.apk\"}");
        Object[] answer = fetch();
        assertNotNull(answer);
        assertFalse((Boolean) answer[0]);
        assertEquals("1.2", ((MmcAiotDeviceAppDetailDTO) answer[1]).getVersionName());
    }

    private Object upsert() throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        UpdateAppRepository.getInstance().upsertUserCrowd(context, "77", "W1", "L1", "LST", "u1", "nick", "M1",
                new UpdateCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        answer.set(result);
                    }

                    @Override
                    public void handleStatus(StatusInfo info) {
                        answer.set(info);
                    }
                });
        return await(answer);
    }

    @Test
    public void crowdReportCountsOnlyAnExactTrue() throws Exception {
        MtopStandIn.put(CROWD_API, "1.0", "{\"result\":\"true\"}");
        assertEquals(Boolean.TRUE, upsert());
        String sent = MtopStandIn.lastCall(CROWD_API).data;
        assertTrue(sent.contains("\"warehouseCode\":\"W1\""));
        assertTrue(sent.contains("\"userName\":\"nick\""));

        MtopStandIn.put(CROWD_API, "1.0", "{\"result\":\"TRUE\"}");
        assertEquals(Boolean.FALSE, upsert());

        MtopStandIn.putError(CROWD_API, "1.0", "FAIL_BIZ", "busy");
        UpdateCallback.StatusInfo error = (UpdateCallback.StatusInfo) upsert();
        assertEquals("FAIL_BIZ", error.code);
    }
}
