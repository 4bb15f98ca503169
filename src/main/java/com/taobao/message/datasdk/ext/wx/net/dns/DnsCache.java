/*
 * Keeps string values under string keys in a private SharedPreferences file, behind a global
 * switch that is off by default; while off, reads give an empty string and writes are dropped.
 */
package com.taobao.message.datasdk.ext.wx.net.dns;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.message.datasdk.ext.wx.utils.SysUtil;

public class DnsCache {
    public static final String DNS_INFO = "dnsInfo";
    public SharedPreferences sharedPrefences;
    public static volatile DnsCache intance;
    public static boolean enableDNSCache = false;
    /**
     * Preferences stay null if no application is available yet, so every read and write on this
     * instance is then a no-op.
     */
    public DnsCache(){
        if(SysUtil.getApplication()!=null){
            sharedPrefences = SysUtil.getApplication().getSharedPreferences(DNS_INFO, Context.MODE_PRIVATE);
        }
    }

    /**
     * Double-checked locking; the volatile field lets other threads see the fully built instance.
     */
    public static DnsCache getInstance(){
        if (intance == null) {
            synchronized (DnsCache.class) {
                if (intance == null) {
                    intance = new DnsCache();
                }
            }
        }
        return intance;

    }

    /**
     * An empty result also means the key is absent.
     */
    public String getDnsCache(String dnsInfoKey){
        if(sharedPrefences!=null&& enableDNSCache){
            return sharedPrefences.getString(dnsInfoKey,"");
        }
        return "";
    }

    public void saveDnsCache(String key , String value){
        if(sharedPrefences != null && enableDNSCache){
            SharedPreferences.Editor editor = sharedPrefences.edit();
            editor.putString(key , value);
            // apply updates memory now and writes to disk in the background.
            editor.apply();
        }
    }

}
