/*
 * Receives ACCS service callbacks for the service id that ArtcAccsHandler maps to this class, and
 * moves each callback that matters onto AThreadPool. There, send results go to
 * ArtcAccsHandler.onSendError and responses to ArtcAccsHandler.onResponse. Pushed data goes to
 * ArtcAccsHandler.onData, except data for "artcconfig", which is decompressed, parsed as UTF-8
 * JSON and given to ArtcMediaClerk. The bind, unbind, connect, disconnect and anti-brush callbacks
 * do nothing.
 */
package com.taobao.artc.accs;

import com.alibaba.fastjson.JSON;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.artc.api.ArtcMediaClerk;
import com.taobao.artc.utils.AThreadPool;
import com.taobao.artc.utils.ArtcApiUT;
import com.taobao.artc.utils.ArtcDeviceInfo;
import com.taobao.artc.utils.ArtcLog;

import java.io.UnsupportedEncodingException;

/**
 * AccsService需要在manifest中声明。
 */
public class ArtcAccsService extends TaoBaseService{
    public final static String TAG = "ArtcAccs";

    /**
     * 绑定service回调
     * @param s
     * @param i
     * @param extraInfo
     */
    @Override
    public void onBind(String s, int i, ExtraInfo extraInfo) {
    }

    /**
     * 解绑service回调
     * @param s
     * @param i
     * @param extraInfo
     */
    @Override
    public void onUnbind(String s, int i, ExtraInfo extraInfo) {
    }

    /**
     * 发送消息回调
     * @param serviceId
     * @param dataId
     * @param errorCode
     * @param extraInfo
     */
    @Override
    public void onSendData(final String serviceId, final String dataId, final int errorCode, ExtraInfo extraInfo) {
        // Every errorCode, success included, is forwarded as a send error; the handler has to tell
        // outcomes apart by the code.
        AThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                ArtcLog.e(TAG, "onSendData, serviceId: " + serviceId + ", dataId: " + dataId + ", errorCode: " + errorCode);
                ArtcApiUT.commit("onSendData, serviceId: " + serviceId + ", dataId: " + dataId + ", errorCode: " + errorCode);
                ArtcAccsHandler.onSendError(serviceId, dataId, errorCode);
            }
        }, 0);

    }

    /**
     * 返回消息回调
     * @param serviceId
     * @param dataId
     * @param errorCode
     * @param response
     * @param extraInfo
     */
    @Override
    public void onResponse(final String serviceId, final String dataId, final int errorCode, final byte[] response, ExtraInfo extraInfo) {
        AThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The handler runs first, so a timeout resend is scheduled before this callback
                // logs; the response bytes are decoded with the platform default charset only for
                // the log.
                ArtcAccsHandler.onResponse(serviceId, dataId, errorCode, response);

                ArtcLog.e(TAG, "onResponse, serviceId: " + serviceId + ", dataId: " + dataId + ", errorCode: " + errorCode + ", response: ", response == null?"":new String(response));
                ArtcApiUT.commit("onResponse, serviceId: " + serviceId + ", dataId: " + dataId + ", errorCode: " + errorCode + ", channelId: " + ArtcAccsHandler.mChannelId);
            }
        }, 0);

    }

    /**
     * 推送消息回调
     * @param serviceId
     * @param userId
     * @param dataId
     * @param data
     * @param extraInfo
     */
    @Override
    public void onData(final String serviceId, final String userId, final String dataId, final byte[] data, ExtraInfo extraInfo) {

        AThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Config pushes are consumed here and never reach the signal handler or the logs
                // below; an empty decompression result is ignored.
                if(serviceId.equals("artcconfig")) {
                    byte[] decomData = ArtcDeviceInfo.decompress(data);
                    if (decomData.length > 0) {
                        try {
                            // The decompressed bytes are read as UTF-8 and must form a JSON object
                            // for parseObject.
                            ArtcMediaClerk.onData(JSON.parseObject(new String(decomData, "utf-8")));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ArtcAccsHandler.onData(serviceId, userId, dataId, data);
                    ArtcLog.e(TAG, "onData, serviceId: " + serviceId + ", userId: " + userId + ", dataId: " + dataId + ", channelId: " + ArtcAccsHandler.mChannelId);
                    ArtcApiUT.commit("onData, serviceId: " + serviceId + ", userId: " + userId + ", dataId: " + dataId + ", channelId: " + ArtcAccsHandler.mChannelId);
                }
            }
        }, 0);
    }

    @Override
    public void onConnected(ConnectInfo connectInfo) {
    }

    @Override
    public void onDisconnected(ConnectInfo connectInfo) {
    }

    @Override
    public void onAntiBrush(boolean b, ExtraInfo extraInfo) {

    }


    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
