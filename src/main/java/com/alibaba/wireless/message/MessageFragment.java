package com.alibaba.wireless.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.wireless.lst.msgcenter.repository.model.MessageGroup;
import com.alibaba.wireless.lst.msgcenter.ui.group.MessageGroupAdapter;
import com.alibaba.wireless.lst.msgcenter.ui.group.MessageGroupFragment;
import com.alibaba.wireless.lst.msgcenter.ui.message.UserMessageFragment;
import com.alibaba.wireless.lstretailer.R;
import com.alibaba.wireless.widget.TabFragment;

import java.util.ArrayList;

/**
 * The main screen's message tab (HomeFragmentManager's tab 4): the message center's groups
 * (MessageGroupFragment); a group opens its messages (UserMessageFragment) in the tab, and back
 * returns to the groups.
 */
public class MessageFragment extends TabFragment {

    public MessageGroupFragment mGroupFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_tab_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGroupFragment = MessageGroupFragment.newInstance(new ArrayList<MessageGroup>());
        mGroupFragment.setOnItemClickListener(new MessageGroupAdapter.OnMessageGroupClickListener() {
            @Override
            public void onMessageGroupClick(MessageGroup messageGroup) {
                if (messageGroup.group != null) {
                    openGroup(messageGroup.group.groupId);
                }
            }
        });
        getChildFragmentManager().beginTransaction()
                .replace(R.id.message_tab_container, mGroupFragment)
                .commitAllowingStateLoss();
    }

    /** Shows the group's messages over the group list. */
    public void openGroup(String groupId) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.message_tab_container, UserMessageFragment.newInstance(groupId));
        transaction.addToBackStack(groupId);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public String getPageName() {
        return "Page_LST_msg_center";
    }

    @Override
    public String getSpm() {
        return "";
    }

    @Override
    public String getEvneLorFragmentName() {
        return "MessageFragment";
    }
}
