/*
 * Turns a list of MessageBoxShareContact into picker rows and serves them as the default list and
 * the search source. setGroupListData must run first: until then setDefaultData and
 * generateDataForSearch return null. The isSetData flag is static, so it is shared by every
 * controller instance and stays true once any list has been set. After converting, the controller
 * tells forwardDataListener whether any rows resulted.
 */
package com.taobao.message.groupchat.groupat;

import android.text.TextUtils;

import com.taobao.message.chat.component.forward.BaseController;
import com.taobao.message.chat.component.forward.ForwardingData;
import com.taobao.message.chat.component.forward.MsgCenterForwardingDataObject;
import com.taobao.message.chat.component.forward.MsgCenterForwardingTitleDataObject;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * group @ data controller, will show group members
 */
public class GroupAtController extends BaseController {

    public final static String TAG = "MessageForwardController";
    public ConcurrentHashMap<String, List<Object>> mapForSearch;
    public List<Object> groupMemberList;

    public static boolean isSetData = false;

    public GroupAtController() {
        init();
    }

    /**
     * Null entries are skipped. Contact type 1 becomes a "CC" user keyed by user id. Type 2
     * becomes a "GP" group keyed by ccode, with a member-count label; for example, recordNum 12
     * gives "12人". Any other type gets only the common fields. The head image uses headUrl if
     * present, otherwise headIcon if positive, otherwise a fixed default image address. Elements
     * that are not MessageBoxShareContact throw ClassCastException.
     */
    private List<Object> change2ItemDataObject(List<?> list){
        List<Object> result = new ArrayList();
        if(list == null)
            return result;
        for(int i = 0; i < list.size(); i++){
            MessageBoxShareContact temp = (MessageBoxShareContact)list.get(i);
            ForwardingData dataTemp = new ForwardingData();
            if(temp == null)
                continue;
            if(temp.getContactType() == 1){
                dataTemp.setUserId(temp.getUserId());
                dataTemp.setUserType("CC");
            }
            if(temp.getContactType() == 2){
                // group entries without a ccode are skipped
                if(TextUtils.isEmpty(temp.getCcode())){
                    continue;
                }
                dataTemp.setCcCode(temp.getCcode());
                dataTemp.setUserType("GP");
                dataTemp.setTaoFriendName(temp.getRecordNum() + "人");
            }
            dataTemp.setName(temp.getDisplayName());
            dataTemp.setContactType(temp.getContactType());
            dataTemp.setNickName(temp.getNick());
            if(!TextUtils.isEmpty(temp.getHeadUrl())){
                dataTemp.setHeadUrl(temp.getHeadUrl());
            }else if(temp.getHeadIcon() > 0){
                dataTemp.setHeadIcon(temp.getHeadIcon());
            }else{
                dataTemp.setHeadUrl("http://gw.alicdn.com/tfscom/TB1R7JxIpXXXXXDXpXXazxJIVXX-144-144.png");
            }
            MsgCenterForwardingDataObject objTemp = new MsgCenterForwardingDataObject();
            objTemp.setForwardingData(dataTemp);
            result.add(objTemp);
            // A title row follows each entry that uses a local head icon. Only entries without a
            // headUrl and with headIcon above zero get one. GroupAtActivity ignores taps on these
            // rows.
            if(dataTemp.getHeadIcon() >0)
                result.add(new MsgCenterForwardingTitleDataObject());
        }
        return result;
    }

    @Override
    public List<Object> setDefaultData() {
        if(isSetData) {
            // The read-only view wraps the list current at call time. A later setGroupListData
            // assigns a new list and does not change a view already returned.
            return Collections.unmodifiableList(groupMemberList);
        }
        return null;
    }

    @Override
    public ConcurrentHashMap<String, List<Object>> generateDataForSearch() {
        if(isSetData) {
            // The map is reused across calls and cleared, so entries from an earlier list do not
            // linger.
            if (mapForSearch == null)
                mapForSearch = new ConcurrentHashMap<>();
            else
                mapForSearch.clear();

            if (groupMemberList != null) {
                // Every row sits under the single key "0", as the list produced by deepCopy rather
                // than groupMemberList itself.
                mapForSearch.put("0", MsgCenterForwardingDataObject.deepCopy(groupMemberList));
                if (MessageLog.isDebug())
                    MessageLog.d(TAG, "mapForSearch  list.size()=" + groupMemberList.size());
            }
            return  mapForSearch;
        }
        return null;
    }


    /**
     * forwardDataListener is dereferenced here, so it must be set before this call. isSetData
     * becomes true even when the list is empty.
     */
    public void setGroupListData(List<MessageBoxShareContact> list) {
        groupMemberList = change2ItemDataObject(list);
        isSetData = true;
        // change2ItemDataObject never returns null, so this branch depends on size alone. If every
        // entry was skipped (all null, or groups without a ccode), the failure callback fires.
        if(null != groupMemberList && groupMemberList.size() > 0) {
            forwardDataListener.getForwardDataSuccess(GroupAtActivity.GROUP_MEMBER_FORWARD);
            if(MessageLog.isDebug()) {
                MessageLog.d(TAG, "setGroupListData success");
            }
        } else {
            forwardDataListener.getForwardFailed("if you use @, you must set data firstly");
            if(MessageLog.isDebug()) {
                MessageLog.d(TAG, "setGroupListData failed");
            }
        }
    }

    @Override
    public String getProviderType() {
        return "im_cc";
    }

}
