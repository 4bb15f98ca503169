package com.alibaba.wireless.lst.page.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.trade.ordercollection.OrderCollectionActivity;
import com.alibaba.wireless.lstretailer.main.MainActivity;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;

import app.home.ProfileMenuBadgeManager;
import app.service2.StorageService;
import app.service3.ServiceManager;
import mtopsdk.mtop.intf.MtopStandIn;
import start.StartProgram;
import start.StartTest;

import java.util.ArrayList;
import java.util.List;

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
    public void theNewMePageBuildsItsMenuList() throws Exception {
        // A user signed in at launch: ProfileJob asks for the profile before the page exists.
        new StartTest().signOut();
        ProfileMenuBadgeManager.sInstance = null;
        try {
            MtopStandIn.put("mtop.alibaba.lstviot.resource.my.query", "1.0", "{\"floors\":["
                    + "{\"header\":{\"title\":\"我的订单\",\"subtitle\":\"全部订单\",\"link\":\"https://lst.m.1688.com/page/orderList.html\"},"
                    + "\"content\":[{\"title\":\"待付款\"},{\"title\":\"待收货\"}]}]}");
            Login.signIn("2200000001", "retailer", "sid-2200000001");
            StartTest.startLaunchJobs();
            // The launch's answer has come (the badge manager keeps it for the user) before the page exists.
            StorageService storage = ServiceManager.getOrCreate(StorageService.class);
            StartTest.await(() -> storage.getNamedPreferences("2200000001").get("profile_info_new") != null);
            OrangeConfig.getInstance().putConfig("lst_online_switch", "prifile_fragment_switch_v3", "true");
            OrangeConfig.getInstance().putConfig("lst_online_switch", "garsavex_me_tab_switch_v2", "true");
            MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            screen.mBottomTabs.getChildAt(3).performClick();
            View page = screen.findViewById(R.id.mainview_container);
            StartTest.await(() -> StartTest.texts(page).contains("待收货"));

            // The row's menus side by side, each on the screen.
            View pay = StartProgram.viewWithText(page, "待付款");
            View receive = StartProgram.viewWithText(page, "待收货");
            assertTrue(pay.isShown() && receive.isShown());
            int[] at = new int[2];
            receive.getLocationOnScreen(at);
            assertTrue(at[0] > 0 && at[0] < page.getWidth());
            // The group header's tap opens the group's link (the start flow may open its guide too).
            while (shadowOf(screen).getNextStartedActivity() != null) {
            }
            ((View) StartProgram.viewWithText(page, "全部订单").getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            List<String> opened = new ArrayList<>();
            for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
                opened.add(next.getComponent().getClassName() + " " + next.getDataString());
            }
            assertTrue(opened.contains(OrderCollectionActivity.class.getName() + " https://lst.m.1688.com/page/orderList.html"));
        } finally {
            ProfileMenuBadgeManager.sInstance = null;
            new StartTest().signOut();
        }
    }
}
