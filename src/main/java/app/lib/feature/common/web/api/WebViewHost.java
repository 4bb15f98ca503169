package app.lib.feature.common.web.api;

import android.content.Intent;

/**
 * A view hosting a web page: it passes screen results and key events on to the page and sends it
 * events.
 */
public interface WebViewHost {

    void fireEvent(String eventName, String params);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void registerKeyEvent(int keyCode, String event);

    void unRegisterKeyEvent(int keyCode);
}
