// Stand-in for the WindVane web container SDK (android.taobao.windvane.jsbridge): told a call's failure
// answer (JSON) when the caller is no page.
package android.taobao.windvane.jsbridge;

public interface IJsApiFailedCallBack {
    void fail(String result);
}
