package log.sls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import log.sls.client.callback.ResultCallback;
import log.sls.client.credential.CredentialProvider;

/**
 * The log client: a post that cannot get through is kept in the cache database for the uploader
 * to resend, and the caller is told of the failure.
 */
@RunWith(RobolectricTestRunner.class)
public class LogClientTest {
    private LogClient client;

    @After
    public void tearDown() {
        if (client != null && client.uploader != null) {
            client.uploader.stopTimer();
        }
        CachedLogStore.getInstance().dao = null;
    }

    @Test
    public void failedPostIsCachedForResend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClientConfiguration conf = new ClientConfiguration();
        conf.a(true);
        client = new LogClient(app, "http://localhost:1/", new CredentialProvider() {
            @Override
            public String getAccessKeyId() {
                return "id";
            }

            @Override
            public String getAccessKeySecret() {
                return "secret";
            }
        }, conf);
        assertEquals("localhost:1", client.getEndpoint());

        LogGroup group = new LogGroup("topic", "source");
        Log log = new Log();
        log.PutContent("event", "open");
        group.PutLog(log);

        final LogException[] failure = new LogException[1];
        final CountDownLatch done = new CountDownLatch(1);
        client.asyncPostLog(new PostLogRequest("proj", "store", group),
                new ResultCallback<PostLogRequest, PostLogResult>() {
                    @Override
                    public void onSuccess(PostLogRequest request, PostLogResult result) {
                        done.countDown();
                    }

                    @Override
                    public void onFailure(PostLogRequest request, LogException exception) {
                        failure[0] = exception;
                        done.countDown();
                    }
                });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertNotNull(failure[0]);

        List<CachedLog> cached = CachedLogStore.getInstance().getAll();
        assertEquals(1, cached.size());
        assertEquals("proj", cached.get(0).getProject());
        assertEquals("store", cached.get(0).getLogStoreName());
        assertEquals("localhost:1", cached.get(0).getEndpoint());
        assertTrue(cached.get(0).getLogGroup().contains("\"event\":\"open\""));
    }
}
