/*
 * Holds per-user configuration objects parsed from JSON strings in the YWConfigs SharedPreferences
 * file and answers lookups against them. initConfig must run for a user first: it loads each
 * preference whose key starts with the userId, strips that prefix to get a file name, and caches
 * the parsed JSONObject under user and file name. getConfig resolves a key through up to four file
 * names in a fixed order, and checkAppMatch filters out files meant for another host app. Until
 * the first initConfig call both caches are null and every lookup returns null.
 */
package com.taobao.message.datasdk.ext.wx.config;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.wx.constant.ConfigConstants;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.ImPreferencesUtil;
import com.taobao.message.datasdk.ext.wx.utils.SysUtil;
import com.taobao.message.kit.util.Env;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WxConfigManager {
    public static final String TAG = "WxConfigManager";
    public static Map<String, HashMap<String,JSONObject>> configCache = null;
    public static Map<String, Boolean> initCache = null;

    /**
     * im_common and im_android are accepted for every app; any other name must start with the
     * prefix for SysUtil.getAppId(): 1 gives qn, 2 gives wx, 3 gives tb, anything else gives im.
     * With appId 2, wx_android passes and tb_android is rejected.
     */
    public static boolean checkAppMatch(String fileName){
        if(fileName.equals("im_common")){
            return true;
        }else if(fileName.equals("im_android")){
            return true;
        }else {
            int appId = SysUtil.getAppId();
            String platform = "";
            switch (appId){
                case 1:
                    platform = "qn";
                    break;
                case 2:
                    platform = "wx";
                    break;
                case 3:
                    platform = "tb";
                    break;
                default:
                    platform = "im";
                    break;
            }
            if(fileName.startsWith(platform)){
                return true;
            }
        }
        return false;
    }

    /**
     * 获取配置项
     *
     * @param configName  配置项名称
     */
    public static String getConfig(String userId, String configName) {
        String value ;
        // Lookup order is the app-specific file, the app's common file, im_android, then
        // im_common; an empty string counts as missing, so a later file can supply the key, and
        // null means none had it.
        value = getConfig(userId, ConfigConstants.getAppFileName(), configName);
        if(!TextUtils.isEmpty(value)){
            return value;
        }
        value = getConfig(userId, ConfigConstants.getAppCommonFileName(), configName);
        if(!TextUtils.isEmpty(value)){
            return value;
        }
        value = getConfig(userId, "im_android", configName);
        if(!TextUtils.isEmpty(value)){
            return value;
        }
        value = getConfig(userId, "im_common", configName);
        if(!TextUtils.isEmpty(value)){
            return value;
        }
        return null;
    }

    /**
     * 获取配置项
     *
     * @param fileName  配置文件名称
     */
    public static String getConfig(String userId, String fileName, String configName) {
        String value = null;
        // configCache stays null until the first initConfig call.
        if(configCache == null){
            return value;
        }
        // A file for another app is skipped without logging.
        if(!checkAppMatch(fileName)){
            return null;
        }
        if (configCache.containsKey(userId) && configCache.get(userId).containsKey(fileName)) {
            JSONObject json = configCache.get(userId).get(fileName);
            try {
                if (json.containsKey(configName)) {
                    // fastjson's getString converts non-string values such as numbers or nested
                    // objects to their string form.
                    value = json.getString(configName);
                } else {
                    WxLog.e(TAG, "No value for " + configName);
                }
            } catch (Exception e) {
                WxLog.e(TAG, e.getMessage(), e);
            }
        } else if (!configCache.containsKey(userId)) {
            WxLog.e(TAG, "configCache not contain " + userId + " " + configName);
        } else {
            WxLog.e(TAG, "configCache not contain " + fileName + " " + configName + " " + configCache.get(userId).size());
        }
        return value;
    }

    /**
     * 获取配置文件中的全部配置项
     *
     * @param fileName  配置文件名称
     */
    public static HashMap<String,String> getConfigs(String userId, String fileName){
        // Unlike getConfig, no checkAppMatch filter applies; it returns a fresh copy of all keys
        // as strings, or null when the cache is uninitialised, the user or file is absent, or
        // conversion throws.
        if(configCache == null){
            return null;
        }
        if(configCache.containsKey(userId) && configCache.get(userId).containsKey(fileName)){
            JSONObject json = configCache.get(userId).get(fileName);
            try{
                HashMap<String, String> tmp = new HashMap<String, String>();
                Iterator<String> keys = json.keySet().iterator();
                while(keys.hasNext()){
                    String cKey = keys.next();
                    String cValue = json.getString(cKey);
                    tmp.put(cKey,cValue);
                }
                return tmp;
            }
            catch (Exception e){
                return null;
            }
        }else{
            return null;
        }
    }

    /**
     * 初始化配置，每个用户只从SharedPreferences加载一次。
     */
    synchronized public static void initConfig(String userId){
        // Synchronized so that creating both maps and checking the once-per-user flag happen as
        // one step across threads.
        if(configCache == null){
            configCache = new ConcurrentHashMap<>();
        }
        if(initCache == null){
            initCache = new ConcurrentHashMap<>();
        }
        if(initCache.get(userId) != null && initCache.get(userId)){
            return;
        }
        // The user is marked loaded before reading, so later calls skip loading even if nothing
        // was found; nothing in this class clears the flag.
        initCache.put(userId, true);
        SharedPreferences sp = ImPreferencesUtil.getPreferences(SysUtil.getApplication(), "YWConfigs");
        // In debug builds, a change of Env.getType() from the value stored under configEnvType (0
        // if absent) wipes the stored configs of every user and records the new type, so configs
        // saved in one environment are not read in another.
        if(SysUtil.isDebug()){
            int type = Env.getType();
            int lastType = sp.getInt("configEnvType", 0);
            if(type != lastType){
                SharedPreferences.Editor editor = sp.edit();
                editor.clear();
                editor.putInt("configEnvType", type);
                // apply writes to disk in the background but updates the in-memory preferences at
                // once, so the getAll below already sees the cleared state.
                editor.apply();
            }
        }
        Map<String, ?> all = sp.getAll();
        HashMap<String, JSONObject> userConfig = new HashMap<>();
        Set<? extends Map.Entry<String, ?>> entries = all.entrySet();
        for (Map.Entry<String, ?> item : entries) {
            // Keys are the userId followed directly by the file name; userId u1 and key
            // u1wx_android give the file name wx_android.
            if(item.getKey().startsWith(userId)){
                String fileName = item.getKey().substring(userId.length());
                // A value that fails to parse as JSON is logged and left out, and the other files
                // still load.
                String value = (String) item.getValue();
                try{
                    JSONObject json = JSON.parseObject(value);
                    userConfig.put(fileName, json);
                }catch (Exception e){
                    WxLog.e(TAG,"initConfig failed:"+value);
                }
            }
        }
        // Replaces any earlier map for this user in a single put.
        configCache.put(userId, userConfig);
    }
}
