/*
 * Turns finished-request statistics from the network lifecycle subject into ApmGodEye events. init
 * registers an observer that ignores anything but RequestStatistic. Entries without a url are
 * dropped; the rest carry url, msg and the full toString. They are reported by ret: 0 as an error,
 * 1 as a stage and anything else as an exception, under the name "<biz>_RESPONSE".
 */
package com.taobao.monitor.terminator.network;

import android.text.TextUtils;

import anet.channel.statist.RequestStatistic;

import com.taobao.monitor.terminator.ApmGodEye;
import com.taobao.network.lifecycle.Observer;
import com.taobao.network.lifecycle.Subject;

import java.util.HashMap;

public class TBNetworkMonitor {

    public static void init() {
        Subject.instance().register(new Observer() {
            @Override
            public void call(Object pojo) {
                if (pojo instanceof RequestStatistic) {
                    transformPojo2Events((RequestStatistic) pojo);
                }
            }
        });
    }

    public static void transformPojo2Events(RequestStatistic pojo) {
        if (pojo == null) {
            return;
        }
        String url = pojo.url;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("msg", pojo.msg);
        params.put("content", pojo.toString());
        String bizType = getSafeBiz(pojo.bizId);
        switch (pojo.ret) {
            case 0: //失败
                // The status code is passed in its string form, e.g. 404 becomes "404".
                ApmGodEye.onError("NETWORK", bizType, pojo.statusCode+"", params);
                break;
            case 1: //成功
                ApmGodEye.onStage("NETWORK", bizType, params);
                break;
            default:
                ApmGodEye.onException("NETWORK",bizType,pojo.statusCode+"",params);
        }

    }

    public static String getSafeBiz(String bizId) {
        // e.g. null gives "NoBiz_RESPONSE" and "mtop" gives "mtop_RESPONSE".
        return TextUtils.isEmpty(bizId) ? "NoBiz_RESPONSE" : bizId + "_RESPONSE";
    }


}
