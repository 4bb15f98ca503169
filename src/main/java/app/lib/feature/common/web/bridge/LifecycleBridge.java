package app.lib.feature.common.web.bridge;

import android.content.Intent;

import app.lib.feature.common.web.api.WebViewHost;

/**
 * Tells the page in a web view host about its screen's life: it becomes active, goes to the
 * background, or gets a result back from another screen.
 */
public class LifecycleBridge {
    public static final String EVENT_ACTIVE = "WV.Event.APP.Active";
    public static final String EVENT_BACKGROUND = "WV.Event.APP.Background";
    public static final String EVENT_ACTIVITY_RESULT = "WV.Event.APP.ActivityResult";

    public WebViewHost host;

    public LifecycleBridge(WebViewHost host) {
        this.host = host;
    }

    public void onResume() {
        if (host != null) {
            host.fireEvent(EVENT_ACTIVE, "{}");
        }
    }

    public void onPause() {
        if (host != null) {
            host.fireEvent(EVENT_BACKGROUND, "{}");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (host != null) {
            host.fireEvent(EVENT_ACTIVITY_RESULT,
                    "{\"requestCode\":" + requestCode + ",\"resultCode\":" + resultCode + "}");
        }
    }

    public void onDestroy() {
        host = null;
    }
}
