package com.alibaba.wireless.lst.msgcenter.repository.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Marks one message read.
 */
public class MarkReadRequest implements IMTOPDataObject {
    // The API name is this build's own; see the README.
    public String API_NAME = "mtop.alibaba.lst.msgcenter.message.read";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;
    public String messageId;

    public MarkReadRequest(String messageId) {
        this.messageId = messageId;
    }
}
