/*
 * Wraps GlobalContainer registration so that each service's class is also recorded in
 * registerServiceMap, keyed by identifier or by identifier plus tag. Unregistering only goes ahead
 * when that class appears among the recorded values. The singleton is built lazily with
 * double-checked locking.
 */
package com.taobao.message.launcher.init;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务注册管理类，注册到 GlobalContainer 并记录已注册的服务
 */
public class ServiceInjectManager {
    public static final String TAG = "ServiceInjectManager";
    public static volatile ServiceInjectManager instance;
    public Map<String, Class> registerServiceMap = new HashMap();

    public static ServiceInjectManager getInstance(){
        if(instance == null){
            synchronized (ServiceInjectManager.class){
                if(instance == null){
                    instance = new ServiceInjectManager();
                }
            }
        }
        return instance;
    }

    /**
     * The key joins identifier and tag, so "u1" with "im" is stored as "u1im". Registering again
     * under the same key replaces the recorded class.
     */
    public <T> void registerService(Class<? super T> clazz, String identifier,String tag, T service){
        GlobalContainer.getInstance().register(clazz, identifier, tag, service);
        registerServiceMap.put(identifier + tag, clazz);
    }
    public void unRegisterService(Class clazz, String identifier){
        // The check searches the recorded classes of every identifier, not only the entry under
        // this identifier's key.
        if(registerServiceMap.values().contains(clazz)){
            GlobalContainer.getInstance().unregister(clazz, identifier, "");
            registerServiceMap.remove(identifier);
        }else{
            MessageLog.e(TAG, "unRegisterService none " + identifier + " " + clazz);
        }

    }


    /**
     * Registers under an empty tag and records the class under the identifier alone.
     */
    public <T> void registerService(Class<? super T> clazz, String identifier, T service){
        GlobalContainer.getInstance().register(clazz, identifier, "", service);
        registerServiceMap.put(identifier, clazz);
    }
    public void unRegisterService(Class clazz, String identifier, String tag){
        if(registerServiceMap.values().contains(clazz)){
            GlobalContainer.getInstance().unregister(clazz, identifier, tag);
            registerServiceMap.remove(identifier + tag);
        }else{
            MessageLog.e(TAG, "unRegisterService none " + identifier + " " + tag + " " + clazz);
        }
    }

}
