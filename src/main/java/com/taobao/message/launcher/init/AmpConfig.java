/*
 * Holds the MTOP access key and access token pair that GlobalConfigInfo.Builder attaches to the
 * im_cc and imba channels; build rejects either value when it is null or empty.
 */
package com.taobao.message.launcher.init;

public class AmpConfig {

    public String mtopAccessKey;
    public String mtopAccessToken;

    public AmpConfig(String mtopAccessKey, String mtopAccessToken) {
        this.mtopAccessKey = mtopAccessKey;
        this.mtopAccessToken = mtopAccessToken;
    }

    public String getMtopAccessKey() {
        return mtopAccessKey;
    }

    public String getMtopAccessToken() {
        return mtopAccessToken;
    }

    public void setMtopAccessKey(String mtopAccessKey) {
        this.mtopAccessKey = mtopAccessKey;
    }

    public void setMtopAccessToken(String mtopAccessToken) {
        this.mtopAccessToken = mtopAccessToken;
    }
}
