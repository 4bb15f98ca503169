/*
 * Keeps a process-wide map of providers, storing the common provider under one fixed key.
 * getCommonProxy returns null until setCommonProxy has been called.
 */
package app.cache;

import java.util.HashMap;

public class ProxyRegistry {

    public static HashMap<String, ContextProvider> proxies = new HashMap<>();

    public static synchronized void setCommonProxy(ContextProvider provider) {
        proxies.put("common_base_proxy", provider);
    }

    public static ContextProvider getCommonProxy() {
        return proxies.get("common_base_proxy");
    }
}
