package com.alibaba.wireless.lst.im.mtop;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for the profiles (name, avatar, role) of the chat targets, answered as a "model" list.
 */
public class MtopSessionProfileRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.lst.im.querySessionProfiles";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;
    public List<String> targetIds = null;
}
