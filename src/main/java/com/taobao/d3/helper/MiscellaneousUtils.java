/*
 * Helpers for bucketing: a per-device hash, a time-window check, and a white-list check against
 * the logged-in user, whose id and nick are read through reflection on a login class looked up at
 * class load.
 */
package com.taobao.d3.helper;

import java.lang.reflect.Method;
import java.util.Date;

import mtopsdk.mtop.global.SDKConfig;

public class MiscellaneousUtils {

    public static Method getUserIdMethod;
    public static Method getNickMethod;
    public static Class<?> loginCls;

    static {
        // If the class or methods are missing, the fields stay null and isWhiteUser falls back to
        // its initial id and nick.
        try {
            loginCls = Class.forName("com.taobao.login4android.api.Login");
            getUserIdMethod = loginCls.getDeclaredMethod("getUserId");
            getNickMethod = loginCls.getDeclaredMethod("getNick");
        } catch (Throwable e){

        }
    }

    public static String getDeviceId(){
        return SDKConfig.getInstance().getGlobalDeviceId();
    }

    public static long hash(String id){
        String queryToken = getDeviceId();
        long mod = 100L;
        // md5sum is never negative, so the result is 1 to 100. Mixing in the device id gives each
        // device its own value for the same experiment.
        long md5Value = MD5Generator.md5sum(id + queryToken) % mod + 1;
        return md5Value;
    }

    /**
     * Valid only after the start time (if set) and before the end time (if set).
     */
    public static Boolean isValidity(Date startTime, Date endTime){
        // Boundaries are exclusive, so a time exactly at startTime or endTime counts as invalid.
        Date currentDate = new Date();
        boolean result = true;
        if(startTime != null){
            result = currentDate.after(startTime);
        }
        if(endTime != null){
            result = result && currentDate.before(endTime);
        }
        return result;
    }

    public static boolean isWhiteUser(String userList){
        String userId = "";
        String userNick = "";
        try {
            userId = (String) getUserIdMethod.invoke(loginCls);
            userNick = (String) getNickMethod.invoke(loginCls);
        } catch (Throwable e){

        }
        // Matching is skipped only while both values are still the initial literals, which happens
        // when the lookup failed. Each comma-separated entry is compared exactly, without
        // trimming, against nick and id.
        if(userList != null && (userNick != "" || userId != "") && userList != null){
            String[] userArray = userList.split(",");
            for(int i = 0; i < userArray.length; i++){
                String user = userArray[i];
                if(user != null && (user.equals(userNick) || user.equals(userId))){
                    return true;
                }
            }
        }
        return false;
    }
}
