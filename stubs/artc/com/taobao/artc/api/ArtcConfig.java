// Stand-in for the ARTC real-time audio/video SDK (com.taobao.artc.api.ArtcConfig): how the engine
// connects (app key, ACCS environment, signal protocol, whether to wait for the ACCS connection,
// the tag of an own ACCS client) and how it calls (local user, service, call timeout, media
// options), and the device, network and carrier figures the engine fills in before it starts.
// Built by its Builder; what the Builder does not set keeps its default (no external processors,
// no LWP sender, usage type unknown, front camera preferred, no raw video file).
package com.taobao.artc.api;

import android.app.Application;

public class ArtcConfig {
    private final String appkey;
    private final int environment;
    public String protocal;
    private final boolean checkAccsConnection;
    private final String accsCfgTag;
    private String localUserId;
    private String serviceName;
    private boolean loadBeautyResource;
    private boolean preferBlueTooth;
    private int videoEncodeMode;
    private int callTimeoutSec;
    private int signalVersion;
    private boolean tmallCC;
    private int videoDecodeMode;
    private String alinnAuthCode;
    private String deviceID;
    private boolean preferFrontCamera = true;
    private String videoRawFilePath = "";
    private Application applicationInstance;
    private AConstants.ArtcUtType utType = AConstants.ArtcUtType.ARTC_UT_UNKNOWN;
    private ArtcExternalVideoProcess externalVideoProcess;
    private ArtcExternalAudioProcess externalAudioProcess;
    private ArtcSignalChannelHandler lwpSender;

    public String deviceId;
    public String model;
    public String board;
    public String osVersion;
    public String networkType;
    public String carriers;
    public String ip;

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

    public void setLocalUserId(String localUserId) {
        this.localUserId = localUserId;
    }

    public boolean isTmallCC() {
        return tmallCC;
    }

    public int signalVersion() {
        return signalVersion;
    }

    public ArtcExternalVideoProcess externalVideoProcess() {
        return externalVideoProcess;
    }

    public ArtcExternalAudioProcess externalAudioProcess() {
        return externalAudioProcess;
    }

    public ArtcSignalChannelHandler getLWPSender() {
        return lwpSender;
    }

    public Application getApplicationInstance() {
        return applicationInstance;
    }

    public AConstants.ArtcUtType getUtType() {
        return utType;
    }

    public boolean isPreferBlueTooth() {
        return preferBlueTooth;
    }

    public boolean isPreferFrontCamera() {
        return preferFrontCamera;
    }

    public int videoEncodeMode() {
        return videoEncodeMode;
    }

    public int videoDecodeMode() {
        return videoDecodeMode;
    }

    public String alinnAuthCode() {
        return alinnAuthCode;
    }

    public int callTimeoutSec() {
        return callTimeoutSec;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String videoRawFilePath() {
        return videoRawFilePath;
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
