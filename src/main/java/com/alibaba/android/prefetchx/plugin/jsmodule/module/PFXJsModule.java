/*
 * Serializable record of one fetched JS module, holding its base URL, host, module path, content
 * and the creation time in milliseconds set by the factory.
 */
package com.alibaba.android.prefetchx.plugin.jsmodule.module;

import java.io.Serializable;

public class PFXJsModule implements Serializable {

    public String baseUrl;
    public String data;
    public String host;
    public String modulePath;
    public long timestamp;

    public static PFXJsModule create(String baseUrl, String data, String host, String modulePath){
        PFXJsModule pfxJsModule = new PFXJsModule();
        pfxJsModule.data = data;
        pfxJsModule.baseUrl = baseUrl;
        pfxJsModule.host = host;
        pfxJsModule.modulePath = modulePath;
        pfxJsModule.timestamp = System.currentTimeMillis();
        return pfxJsModule;
    }

    @Override
    public String toString(){
        // Prints baseUrl, host, modulePath, data and timestamp, one per line, followed by two
        // blank lines; null fields print as "null".
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append(baseUrl);
        logBuilder.append('\n');
        logBuilder.append(host);
        logBuilder.append('\n');
        logBuilder.append(modulePath);
        logBuilder.append('\n');
        logBuilder.append(data);
        logBuilder.append('\n');
        logBuilder.append(timestamp);
        logBuilder.append('\n');
        logBuilder.append('\n');
        logBuilder.append('\n');
        return logBuilder.toString();
    }
}
