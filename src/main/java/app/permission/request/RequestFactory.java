/*
 * Chooses the request implementation by platform level: MRequest on API 23 (Android 6.0) and
 * later, where runtime permissions exist, and BeforeMRequest on older releases.
 */
package app.permission.request;

import android.os.Build;

import com.alibaba.wireless.aliprivacy.request.BaseRequest;
import com.alibaba.wireless.aliprivacy.request.BeforeMRequest;
import com.alibaba.wireless.aliprivacy.request.MRequest;

/**
 * request factory
 */

public class RequestFactory {

    public static BaseRequest createRequest() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new MRequest();
        } else {
            return new BeforeMRequest();
        }
    }
}
