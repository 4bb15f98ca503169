/*
 * Keeps one configuration holder per identifier in a shared static map, created on first request.
 * Each holder carries a link-monitor provider that callers set and read later. A null identifier
 * makes ConcurrentHashMap throw NullPointerException.
 */
package com.taobao.message;

import com.taobao.message.kit.provider.linkmonitor.ILinkMonitorProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserConfigManger {
    public String mIdentifier;
    public static Map<String, UserConfigManger> instanceMap = new ConcurrentHashMap<>(5);
    public ILinkMonitorProvider mLinkMonitorProvider;
    /**
     * 单例入口
     *
     * @return UserConfigManger
     */
    public static UserConfigManger getInstance(String identifier) {
        // The first read takes no lock. The second lookup inside the class lock stops two threads
        // that both saw null from each creating an instance for the same identifier.
        UserConfigManger userConfigManger = instanceMap.get(identifier);
        if (userConfigManger == null) {
            synchronized (UserConfigManger.class) {
                userConfigManger = instanceMap.get(identifier);
                if (userConfigManger == null) {
                    userConfigManger = new UserConfigManger(identifier);
                    instanceMap.put(identifier, userConfigManger);
                }
            }
        }

        return userConfigManger;
    }

    /**
     * Calling the constructor directly skips instanceMap, so getInstance will not return that
     * object.
     */
    public UserConfigManger(String identifier) {
        mIdentifier = identifier;
    }

    public ILinkMonitorProvider getLinkMonitorProvider () {
        return mLinkMonitorProvider;
    }

    public void setLinkMonitorProvider (ILinkMonitorProvider linkMonitorProvider) {
        mLinkMonitorProvider = linkMonitorProvider;
    }
}
