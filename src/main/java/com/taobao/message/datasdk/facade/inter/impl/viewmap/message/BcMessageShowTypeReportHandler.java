/*
 * Rewrites text messages (type 101) whose bizDataExt show_type equals the system-tip value into
 * system messages (type 106) that carry the same text. Only messages with status 0 are examined,
 * and each is changed in place, so the returned list is the same list that was passed in. The
 * account is looked up again on each call while it is still null.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.ext.wx.constant.WxEnum;
import com.taobao.message.datasdk.facade.message.newmsgbody.SystemMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashMap;
import java.util.List;

public class BcMessageShowTypeReportHandler{
    public static final String TAG = "BcMessageShowTypeReport";
    public IAccount account;
    public String identifier;
    public String bizType;
    public BcMessageShowTypeReportHandler(String identifier, String bizType) {
        account = AccountContainer.getInstance().getAccount(identifier);
        this.identifier = identifier;
        this.bizType = bizType;
    }



    public List<Message> handleReportShowTypeMessage(List<Message> messages){
        // The account may not exist yet when the handler is constructed, so the lookup is retried
        // here.
        if (account == null) {
            account = AccountContainer.getInstance().getAccount(identifier);
        }

        for (Message message : messages) {
            // Messages with any status other than 0 are left untouched.
            if (message.getStatus() != 0) {
                continue;
            }
            if(message.getMsgType() == 101){
                // The ext value is cast straight to a fastjson JSONObject, and getExt() is
                // dereferenced with no null check.
                JSONObject bizDataExt = (JSONObject) message.getExt().get("bizDataExt");
                if (bizDataExt == null) {
                    MessageLog.e(TAG, "bizDataExt is null:" + message.getCode());
                    continue;
                }
                // getIntValue yields 0 when show_type is absent, so such a message only converts
                // if the system-tip value is 0.
                int showType = bizDataExt.getIntValue("show_type");
                // 以系统提示展示的文本消息转换为系统消息
                if (showType == WxEnum.MessageShowType.SYSTEM_TIP.getValue()){
                    // The text is read from the original body before the type and data are
                    // replaced.
                    TextMsgBody textMsgBody = new TextMsgBody(message.getOriginalData(), message.getExt());
                    message.setMsgType(106);
                    // The new body starts from an empty map, so only the text content is carried
                    // over and other fields of the text body are dropped.
                    SystemMsgBody systemMsgBody = new SystemMsgBody(new HashMap<>());
                    systemMsgBody.setContent(textMsgBody.getText());
                    message.setOriginalData(systemMsgBody.getOriginData());

                }
            }
        }
        return messages;
    }
}
