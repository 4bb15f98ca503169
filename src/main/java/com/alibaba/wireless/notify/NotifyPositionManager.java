/*
 * Singleton that maps every NotifyType value to its own NotifyHandler instance.
 */
package com.alibaba.wireless.notify;

import com.alibaba.wireless.notify.handler.NotifyHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 提醒位置管理器
 */
public class NotifyPositionManager {

    /**
     * This field is static but filled by the private constructor, which runs once when instance is
     * created during class initialization.
     */
    private static Map<NotifyType, Object> typeHandlers;

    private static final NotifyPositionManager instance = new NotifyPositionManager();

    private NotifyPositionManager() {
        typeHandlers = new HashMap<>();
        for (NotifyType type : NotifyType.values()) {
            typeHandlers.put(type, new NotifyHandler());
        }
    }



    public enum NotifyType {
        NONE,
        NOTIFY,
        MESSAGE,
        MYALI,
        WANG_WANG,
        PLUGIN
    }
}
