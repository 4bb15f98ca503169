package com.alibaba.wireless.lst.page.profile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "my" page's full menu list: a menu group passed in by its "more" link, shown in rows. */
@RunWith(RobolectricTestRunner.class)
public class ExpandMenuActivityTest {

    private ExpandMenuActivity open(String uri, String menuGroupJson) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpandMenuActivity.class);
        intent.setData(Uri.parse(uri));
        if (menuGroupJson != null) {
            intent.putExtra("menuGroup", menuGroupJson);
        }
        return Robolectric.buildActivity(ExpandMenuActivity.class, intent).setup().get();
    }

    @Test
    public void opensWithTheGroupTitleAndItsMenusInRowsOfFour() {
        String group = "{\"type\":\"tools\",\"header\":{\"title\":\"常用工具\"},\"content\":["
                + "{\"title\":\"a\",\"link\":\"router://a\"},{\"title\":\"b\",\"link\":\"router://b\"},"
                + "{\"title\":\"c\",\"link\":\"router://c\"},{\"title\":\"d\",\"link\":\"router://d\"},"
                + "{\"title\":\"e\",\"link\":\"router://e\"}]}";
        ExpandMenuActivity activity = open("router://expand_menu?type=tools&spm=a.b", group);

        TextView title = activity.findViewById(R.id.activity_expand_menu_title);
        assertEquals("常用工具", title.getText().toString());
        RecyclerView list = activity.findViewById(R.id.activity_expand_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, list.getChildCount());
        assertEquals("tools", activity.type);
    }

    @Test
    public void withoutAGroupItShowsTheEmptyRowAndTheTitleFromTheLink() {
        ExpandMenuActivity activity = open("router://expand_menu?__showtitle__=" + Uri.encode("全部工具"), null);

        TextView title = activity.findViewById(R.id.activity_expand_menu_title);
        assertEquals("全部工具", title.getText().toString());
        RecyclerView list = activity.findViewById(R.id.activity_expand_recycler);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("tools", activity.type);
    }

    @Test
    public void theNewMePageBuildsItsMenuList() {
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        com.alibaba.wireless.lst.page.profile.newprofile.NewProfilePage page = new com.alibaba.wireless.lst.page.profile.newprofile.NewProfilePage();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        org.junit.Assert.assertTrue(page.mRecyclerView != null || page.getView().findViewById(R.id.layout_container) != null);
    }
}
