/*
 * Carries the app-wide messaging configuration: environment, debug flag, ttid, app key,
 * per-channel credentials, providers and enabled channel types. Instances come only from the
 * nested Builder. Its setters write straight into one GlobalConfigInfo, and its enable methods
 * also collect channel type names. build checks that at least one channel is enabled and that the
 * app key, ttid, required channel configs, login-state provider and background provider are
 * present, then returns that same object. Open point registration in the Builder goes to the
 * DataOpenPointManager singleton at call time rather than at build.
 */
package com.taobao.message.launcher.init;

import android.text.TextUtils;

import com.taobao.message.datasdk.facade.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.facade.openpoint.IBaseSdkPoint;
import com.taobao.message.datasdk.facade.openpoint.IInitProgressOpenPoint;
import com.taobao.message.kit.provider.IAppBackGroundProvider;
import com.taobao.message.kit.provider.IAppLoginStateProvider;
import com.taobao.message.kit.provider.IMtopDomainProvider;
import com.taobao.message.kit.provider.IPaasAppkeyProvider;
import com.taobao.message.launcher.provider.IdentifierProvider;

import java.util.ArrayList;
import java.util.List;

public class GlobalConfigInfo {
    /**
     * Defaults to 0 when the Builder never calls setEnvType; build does not check it.
     */
    public int envType = 0;
    public boolean sdkIsDebug;
    public String ttid;
    public String appKey;
    public boolean isSellerApp;
    public IPaasAppkeyProvider mIPaasAppkeyProvider;
    public PaasConfig mPaasConfig;
    public AmpConfig mAmpConfig;
    /**
     * The imba channel reuses the AmpConfig type, so it carries the same key and token pair and
     * gets the same emptiness checks in build.
     */
    public AmpConfig mImbaConfig;
    /**
     * Stays 0 unless set; build places no range check on it.
     */
    public int getMaxSizeOnListAllConversation;
    public boolean mIsMessageSDKCombineDatabase = false;
    /**
     * Filled only by Builder.build, from the names the enable methods collected, in the order
     * those methods were first called.
     */
    public List<String> initChannelTypeList;
    //appkey级别的登陆态，一般appkey登陆则为true
    public IAppLoginStateProvider mAppLoginStateProvider;
    public IMtopDomainProvider mIMtopDomainProvider;
    public IAppBackGroundProvider mAppBackGroundProvider;
    public IdentifierProvider mIdentifierProvider;
    /**
     * Defaults to true, so local conversations stay on unless the Builder turns them off.
     */
    public boolean useLocalConversation = true;
    /**
     * Has no setter on this class. The Builder writes the field directly and build leaves it
     * unchecked, so it may stay null.
     */
    public String syncDataFolderName;


    public AmpConfig getAmpConfig() {
        return mAmpConfig;
    }

    public void setAmpConfig(AmpConfig ampConfig) {
        mAmpConfig = ampConfig;
    }

    public AmpConfig getImbaConfig() {
        return mImbaConfig;
    }

    public void setImbaConfig(AmpConfig imbaConfig) {
        mImbaConfig = imbaConfig;
    }

    public PaasConfig getPaasConfig() {
        return mPaasConfig;
    }

    public void setPaasConfig(PaasConfig paasConfig) {
        mPaasConfig = paasConfig;
    }

    public boolean isSellerApp() {
        return this.isSellerApp;
    }

    public void setSellerApp(boolean sellerApp) {
        this.isSellerApp = sellerApp;
    }

    public IAppBackGroundProvider getAppBackGroundProvider(){
        return mAppBackGroundProvider;
    }

    public void setAppBackGroundProvider(IAppBackGroundProvider appBackGroundProvider) {
        this.mAppBackGroundProvider = appBackGroundProvider;
    }

    public IdentifierProvider getIdentifierProvider() {
        return mIdentifierProvider;
    }

