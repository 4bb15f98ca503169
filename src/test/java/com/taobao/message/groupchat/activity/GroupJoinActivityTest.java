package com.taobao.message.groupchat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.datasdk.facade.inter.IGroupServiceFacade;
import com.taobao.message.groupchat.R;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The group join page: a user who is not in the group sees its name and member grid, and the join
 * button joins the signed-in user to the group and leaves the page for the chat; a member goes on
 * to the chat at once, and a refused join stays on the page with a toast.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJoinActivityTest {

    private final List<Object[]> joins = new ArrayList<>();
    private List<Target> groupMembers = Arrays.asList(Target.obtain("3", "2002"), Target.obtain("3", "2003"));
    private boolean joinResult = true;
    private boolean noGroup;

    @Before
    public void setUp() {
        AccountContainer.getInstance().putAccount(TaoIdentifierProvider.getIdentifier(), new TestAccount());
        IDataSDKServiceFacade facade = proxy(IDataSDKServiceFacade.class, (p, m, a) -> {
            if ("getGroupService".equals(m.getName())) {
                return proxy(IGroupServiceFacade.class, (p2, m2, a2) -> {
                    if ("listGroupWithGroupIds".equals(m2.getName())) {
                        Group group = new Group();
                        group.targetId = ((List<Target>) a2[0]).get(0).getTargetId();
                        group.displayName = "Fans of g-7";
                        group.members = groupMembers;
                        ((DataCallback<List<Group>>) a2[2]).onData(noGroup ? Collections.<Group>emptyList() : Collections.singletonList(group));
                    }
                    return null;
                });
            }
            if ("getGroupMemberService".equals(m.getName())) {
                return proxy(IGroupMemberServiceFacade.class, (p2, m2, a2) -> {
                    if ("listGroupAllMembersWithGroupId".equals(m2.getName())) {
                        // the members come in chunks, each of which adds to those before
                        DataCallback<List<GroupMember>> callback = (DataCallback<List<GroupMember>>) a2[3];
                        callback.onData(Collections.singletonList(member("2002", "Ann")));
                        callback.onData(Collections.singletonList(member("2003", "Bo")));
                    } else if ("joinGroup".equals(m2.getName())) {
                        joins.add(a2);
                        ((DataCallback<Boolean>) a2[3]).onData(joinResult);
                    }
                    return null;
                });
            }
            return null;
        });
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(), "im_cc", facade);
    }

    @After
    public void tearDown() {
        GlobalContainer.getInstance().unregister(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(), "im_cc");
        AccountContainer.getInstance().removeAccount(TaoIdentifierProvider.getIdentifier());
    }

    @Test
    public void nonMemberSeesGroupAndJoins() {
        Intent intent = new Intent().putExtra("groupId", "g-7");
        GroupJoinActivity activity = Robolectric.buildActivity(GroupJoinActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Fans of g-7", ((TextView) activity.findViewById(R.id.group_head_name)).getText().toString());
        assertEquals("群组信息(2)", ((TextView) activity.findViewById(R.id.group_bar_name)).getText().toString());
        assertEquals("2人", ((TextView) activity.findViewById(R.id.overview_summary)).getText().toString());
        RecyclerView grid = activity.findViewById(R.id.overview_content_list);
        assertEquals(2, grid.getAdapter().getItemCount());

        activity.findViewById(R.id.group_config_join).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, joins.size());
        Target user = (Target) joins.get(0)[0];
        assertEquals("3", user.getTargetType());
        assertEquals("4040", user.getTargetId());
        assertEquals("g-7", ((Target) joins.get(0)[1]).getTargetId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void memberGoesStraightToChatAndFailedJoinStaysWithToast() {
        groupMembers = Arrays.asList(Target.obtain("3", "2002"), Target.obtain("3", "4040"));
        Intent intent = new Intent().putExtra("groupId", "g-7");
        GroupJoinActivity member = Robolectric.buildActivity(GroupJoinActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(member.isFinishing());
        assertEquals("", ((TextView) member.findViewById(R.id.group_head_name)).getText().toString());

        groupMembers = Collections.singletonList(Target.obtain("3", "2002"));
        joinResult = false;
        GroupJoinActivity other = Robolectric.buildActivity(GroupJoinActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        other.findViewById(R.id.group_config_join).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, joins.size());
        assertFalse(other.isFinishing());
        assertEquals("加群失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, other.findViewById(R.id.group_chat_progressLayout).getVisibility());
    }

    @Test
    public void unknownGroupShowsToastAndHidesMask() {
        noGroup = true;
        GroupJoinActivity activity = Robolectric.buildActivity(GroupJoinActivity.class, new Intent().putExtra("groupId", "g-0")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("获取群信息失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.group_chat_progressLayout).getVisibility());
    }

    private static GroupMember member(String id, String nick) {
        GroupMember member = new GroupMember();
        member.targetId = id;
        member.nickName = nick;
        return member;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(GroupJoinActivityTest.class.getClassLoader(), new Class[]{type}, handler);
    }

    private static class TestAccount implements IAccount {
        @Override public long getUserId() { return 4040L; }
        @Override public String getLongNick() { return null; }
        @Override public String nick() { return "join-test"; }
        @Override public String prefix() { return null; }
        @Override public int getTargetType() { return 0; }
        @Override public Map<String, Object> getExtMap() { return null; }
        @Override public String getAvtorUrl() { return null; }
        @Override public boolean isLogin(String action, String subKey) { return true; }
        @Override public boolean checkKickOff(String action, String subKey) { return false; }
    }
}
