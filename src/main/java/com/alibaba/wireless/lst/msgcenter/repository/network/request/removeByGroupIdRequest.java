package com.alibaba.wireless.lst.msgcenter.repository.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Removes a whole message group.
 */
public class removeByGroupIdRequest implements IMTOPDataObject {
    // The API name is this build's own; see the README.
    public String API_NAME = "mtop.alibaba.lst.msgcenter.group.remove";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;
    public String groupId;

    public removeByGroupIdRequest(String groupId) {
        this.groupId = groupId;
    }
}
