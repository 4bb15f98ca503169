/*
 * Handles a remote log-upload command: uploadLog parses the JSON into a type and a name, asks
 * TLogFileUploader to upload that log, then sendFeedback echoes the command back. Feedback always
 * goes out as a tracking hit and, when an ACCS client is available, also as an ACCS message
 * prefixed with the user's id and name.
 */
package com.alibaba.wireless.lstretailer.tools;

import com.alibaba.fastjson.JSON;
import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.wireless.user.UserInfo;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.ACCSManager;
import com.taobao.tlog.adapter.TLogFileUploader;

import d.c.f.config.AccsClientHolder;
import app.tracking2.PageTracker;
import app.tracking2.PageTracker.HitBuilder;
import app.account.UserManager;
import app.service3.ServiceManager;
import app.util3.AppContext;

import java.util.HashMap;
import java.util.Map;

public class TLogUploader {

    @Pojo
    public static class Config {

        public String type;  // 类型

        /**
         * Passed as the separate name argument of uploadLogFile.
         */
        public String name;
    }

    /** Uploads the logs an ACCS command asks for; the same as uploadLog. */
    public static void upload(String data) {
        uploadLog(data);
    }

    /**
     * 请求查询此指令上报日志信息
     *
     * @param data 事件参数
     */
    public static void uploadLog(String data) {
        Config config = null;
        try {
            config = JSON.parseObject(data, Config.class);
        } catch (Exception e) {
            // A malformed command is reported with its raw data; config stays null, so nothing is
            // uploaded and no feedback is sent.
            HitBuilder hitBuilder = PageTracker.newCustomHit("TLogUploader");
            hitBuilder.setControlName("data_error");
            hitBuilder.putProperty("data", data);
            hitBuilder.send2();
        }
        if (null == config) {
            return;
        }
        Map<String, Object> props = new HashMap<String, Object>();
        props.put("type", config.type);

        TLogFileUploader
            .uploadLogFile(AppContext.getApplication(), props, config.name);

        // The feedback carries the requested type and name as JSON.
        sendFeedback(JSON.toJSONString(config));
    }

    /**
     * 发送请求反馈
     *
     * @param msg 信息
     */
    public static void sendFeedback(String msg) {
        // The tracking hit is sent before msg is rewritten below, so it carries the bare message.
        HitBuilder hitBuilder = PageTracker.newCustomHit("TLogUploader");
        hitBuilder.setControlName("uploadTLog");
        hitBuilder.putProperty("feedback", msg);
        hitBuilder.send2();
        // 通过ACCS发送反馈
        AccsClientHolder holder = ServiceManager
            .get(AccsClientHolder.class);
        // ACCS feedback needs both a registered holder and a client; without either, only the
        // tracking hit is sent.
        if (holder != null) {
            ACCSClient client = holder.getClient();
            if (client != null) {
                UserInfo userInfo = ServiceManager
                    .getOrCreate(UserManager.class)
                    .getUserInfo();
                // 封装的数据
                msg = userInfo.userId + "," + userInfo.userName + "," + msg;
                // The payload is userId,userName,message, for example
                // 12,name,{"name":"a","type":"b"}, encoded with the default charset.
                ACCSManager.AccsRequest request = new ACCSManager.AccsRequest(null, "lstretailer",
                    msg.getBytes(), null);
                client.sendData(request);
            }
        }
    }

}
