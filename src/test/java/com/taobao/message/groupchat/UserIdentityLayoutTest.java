package com.taobao.message.groupchat;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;

import com.taobao.message.groupchat.compat.groupmember.UserIdentityLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A group member's badge: one role badge at a time (which hides the user tag); a user tag hides
 * the role badges and takes its name and text colour from the tag JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class UserIdentityLayoutTest {

    @Test
    public void showsOneRoleOrTheUserTag() {
        UserIdentityLayout layout = new UserIdentityLayout(RuntimeEnvironment.getApplication());

        layout.setUserTag("{\"name\":\"Top buyer\",\"tagcr\":\"#112233\"}");
        assertEquals(View.VISIBLE, layout.userTagTV.getVisibility());
        assertEquals("Top buyer", layout.userTagTV.getText().toString());
        assertEquals(Color.parseColor("#112233"), layout.userTagTV.getCurrentTextColor());

        layout.setIdentity(UserIdentityLayout.IDENTITY_ADMIN);
        assertEquals(View.VISIBLE, layout.adminTV.getVisibility());
        assertEquals(View.GONE, layout.ownerTV.getVisibility());
        assertEquals(View.GONE, layout.userTagTV.getVisibility());

        layout.setIdentity(0);
        assertEquals(View.GONE, layout.adminTV.getVisibility());
    }
}
