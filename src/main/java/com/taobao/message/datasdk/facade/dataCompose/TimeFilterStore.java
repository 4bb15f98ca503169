/*
 * Stores and reads a per-conversation clear time as a long in shared preferences, using one file
 * per identifier. For identifier a and code c1 the file is msg_a and the key is c1_clearConvTime.
 * getClearTime passes -1 as the default value.
 */
package com.taobao.message.datasdk.facade.dataCompose;

import com.taobao.message.kit.util.SharedPreferencesUtil;

public class TimeFilterStore {
    public static String KEY_CONV_TIME = "clearConvTime";
    public static String getSp(String identifier){
        return "msg_"+identifier;
    }
    public static String getClearKey(String key) {
        return key+"_"+KEY_CONV_TIME;
    }
    public static void setClearTime(String identifier,String convCode,long time){
        SharedPreferencesUtil.addLongSharedPreference(getSp(identifier), getClearKey(convCode), time);
    }
    public static long getClearTime(String identifier,String code){
        return SharedPreferencesUtil.getLongSharedPreference(getSp(identifier), getClearKey(code), -1L);
    }
}
