package com.alibaba.wireless.lst.msgcenter.repository.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Lists one page of the messages of a group.
 */
public class ListUserMessageRequest implements IMTOPDataObject {
    // The API name is this build's own; see the README.
    public String API_NAME = "mtop.alibaba.lst.msgcenter.message.list";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;
    public String groupId;
    public int pageNo;
    public int pageSize;

    public ListUserMessageRequest(String groupId, int pageNo, int pageSize) {
        this.groupId = groupId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }
}
