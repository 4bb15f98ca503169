package com.alibaba.wireless.message;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.wireless.lst.garsavex.GarsaVex;
import com.alibaba.wireless.lst.im.fragment.IMConversationAdapter;
import com.alibaba.wireless.lst.im.fragment.IMConversationFragment;
import com.alibaba.wireless.lst.im.model.IMConversation;
import com.alibaba.wireless.lst.msgcenter.repository.model.MessageGroup;
import com.alibaba.wireless.lst.msgcenter.ui.group.MessageGroupAdapter;
import com.alibaba.wireless.lst.msgcenter.ui.group.MessageGroupFragment;
import com.alibaba.wireless.lst.msgcenter.ui.message.UserMessageFragment;
import com.alibaba.wireless.lstretailer.R;
import com.alibaba.wireless.widget.TabFragment;

import java.util.ArrayList;

import app.account.UserManager;
import app.chat.launcher.ImChatService;
import app.chat.launcher.ImManager;
import app.service3.ServiceManager;

/**
 * The main screen's message tab (HomeFragmentManager's tab 4): the message center's groups
 * (MessageGroupFragment); a group opens its messages (UserMessageFragment) in the tab, and back
 * returns to the groups. A signed-in user's conversations (IMConversationFragment: the message
 * SDK's list through ImManager) show above the groups; a conversation opens its chat.
 */
public class MessageFragment extends TabFragment {

    public MessageGroupFragment mGroupFragment;

    /** The conversation list while a user is signed in, else null. */
    public IMConversationFragment mConversationFragment;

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
        showConversations();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showConversations();
        }
    }

    /**
     * Signed in, the tab shows the user's conversations; signed out it shows none (IMJob starts the
     * IM for a user who signs in and resets it when the user signs out). Checked each time the tab
     * is shown.
     */
    public void showConversations() {
        UserManager userManager = ServiceManager.get(UserManager.class);
        boolean signedIn = userManager != null && userManager.isLogin();
        if (signedIn == (mConversationFragment != null)) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (signedIn) {
            Fragment restored = getChildFragmentManager().findFragmentById(R.id.message_tab_conversations);
            mConversationFragment = restored instanceof IMConversationFragment
                    ? (IMConversationFragment) restored : IMConversationFragment.newInstance();
            mConversationFragment.setOnItemClickListener(new IMConversationAdapter.ConversationClickListener() {
                @Override
                public void onConversationClick(IMConversation conversation) {
                    openConversation(getActivity(), conversation.conversationCode);
                }
            });
            if (restored != mConversationFragment) {
                transaction.add(R.id.message_tab_conversations, mConversationFragment);
            }
        } else {
            transaction.remove(mConversationFragment);
            mConversationFragment = null;
        }
        transaction.commitAllowingStateLoss();
    }

    /** Shows the group's messages over the group list (and the conversations). */
    public void openGroup(String groupId) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.message_tab_container, UserMessageFragment.newInstance(groupId));
        Fragment conversations = getChildFragmentManager().findFragmentById(R.id.message_tab_conversations);
        if (conversations != null) {
            transaction.hide(conversations);
        }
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

    /**
     * Opens the conversation's chat through the IM navigator (IMJob registers it); false while no
     * navigator is registered.
     */
    public static boolean openConversation(Context context, String conversationCode) {
        ImChatService.ImNavigator navigator = ImManager.getInstance().service().getNavigator();
        if (navigator == null || context == null || TextUtils.isEmpty(conversationCode)) {
            return false;
        }
        navigator.openChat(context, conversationCode);
        return true;
    }

    /**
     * The "IMC" GarsaVex plugin of the message tab (GarsaVexPluginJob registers it). No line of
     * the program names an action of it, so each call is answered with an error.
     */
    public static class TabTinyPlugin implements GarsaVex.PluginExecutor {

        @Override
        public void execute(Context context, String action, String args, PluginCallback callback) {
            callback.onError("");
        }

        @Override
        public void release() {
        }
    }
}
