/*
 * Hands one member list to BaseController both as the default data and as the search source, where
 * it is keyed under "0", with provider type "im_cc".
 */
package com.taobao.message.groupchat.compat.groupmember;

import com.taobao.message.chat.component.forward.BaseController;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class GroupMemberListController extends BaseController {
    public List<Object> mGroupMemberList;

    public final static String TAG = "GroupMemberListController";
    public GroupMemberListController(List<Object> groupMemberList) {
        this.mGroupMemberList = groupMemberList;
    }

    @Override
    public ConcurrentHashMap<String, List<Object>> generateDataForSearch()  {
        ConcurrentHashMap<String, List<Object>> map = new ConcurrentHashMap<>();
        // The same list object goes into the map and is returned as default data, so changes to it
        // show in both.
        map.put("0", mGroupMemberList);
        return map;
    }

    @Override
    public List<Object> setDefaultData() {

        return mGroupMemberList;
    }

    @Override
    public String getProviderType() {

        return "im_cc";
    }
}
