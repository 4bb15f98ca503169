package com.alibaba.wireless.lst.msgcenter.repository.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Lists one page of the messages of a group.
 */
public class ListUserMessageRequest implements IMTOPDataObject {
    public String groupId;
    public int pageNo;
    public int pageSize;

    public ListUserMessageRequest(String groupId, int pageNo, int pageSize) {
        this.groupId = groupId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }
}
