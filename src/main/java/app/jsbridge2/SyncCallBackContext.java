/*
 * Lets a WindVane plugin answer a blocking caller. Each success and error callback stores a string
 * result and counts down the latch given at construction. WindVaneHandler waits on that latch and
 * then reads getResult. The context is attached to a web view object whose Context is the top
 * activity and whose other methods do nothing.
 */
package app.jsbridge2;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;
import android.webkit.ValueCallback;

import app.util3.ActivityTracker;

import java.util.concurrent.CountDownLatch;

public class SyncCallBackContext extends WVCallBackContext {

    /**
     * WindVaneHandler creates it with a count of 1, so the first callback releases the waiter;
     * later callbacks still overwrite result, but the latch stays at zero.
     */
    public CountDownLatch latch;

    /**
     * Stays null until a callback arrives; writes made before countDown are visible to a thread
     * that returns from await on the same latch.
     */
    public String result = null;

    public SyncCallBackContext(final CountDownLatch latch) {
        // The web view passed to the base class has no page. getContext and _getContext return the
        // activity ActivityTracker reports as on top, and every other method ignores its input or
        // returns null, false or 0, so page scripting, events and URL loading requested through it
        // do nothing here.
        super(new IWVWebView() {
            @Override
            public Context getContext() {
                return ActivityTracker.getInstance().getTopActivity();
            }

            @Override
            public Context _getContext() {
                return ActivityTracker.getInstance().getTopActivity();
            }

            @Override
            public void addJsObject(String s, Object obj) {

            }

            @Override
            public Object getJsObject(String key) {
                return null;
            }

            @Override
            public void fireEvent(String event, String params) {

            }

            @Override
            public String getDataOnActive() {
                return null;
            }

            @Override
            public void setDataOnActive(String s) {

            }


            @Override
            public void evaluateJavascript(String jsCode) {

            }

            @Override
            public void evaluateJavascript(String jsCode, ValueCallback<String> resultCallback) {

            }

            @Override
            public View getView() {
                return null;
            }

            @Override
            public boolean _post(Runnable action) {
                return false;
            }

            @Override
            public void loadUrl(String url) {

            }

            @Override
            public void refresh() {

            }

            @Override
            public boolean back() {
                return false;
            }

            @Override
            public void setAllowAllOpen(boolean success) {

            }

            @Override
            public boolean allowAllOpen() {
                return false;
            }

            @Override
            public void setUrlConfigSwitch(boolean urlConfigSwitch) {

            }

            @Override
            public boolean canUseUrlConfig() {
                return false;
            }

            @Override
            public void setGlobalUrlConfigSwitch(boolean globalUrlConfigSwitch) {

            }

            @Override
            public boolean canUseGlobalUrlConfig() {
                return false;
            }

            @Override
            public void clearCache() {

            }

            @Override
            public String getUserAgentString() {
                return null;
            }

            @Override
            public void setUserAgentString(String userAgentString) {

            }

            @Override
            public int getPageLoadedCount() {
                return 0;
            }

            @Override
            public void showLoadingView() {

            }

            @Override
            public void hideLoadingView() {

            }

            @Override
            public String getUrl() {
                return null;
            }
        });
        this.latch = latch;
    }

    @Override
    public void error() {
        // The no-argument forms store the fixed words "error" and "success" as the result.
        result = "error";
        latch.countDown();
    }

    @Override
    public void success() {
        result = "success";
        latch.countDown();
    }

    @Override
    public void successAndKeepAlive(String result) {
        // Handled like success(String): the payload is stored and the latch released, so the
        // caller waits only for the first of several keep-alive messages.
        this.result = result;
        latch.countDown();
    }

    @Override
    public void error(WVResult wvResult) {
        // WVResult replies are stored as their JSON text, for both success and error.
        result = wvResult.toJsonString();
        latch.countDown();
    }

    @Override
    public void success(WVResult wvResult) {
        result = wvResult.toJsonString();
        latch.countDown();
    }

    @Override
    public void error(String msg) {
        result = msg;
        latch.countDown();
    }

    @Override
    public void success(String result) {
        this.result = result;
        latch.countDown();
    }

    /**
     * Returns null when no callback has arrived, for example after the caller's wait timed out.
     */
    public String getResult() {
        return result;
    }
}
