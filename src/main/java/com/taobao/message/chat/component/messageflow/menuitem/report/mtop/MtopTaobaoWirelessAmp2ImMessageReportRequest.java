package com.taobao.message.chat.component.messageflow.menuitem.report.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The request that reports messages of a conversation (ReportMenuPlugin): the reported sender
 * ("targetId#targetType"), the conversation, the message ids as a JSON array and the channel
 * ("amp2", or "ding_paas" for the im_bc channel), signed with the channel's MTOP access key and
 * secret. No line names the API, so it is left empty and the request fails when sent.
 */
public class MtopTaobaoWirelessAmp2ImMessageReportRequest implements IMTOPDataObject {
    public String API_NAME = "";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;

    public String accessKey;
    public String accessSecret;
    public String senderAccount;
    public String sessionViewId;
    public String msgIds;
    public String msgChannel;
}