    public void setIdentifierProvider(IdentifierProvider identifierProvider) {
        this.mIdentifierProvider = identifierProvider;
    }

    public IAppLoginStateProvider getAppLoginStateProvider(){
        return mAppLoginStateProvider;
    }

    public void setAppLoginStateProvider(IAppLoginStateProvider appLoginStateProvider) {
        this.mAppLoginStateProvider = appLoginStateProvider;
    }

    public IPaasAppkeyProvider getIPaasAppkeyProvider() {
        return this.mIPaasAppkeyProvider;
    }

    public void setIPaasAppkeyProvider(IPaasAppkeyProvider paasAppkeyProvider) {
        this.mIPaasAppkeyProvider = paasAppkeyProvider;
    }

    public boolean isSdkIsDebug() {
        return this.sdkIsDebug;
    }

    public void setSdkIsDebug(boolean sdkIsDebug) {
        this.sdkIsDebug = sdkIsDebug;
    }

    public int getEnvType() {
        return this.envType;
    }

    public void setEnvType(int envType) {
        this.envType = envType;
    }

    public String getTtid() {
        return ttid;
    }

    public void setTtid(final String ttid) {
        this.ttid = ttid;
    }

    public boolean isMessageSDKCombineDatabase() {
        return mIsMessageSDKCombineDatabase;
    }

