// Stand-in for the WindVane web container SDK (android.taobao.windvane.jsbridge): a service that offers JS
// bridge calls across processes.
package android.taobao.windvane.jsbridge;

public interface IJsBridgeService {
}
