/*
 * Tracks whether a network is usable: each connectivity-change broadcast reads the active network
 * and stores the answer in a static flag that any code can poll through isNetworkValid.
 */
package com.taobao.slide.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import slide.util.SlideLog;

/**
 * 
 * 网络状态改变时记录网络是否可用
 */
public class SlideReceiver extends BroadcastReceiver {

    /**
     * Starts true, so the network counts as usable until a broadcast says otherwise.
     */
    public static boolean networkValid = true;
    
    public static boolean isNetworkValid(){
        return networkValid; 
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                try {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // A null active network and one reported unavailable both count as no network.
                    networkValid = (networkInfo != null && networkInfo.isAvailable()) ? true : false;
                } catch (RuntimeException e) {
                    // The flag keeps its previous value when the system service throws.
                    SlideLog.error("Receiver","System UI crashed, ignoring attempt to change network state");
                }
            } else {
            	networkValid = false;
            }
            
            SlideLog.debug("Receiver","onReceive", "networkValid", networkValid);
        }

                
    }

}