    public void setMessageSDKCombineDatabase(boolean mIsMessageSDKCombineDatabase) {
        this.mIsMessageSDKCombineDatabase = mIsMessageSDKCombineDatabase;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getGetMaxSizeOnListAllConversation() {
        return getMaxSizeOnListAllConversation;
    }

    public void setGetMaxSizeOnListAllConversation(int getMaxSizeOnListAllConversation) {
        this.getMaxSizeOnListAllConversation = getMaxSizeOnListAllConversation;
    }

    public List<String> getInitChannelTypeList() {
        return initChannelTypeList;
    }

    public void setInitChannelTypeList(List<String> initChannelTypeList) {
        this.initChannelTypeList = initChannelTypeList;
    }

    public IMtopDomainProvider getIMtopDomainProvider() {
        return mIMtopDomainProvider;
    }

    public void setIMtopDomainProvider(IMtopDomainProvider IMtopDomainProvider) {
        this.mIMtopDomainProvider = IMtopDomainProvider;
    }

    public boolean isUseLocalConversation() {
        return this.useLocalConversation;
    }

    public void setUseLocalConversation(boolean useLocalConversation) {
        this.useLocalConversation = useLocalConversation;
    }

    /**
     * Private, so the nested Builder is the only way to obtain an instance.
     */
    private GlobalConfigInfo() {

    }

    /**
     * The builder holds one config object from construction, and build returns that same object.
     * Calls made on the builder after build still change the returned config, and a second build
     * returns the same instance.
     */
    public static class Builder {
        public GlobalConfigInfo mGlobalConfigInfo;
        /**
         * build hands this list to the config by reference, so the builder and the config share
         * one list afterwards.
         */
        public List<String> mInitChannelTypeList;

        public Builder() {
            this.mGlobalConfigInfo = new GlobalConfigInfo();
            this.mInitChannelTypeList = new ArrayList<>();
        }

        public Builder setMtopDomainProvider( IMtopDomainProvider IMtopDomainProvider) {
            mGlobalConfigInfo.setIMtopDomainProvider(IMtopDomainProvider);
            return this;
        }

        /**
         * Calling this twice replaces the PaasConfig but adds "im_bc" only once, because of the
         * contains check. Passing null still enables the channel, and build then fails on the
         * missing PaasConfig.
         */
        public Builder enableBcChannel(PaasConfig paasConfig) {
            mGlobalConfigInfo.setPaasConfig(paasConfig);
            if(!mInitChannelTypeList.contains("im_bc")){
                mInitChannelTypeList.add("im_bc");
            }
            return this;
        }

        /**
         * Follows the same pattern as enableBcChannel: the last AmpConfig wins and "im_cc" is
         * listed once. The config itself is validated only in build.
         */
        public Builder enableCCChannel(AmpConfig ampConfig) {
            mGlobalConfigInfo.setAmpConfig(ampConfig);
            if(!mInitChannelTypeList.contains("im_cc")){
                mInitChannelTypeList.add("im_cc");
            }
            return this;
        }

        /**
         * Stores its config in the separate imba field, so the cc and imba channels can carry
         * different key and token pairs.
         */
        public Builder enableImbaChannel(AmpConfig ampConfig) {
            mGlobalConfigInfo.setImbaConfig(ampConfig);
            if(!mInitChannelTypeList.contains("imba")){
                mInitChannelTypeList.add("imba");
            }
            return this;
        }

        public Builder setIdentifierProvider(IdentifierProvider identifierProvider) {
            mGlobalConfigInfo.setIdentifierProvider(identifierProvider);
            return this;
        }

        public Builder useLocalConversation(boolean useLocal) {
            mGlobalConfigInfo.setUseLocalConversation(useLocal);
            return this;
        }

        public Builder setPaasAppkeyProvider(IPaasAppkeyProvider paasAppkeyProvider) {
            mGlobalConfigInfo.setIPaasAppkeyProvider(paasAppkeyProvider);
            return this;
        }

        public Builder setAppLoginStateProvider(IAppLoginStateProvider appLoginStateProvider) {
            mGlobalConfigInfo.setAppLoginStateProvider(appLoginStateProvider);
            return this;
        }

        public Builder setAppBackGroundProvider(IAppBackGroundProvider appBackGroundProvider) {
            mGlobalConfigInfo.setAppBackGroundProvider(appBackGroundProvider);
            return this;
        }

        public Builder setSdkIsDebug(boolean sdkIsDebug) {
            mGlobalConfigInfo.setSdkIsDebug(sdkIsDebug);
            return this;
        }

        public Builder setTTID(final String ttid) {
            mGlobalConfigInfo.setTtid(ttid);
            return this;
        }

        public Builder setSellerApp(final boolean isSellerApp) {
            mGlobalConfigInfo.setSellerApp(isSellerApp);
            return this;
        }

        public Builder setEnvType(int envType) {
            mGlobalConfigInfo.setEnvType(envType);
            return this;
        }

        public Builder isMessageSDKCombineDatabase(boolean isMessageSDKCombineDatabase) {
            mGlobalConfigInfo.setMessageSDKCombineDatabase(isMessageSDKCombineDatabase);
            return this;
        }

        public Builder setAppKey(final String value) {
            mGlobalConfigInfo.setAppKey(value);
            return this;
        }

        public Builder setGetMaxSizeOnListAllConversation(int getMaxSizeOnListAllConversation) {
            mGlobalConfigInfo.setGetMaxSizeOnListAllConversation(getMaxSizeOnListAllConversation);
            return this;
        }

        public Builder setSyncDataFolderName(final String syncDataFolderName){
            mGlobalConfigInfo.syncDataFolderName = syncDataFolderName;
            return this;
        }
        /**
         * 注册业务open point
         */
        public Builder registerOpenPoint(String channelType, Class<? extends IBaseSdkPoint> openPoint) {
                // Registration takes effect on the manager singleton immediately, even if build
                // later throws or is never called.
                DataOpenPointManager.getInstance().registerOpenPoint(channelType, openPoint);
            return this;
        }

        /**
         * 注册业务open point
         */
        public Builder registerOpenPointList(List<String> channelTypeList, Class<? extends IBaseSdkPoint> openPoint) {
            DataOpenPointManager.getInstance().registerOpenPointList(channelTypeList, openPoint);
            return this;
        }
        /**
         * 注册业务open point
         */
        public Builder registerOpenPointList(List<String> channelTypeList, List<Class<? extends IBaseSdkPoint>> openPoint) {
            DataOpenPointManager.getInstance().registerOpenPointList(channelTypeList, openPoint);
            return this;
        }
        /**
         * 注册初始化进度回调
         */
        public Builder addInitProgressCallBack(IInitProgressOpenPoint openPoint) {
            // A null callback is skipped silently instead of being passed to the manager.
            if(openPoint != null){
                DataOpenPointManager.getInstance().registerInitProgressOpenPoint(openPoint);
            }
            return this;
        }

        public GlobalConfigInfo build() {
            // Checks run in a fixed order and stop at the first failure with a RuntimeException.
            // Example: im_cc is enabled, the app key and ttid are set, and the AmpConfig has key
            // "k" and token "". The channel, app key, PaasConfig and ttid checks pass, and the
            // token check throws.
            if (mInitChannelTypeList == null || mInitChannelTypeList.size() == 0) {
                throw new RuntimeException(" initChannelTypeList should set value ");
            }

            // The list is stored before the remaining checks, so a build that throws later still
            // leaves it on the config object.
            mGlobalConfigInfo.setInitChannelTypeList(mInitChannelTypeList);

            // TextUtils.isEmpty treats both null and a zero-length string as missing, here and in
            // the checks below.
            if (TextUtils.isEmpty(mGlobalConfigInfo.getAppKey())) {
                throw new RuntimeException(" appKey should set value ");
            }

            // The PaasConfig is required only when im_bc is enabled; otherwise a null value
            // passes.
            if(mInitChannelTypeList.contains("im_bc") && mGlobalConfigInfo.getPaasConfig() == null) {
                throw new RuntimeException(" bc channel init should set paasAppKey ");
            }

            if (TextUtils.isEmpty(mGlobalConfigInfo.getTtid())) {
                throw new RuntimeException(" ttid should set value ");
            }

            // An AmpConfig that is present is checked whatever channels are listed. A missing one
            // fails only when im_cc is enabled.
            if(mGlobalConfigInfo.getAmpConfig() != null) {
                if (TextUtils.isEmpty(mGlobalConfigInfo.getAmpConfig().getMtopAccessKey())) {
                    throw new RuntimeException(" AmpConfig.mtopAccessKey should set value ");
                }

                if (TextUtils.isEmpty(mGlobalConfigInfo.getAmpConfig().getMtopAccessToken())) {
                    throw new RuntimeException(" AmpConfig.mtopAccessToken should set value ");
                }
            }else if(mInitChannelTypeList.contains("im_cc")){
                throw new RuntimeException(" AmpConfig should set value ");
            }

            // The imba config follows the same rule as the AmpConfig, keyed on the imba channel.
            if(mGlobalConfigInfo.getImbaConfig() != null) {
                if (TextUtils.isEmpty(mGlobalConfigInfo.getImbaConfig().getMtopAccessKey())) {
                    throw new RuntimeException(" ImbaConfig.mtopAccessKey should set value ");
                }

                if (TextUtils.isEmpty(mGlobalConfigInfo.getImbaConfig().getMtopAccessToken())) {
                    throw new RuntimeException(" ImbaConfig.mtopAccessToken should set value ");
                }
            }else if(mInitChannelTypeList.contains("imba")){
                throw new RuntimeException(" ImbaConfig should set value ");
            }

            // Both providers are required for every configuration, regardless of which channels
            // are enabled.
            if(mGlobalConfigInfo.getAppLoginStateProvider() == null){
                throw new RuntimeException(" global init should  setAppLoginStateProvider ");
            }

            if(mGlobalConfigInfo.getAppBackGroundProvider() == null){
                throw new RuntimeException(" global init should  setAppBackGroundProvider ");
            }

            return this.mGlobalConfigInfo;
        }

    }

    /**
     * Plain getter; returns null when the Builder never set a folder name.
     */
    public String getSyncDataFolderName(){
        return syncDataFolderName;
    }
}
