package com.alibaba.wireless.lst.msgcenter.repository.network.request;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Removes the given messages of a group.
 */
public class removeByMsgIdRequest implements IMTOPDataObject {
    public String groupId;
    public ArrayList<String> messageIds;

    public removeByMsgIdRequest(String groupId, ArrayList<String> messageIds) {
        this.groupId = groupId;
        this.messageIds = messageIds;
    }
}
