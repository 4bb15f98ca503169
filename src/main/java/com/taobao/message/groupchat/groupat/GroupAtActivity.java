/*
 * Lets the user pick a group member to mention in a group chat and returns that choice to the
 * caller. The member list arrives as an intent extra and is handed to GroupAtController, which
 * builds the picker rows. Tapping a member row sets an OK result that carries the row's
 * ForwardingData under "msg_return_share_profile_card", then closes the screen.
 */
package com.taobao.message.groupchat.groupat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.taobao.message.chat.component.forward.BaseController;
import com.taobao.message.chat.component.forward.ForwardingData;
import com.taobao.message.chat.component.forward.MsgCenterForwardingDataObject;
import com.taobao.message.chat.page.foward.ForwardActivity;

import java.util.List;

/**
 * 群聊@页面
 */
public class GroupAtActivity extends ForwardActivity {

    public static final int GROUP_MEMBER_FORWARD = 1;


    public static final String GROUP_MEMBER_LIST = "groupMemberList";

    /**
     * Kept so initData can pass the member list to the same controller that initController
     * returned.
     */
    public GroupAtController mController;
    @Override
    public BaseController initController() {
        mController = new GroupAtController();
        return mController;
    }

    @Override
    public void initData(Intent intent) {
        // The extra is expected to be a serialized List of MessageBoxShareContact; the cast is
        // unchecked. If the extra is absent, null is passed on, and the controller turns it into
        // an empty list and reports failure.
        List<?> list = (List<?>)getIntent().getSerializableExtra(GROUP_MEMBER_LIST);
        mController.setGroupListData((List<MessageBoxShareContact>) list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate so the action bar already exists when the title is applied.
        getSupportActionBar().setTitle("选择提醒的人");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent,view,position,id);
        MsgCenterForwardingDataObject obj = null;
        // Title rows and any other non-member rows leave obj null, so the tap returns early and
        // the screen stays open.
        if(parent.getAdapter().getItem(position) instanceof MsgCenterForwardingDataObject){
            obj = (MsgCenterForwardingDataObject) parent.getAdapter().getItem(position);
        }
        ForwardingData data = obj==null?null:obj.getForwardingData();

        if (data == null) {
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // GroupAtFeature reads this same key when it receives the activity result.
        bundle.putParcelable("msg_return_share_profile_card", data);

        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();

    }

}
