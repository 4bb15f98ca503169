package d.e.a.a.a;

import android.content.Context;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import d.e.a.a.a.k.g.e_2;
import d.e.a.a.a.k.h.a_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SLS Android SDK's client (LOGClient), under the obfuscated name the app was built
 * against (d.e.a.a.a.d). The real client signs and posts log groups to the Log Service endpoint;
 * this build has no service, so each post is kept in memory ({@link #posted}, for runs and tests to
 * read back) and answered 200. A request without project or log store fails as the service would.
 */
public class d_2 {

    public static final List<PostLogRequest> posted = new ArrayList<>();

    public final Context context;
    public final String endpoint;
    public final e_2 credentialProvider;
    public final ClientConfiguration conf;

    public d_2(Context context, String endpoint, e_2 credentialProvider, ClientConfiguration conf) {
        this.context = context;
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
        this.conf = conf;
    }

    public void a(PostLogRequest request, a_2<PostLogRequest, PostLogResult> callback) {
        if (request.mProject == null || request.mProject.isEmpty()
                || request.mLogStoreName == null || request.mLogStoreName.isEmpty()) {
            LogException error = new LogException("ProjectNotExist", "project or logstore is empty", "");
            error.responseCode = 404;
            if (callback != null) {
                callback.a(request, error);
            }
            return;
        }
        synchronized (posted) {
            posted.add(request);
        }
        if (callback != null) {
            callback.a(request, new PostLogResult(200));
        }
    }
}
