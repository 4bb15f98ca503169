package com.alibaba.wireless.lst.msgcenter.repository.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Removes a whole message group.
 */
public class removeByGroupIdRequest implements IMTOPDataObject {
    public String groupId;

    public removeByGroupIdRequest(String groupId) {
        this.groupId = groupId;
    }
}
