/*
 * Acts as a lazily created singleton facade over SDK setup and per-user services. The setup calls
 * (injectGlobalDependency, initSDK, unInit) all go to the init manager captured in the
 * constructor. The service getters look instances up in the global container by interface, user id
 * and a name, except search, which comes from the search engine per user id.
 */
package com.taobao.message.launcher.api;

import android.app.Application;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.all.IAllConversationServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.launcher.UserParam;
import com.taobao.message.launcher.init.GlobalConfigInfo;
import com.taobao.message.launcher.init.IMessageSdkInit;
import com.taobao.message.launcher.init.SdkInitManager;
import com.taobao.message.launcher.login.ILoginService;
import com.taobao.message.search.api.ISearchService;
import com.taobao.message.search.api.SearchEngineAPI;

public class MsgSdkAPI {

    public IMessageSdkInit mIMessageSdkInit;
    public static volatile MsgSdkAPI instance;

    /**
     * Double-checked locking; the field is volatile, so other threads see it only after
     * construction finishes.
     */
    public static MsgSdkAPI getInstance(){
        if(null == instance){
            synchronized (MsgSdkAPI.class){
                if(null == instance){
                    instance = new MsgSdkAPI();
                }
            }
        }
        return instance;
    }

    public MsgSdkAPI(){
        // The init manager is fetched once here, so every later setup call on this instance
        // reaches the same object.
        mIMessageSdkInit = SdkInitManager.getInstance();
    }

    public void initSDK(UserParam data){
        mIMessageSdkInit.initSDK(data);
    }

    public void unInit(String identifierKey){
        mIMessageSdkInit.unInit(identifierKey);
    }

    /**
     * Conversation facades are keyed by user id plus the fixed name "all".
     */
    public IAllConversationServiceFacade getAllConversationService(String userId){
        return GlobalContainer.getInstance().get(IAllConversationServiceFacade.class,
                userId, "all");
    }

    public ISearchService getSearchService(String userId){
        return SearchEngineAPI.getInstance(userId);
    }

    public ILoginService getLoginService(String userId, String serviceName){
        return GlobalContainer.getInstance().get(ILoginService.class,
                userId, serviceName);
    }

    /**
     * Lookups can return whatever the container holds for that key, so callers should expect no
     * instance if nothing was registered under userId and serviceName.
     */
    public IDataSDKServiceFacade getDataService(String userId, String serviceName){
        return GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,
                userId, serviceName);
    }

    public void injectGlobalDependency(Application application, GlobalConfigInfo globalConfigInfo){
        mIMessageSdkInit.injectGlobalDependency(application,globalConfigInfo);
    }

 }
