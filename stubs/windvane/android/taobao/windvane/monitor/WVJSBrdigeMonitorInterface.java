// Stand-in for the WindVane web container SDK (android.taobao.windvane.monitor): told of each JS bridge call and its answer.
package android.taobao.windvane.monitor;

public interface WVJSBrdigeMonitorInterface {
    void didCallAtURL(String url, String object, String method);

    void didCallBackAtURL(String url, String object, String method, String callback);

    void didOccurError(String url, String object, String method, String callback);

    void onJsBridgeReturn(String url, String object, String method, String callback, String returnValue);

    void commitParamParseError(String url, String object, String method, String param);
}
