/*
 * Reports show and click steps of in-app notifications to a monitoring adapter as full-link
 * records. Each step method first checks the push bundle's "isPrint" sampling flag. If it is set,
 * the method builds a FullLinkParam that carries the message id in its tile extension and hands it
 * to the configured monitor provider. When no provider is configured, nothing is sent.
 */
package com.taobao.message.chat.notification;

import android.os.Bundle;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.FullLinkParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.TaoIdentifierProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * MessageF 全链路监控工具类
 */
public class InnerPushFullLink {

    public static String TAG = "InnerPushFullLink";

    /**
     * 全链路参数构建
     * @param mid messageId
     * @param ccode 业务code
     * @param operateId 操作ID 1:展示 2:点击
     * @param args 预留参数
     * @return FullLinkParam
     */
    public static FullLinkParam buildBaseFullLinkParam(String mid,String ccode,String operateId,String args){
        //用户ID
        IAccount account = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
        // The user id stays an empty string when no account exists for the current identifier.
        String userId = "";
        if (account != null) {
            userId = String.valueOf(account.getUserId());
        }
        //业务code
        if (ccode == null){
            ccode = "";
        }
        //传入的信息
        Map<String, Object> tileExt = new HashMap<>();
        Map<String, Object> infos = new HashMap<>();
        infos.put("mid", mid);
        tileExt.put("infos", infos);
        // The other positional builder values are fixed for every record; only ccode, operateId
        // and args change between calls. Device id and app key come from Env.
        FullLinkParam fullLinkParam = new FullLinkParam.Builder(4,
                ccode, "5", "1", operateId,
                args, "1000", 0)
                .userId(userId)
                .deviceId(Env.getUtdid())
                .appKey(Env.getAppKey("im_cc"))
                .tileExt(tileExt)
                .build();

        return fullLinkParam;
    }

    /**
     * 创建追踪ID
     * @return 追踪ID
     */
    public static String buildTraceId() {
        // A new random UUID string is made on each call, so no two trace ids are expected to
        // repeat.
        String uuid = UUID.randomUUID().toString();
        return uuid;
    }

    /**
     * 判断是否抽样
     * @param bundle
     * @return true :isPrint 为 "3"
     */
    public static boolean isSample(Bundle bundle){
        boolean sample = false;
        // A null bundle throws inside the try, is logged, and leaves sample false, so a missing
        // bundle means "not sampled".
        try {
            if ("3".equals(bundle.getString("isPrint"))) {
                sample = true;
            }
        }catch (Exception e){
            MessageLog.e(TAG,e.toString());
        }

        return sample;
    }

    /**
     * 通知点击步骤
     * @param mid
     * @param ccode
     * @param bundle
     */
    public static void notificationClickStep(String mid,String ccode,Bundle bundle){
        if (isSample(bundle)) {
            //透传给监控侧
            MonitorProvider mp = ConfigManager.getInstance().getMonitorAdapter();
            if (mp != null) {
                // Operate id "2" marks a click step; notificationShowStep uses "1" for a show
                // step.
                mp.fullLink(InnerPushFullLink.buildBaseFullLinkParam(mid,ccode,"2",""));
            }
        }
    }

    /**
     * 通知展示步骤
     * @param mid
     * @param ccode
     * @param bundle
     */
    public static void notificationShowStep(String mid,String ccode,Bundle bundle){
        if (isSample(bundle)) {
            //透传给监控侧
            MonitorProvider mp = ConfigManager.getInstance().getMonitorAdapter();
            if (mp != null) {
                mp.fullLink(InnerPushFullLink.buildBaseFullLinkParam(mid,ccode,"1",""));
            }
        }
    }
}
