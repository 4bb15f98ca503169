/*
 * Answers whether this is the first time for a named action, at two scopes. The since-login scope
 * is held only in memory; the since-installation scope is persisted in the "FirstTimeUtil" shared
 * preferences file. Each action is keyed by its enum string, and once asked, a key is remembered
 * so later calls in the same process return false.
 */
package com.taobao.message.datasdk.ext.wx.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * first time check util
 */
public class FirstTimeUtil {

    public static Map<String, Boolean> sFirstTimeAfterLoginMap = new HashMap<>();
    public static Map<String, Boolean> sFirstTimeAfterInstallationMap = new HashMap<>();
    public static SharedPreferences sSharedPreferences;

    /**
     * Resets only the after-login record, so each action reports first time once more. The
     * installation record and the preferences stay.
     */
    public static void clear(){
        sFirstTimeAfterLoginMap.clear();
    }

    /**
     * Actions need checking first time
     */
    public enum FirstTimeAction{
        WITHDRAW_MESSAGE("ChattingFragment_WithdrawMessage"),
        HW_PUSH_CLICK("NoPage_HwPushClick"),
        HW_PUSH_OPEN_SETTING("NoPage_HwOpenPushSetting"),
        HW_EMUI_MONITOR("NoPage_HwEMUIMonitor"),
        AUDIO2TEXT_ON("NoPage_Audio2Text_On"),
        AUDIO2TEXT_OFF("NoPage_Audio2Text_Off"),
        AUDIO2TEXT_GUIDE("NoPage_Audio2Text_Guide"),
        CHAT_ROBOT_REC_MODIFY("ChatRobotRecModify"),
        SHOW_MSG_READED_TIPS("Show_MsgReaded_Tips"),
        SELECT_TRIBE_AT_MEMBER("SelectTribeMember_AtMember"),
        GET_AT_MSG_FROM_DB("WxConversationFragment_GetAtMsg");

        public String mAction;
        FirstTimeAction(String action){
            this.mAction = action;
        }

    }

    /**
     * Check if first time after login
     * @param action
     * @return
     */
    public static boolean isFirstTimeAfterLogin(FirstTimeAction action){
        // Returns true exactly once per action until clear() is called.
        if(sFirstTimeAfterLoginMap.containsKey(action.mAction)){
            return false;
        }
        sFirstTimeAfterLoginMap.put(action.mAction,false);
        return true;
    }

    public static SharedPreferences getSharedPreferences(){
        if(sSharedPreferences == null){
            // Created lazily from the application context on first use and reused afterwards.
            sSharedPreferences = SysUtil.getApplication().getSharedPreferences("FirstTimeUtil",Context.MODE_PRIVATE);
        }
        return sSharedPreferences;
    }

    /**
     * check if first time after apk installed and responding to action
     * @param action
     * @return
     */
    public static boolean isFirstTimeAfterInstallation(FirstTimeAction action){
        if(sFirstTimeAfterInstallationMap.containsKey(action.mAction)){
            return false;
        }
        // The default of true means an action never stored counts as first time. Storing false
        // makes later app runs return false.
        boolean isFirstTime = getSharedPreferences().getBoolean(action.mAction,true);
        // Writes only when the key is absent, and apply writes asynchronously. The memory map
        // below lets repeat calls in the same process return false without reading preferences.
        if(!getSharedPreferences().contains(action.mAction)){
            getSharedPreferences().edit().putBoolean(action.mAction,false).apply();
        }
        sFirstTimeAfterInstallationMap.put(action.mAction,false);
        return isFirstTime;
    }
}
