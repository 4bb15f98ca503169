// Stand-in for the ARTC real-time audio/video SDK (com.taobao.artc.api.ArtcConfig): how the engine
// connects (app key, ACCS environment, signal protocol, whether to wait for the ACCS connection,
// the tag of an own ACCS client) and how it calls (local user, service, call timeout, media
// options). Built by its Builder.
package com.taobao.artc.api;

public class ArtcConfig {
    private final String appkey;
    private final int environment;
    private final String protocal;
    private final boolean checkAccsConnection;
    private final String accsCfgTag;
    private String localUserId;
    private String serviceName;
    private boolean loadBeautyResource;
    private boolean preferBlueTooth;
    private int videoEncodeMode;
    private int callTimeoutSec;
    private int signalVersion;

    public ArtcConfig(String appkey, int environment, String protocal, boolean checkAccsConnection, String accsCfgTag) {
        this.appkey = appkey;
        this.environment = environment;
        this.protocal = protocal;
        this.checkAccsConnection = checkAccsConnection;
        this.accsCfgTag = accsCfgTag;
    }

    public String appkey() {
        return appkey;
    }

    public int environment() {
        return environment;
    }

    public String protocal() {
        return protocal;
    }

    public boolean isCheckAccsConnection() {
        return checkAccsConnection;
    }

    public String getAccsCfgTag() {
        return accsCfgTag;
    }

    public String getLocalUserId() {
        return localUserId;
    }

    public static class Builder {
        private String appKey;
        private int environment;
        private String protocal;
        private boolean checkAccsConnection = true;
        private String accsCfgTag;
        private String localUserId;
        private String serviceName;
        private boolean loadBeautyResource;
        private boolean preferBlueTooth;
        private int videoEncodeMode;
        private int callTimeoutSec = 30;
        private int signalVersion;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setEnvironment(int environment) {
            this.environment = environment;
            return this;
        }

        public Builder setProtocal(String protocal) {
            this.protocal = protocal;
            return this;
        }

        public Builder setCheckAccsConnection(boolean check) {
            this.checkAccsConnection = check;
            return this;
        }

        public Builder setLocalUserId(String localUserId) {
            this.localUserId = localUserId;
            return this;
        }

        public Builder setServiceName(String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        public Builder setLoadBeautyResource(boolean load) {
            this.loadBeautyResource = load;
            return this;
        }

        public Builder setPreferBlueTooth(boolean prefer) {
            this.preferBlueTooth = prefer;
            return this;
        }

        public Builder setVideoEncodeMode(int mode) {
            this.videoEncodeMode = mode;
            return this;
        }

        public Builder setCallTimeoutSec(int seconds) {
            this.callTimeoutSec = seconds;
            return this;
        }

        public Builder setSignalVersion(int version) {
            this.signalVersion = version;
            return this;
        }

        public ArtcConfig build() {
            ArtcConfig config = new ArtcConfig(appKey, environment, protocal, checkAccsConnection, accsCfgTag);
            config.localUserId = localUserId;
            config.serviceName = serviceName;
            config.loadBeautyResource = loadBeautyResource;
            config.preferBlueTooth = preferBlueTooth;
            config.videoEncodeMode = videoEncodeMode;
            config.callTimeoutSec = callTimeoutSec;
            config.signalVersion = signalVersion;
            return config;
        }
    }
}
