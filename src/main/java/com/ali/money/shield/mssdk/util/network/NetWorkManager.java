/*
 * Static entry point for the SDK's networking: it hands out one shared CloudRequestSender, which
 * is an MTopRequestSender, and passes the host's Mtop getter and environment mode on to
 * MtopManager. The getter is used only if it is set before MtopManager first creates its Mtop
 * instance, and the mode only if it is set before the first successful init. After that the
 * instance and its environment stay fixed.
 */
package com.ali.money.shield.mssdk.util.network;

import android.content.Context;

import com.ali.money.shield.mssdk.util.LogUtil;
import com.ali.money.shield.mssdk.util.network.mtop.MTopRequestSender;
import com.ali.money.shield.mssdk.util.network.mtop.MtopManager;

public class NetWorkManager {

    public static CloudRequestSender mSender;

    public static final String RESULT_CODE = "resultCode";
    public static final String VIRUS_INFO = "virusInfo";
    public static final String APP_RESULTS = "appResults";
    public static final String EXTRA_INFO = "extraInfos";
    public static final String NETWORK_TYPE = "mtop";

    /**
     * Creates the sender on the first call only; later calls return the same object and ignore
     * ctx.
     */
    public static CloudRequestSender getCloudRequestSender(Context ctx) {
        if(mSender == null){
            mSender = new MTopRequestSender(ctx);
        }
        return mSender;
    }

    public static void setClientGetter(Object getter){
        IMtopGetter mtopGetter;
        if( getter instanceof IMtopGetter){
            mtopGetter = (IMtopGetter)getter;
        }else{
            LogUtil.error("MS-SDK","setClientGetter : not IMtopGetter");
            RuntimeException e = new RuntimeException("wrong getter for network is passed to mssdk");
            mtopGetter = (IMtopGetter)getter;
        }
        MtopManager.setMtopGetter(mtopGetter);
    }

    public static void  setNetworkEnvMode(int mode){
        MtopManager.setEnvMode(mode);
    }
}
