package com.alibaba.wireless.lst.msgcenter.repository.network.request;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Removes the given messages of a group.
 */
public class removeByMsgIdRequest implements IMTOPDataObject {
    // The API name is this build's own; see the README.
    public String API_NAME = "mtop.alibaba.lst.msgcenter.message.remove";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;
    public String groupId;
    public ArrayList<String> messageIds;

    public removeByMsgIdRequest(String groupId, ArrayList<String> messageIds) {
        this.groupId = groupId;
        this.messageIds = messageIds;
    }
}
