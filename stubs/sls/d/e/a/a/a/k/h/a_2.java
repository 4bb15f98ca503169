package d.e.a.a.a.k.h;

import com.aliyun.sls.android.sdk.LogException;

/**
 * Stand-in for the SLS Android SDK's completion callback, under its obfuscated name
 * (d.e.a.a.a.k.h.a): a(request, result) on success, a(request, error) on failure.
 */
public interface a_2<Request, Result> {

    void a(Request request, Result result);

    void a(Request request, LogException exception);
}
