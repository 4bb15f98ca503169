package com.alibaba.wireless.lst.im.mtop;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for the profiles of group members: shop owners and other users are sent in separate lists.
 */
public class MtopGroupMemberProfileRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.lst.im.queryGroupMemberProfiles";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;
    public List<String> userIds = null;
    public List<String> ownerUids = null;
}
