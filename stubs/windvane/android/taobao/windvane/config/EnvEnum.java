// Stand-in for the WindVane web container SDK (android.taobao.windvane.config): the server environment.
package android.taobao.windvane.config;

public enum EnvEnum {
    ONLINE, PRE, DAILY
}
