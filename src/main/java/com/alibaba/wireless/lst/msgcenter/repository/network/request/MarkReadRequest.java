package com.alibaba.wireless.lst.msgcenter.repository.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Marks one message read.
 */
public class MarkReadRequest implements IMTOPDataObject {
    public String messageId;

    public MarkReadRequest(String messageId) {
        this.messageId = messageId;
    }
}
