package com.taobao.message.chat.page.foward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.forward.ForwardingData;
import com.taobao.message.groupchat.groupat.GroupAtActivity;
import com.taobao.message.groupchat.groupat.GroupAtController;
import com.taobao.message.groupchat.groupat.MessageBoxShareContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * The group @ picker opens from its route with the group's members, lists them (groups without
 * a code are left out) and answers the chosen member to the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupAtPageTest {

    @Before
    public void setUp() {
        GroupAtController.isSetData = false;
    }

    private static MessageBoxShareContact contact(int type, String id, String name, String ccode) {
        MessageBoxShareContact contact = new MessageBoxShareContact();
        contact.setContactType(type);
        contact.setUserId(id);
        contact.setDisplayName(name);
        contact.setCcode(ccode);
        contact.setHeadUrl("https://img.example/" + name + ".png");
        return contact;
    }

    private Intent openFromRoute(ArrayList<MessageBoxShareContact> members) {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putInt("controllerType", 1);
        bundle.putSerializable(GroupAtActivity.GROUP_MEMBER_LIST, members);

        assertTrue(Nav.from(chat).withExtras(bundle).forResult(2004).toUri("http://m.taobao.com/n/im/group/group_at"));

        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(2004, started.requestCode);
        return started.intent;
    }

    @Test
    public void theRouteOpensThePickerWithTheMembersAndAnswersTheChosenOne() {
        ArrayList<MessageBoxShareContact> members = new ArrayList<>();
        members.add(contact(1, "u1", "Alice", null));
        members.add(contact(2, null, "No code group", ""));
        members.add(contact(2, null, "Team", "ccode-team"));
        Intent intent = openFromRoute(members);

        GroupAtActivity page = Robolectric.buildActivity(GroupAtActivity.class, intent).setup().get();
        assertEquals(GroupAtActivity.class.getName(), intent.resolveActivity(page.getPackageManager()).getClassName());
        ListView list = page.findViewById(R.id.forward_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        assertEquals(2, list.getAdapter().getCount());
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.forward_item_name);
        assertEquals("Alice", first.getText().toString());
        assertEquals("选择提醒的人", page.getSupportActionBar().getTitle().toString());

        list.performItemClick(null, 1, 1);

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        ForwardingData chosen = shadowOf(page).getResultIntent().getParcelableExtra("msg_return_share_profile_card");
        assertNotNull(chosen);
        assertEquals("ccode-team", chosen.getCcCode());
        assertEquals("GP", chosen.getUserType());
    }

    @Test
    public void withoutUsableMembersThePickerStaysEmptyAndOpen() {
        ArrayList<MessageBoxShareContact> members = new ArrayList<>();
        members.add(contact(2, null, "No code group", null));

        GroupAtActivity page = Robolectric.buildActivity(GroupAtActivity.class, openFromRoute(members)).setup().get();
        ListView list = page.findViewById(R.id.forward_list);

        assertEquals(0, list.getAdapter().getCount());
        assertFalse(page.isFinishing());
    }
}
