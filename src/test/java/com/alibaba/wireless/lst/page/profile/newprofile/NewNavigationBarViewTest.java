package com.alibaba.wireless.lst.page.profile.newprofile;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.alibaba.wireless.lst.page.profile.data.NavigationBarMenu;
import com.alibaba.wireless.lst.page.profile.data.ProfileModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The profile's navigation bar shows each side's menus, also when the answer gives no count of
 * right icons that stay shown.
 */
@RunWith(RobolectricTestRunner.class)
public class NewNavigationBarViewTest {

    private static NavigationBarMenu menu(String type) {
        NavigationBarMenu menu = new NavigationBarMenu();
        menu.type = type;
        menu.label = type;
        return menu;
    }

    @Test
    public void bothSidesShowTheirMenusWhenTheShowCountIsMissing() {
        ProfileModel.NavigationBar bar = new ProfileModel.NavigationBar();
        bar.leftHeadMenuList = Arrays.asList(menu("scan"));
        bar.rightHeadMenuList = Arrays.asList(menu("setting"), menu("message"));
        NewNavigationBarView left = new NewNavigationBarView(RuntimeEnvironment.getApplication());
        NewNavigationBarView right = new NewNavigationBarView(RuntimeEnvironment.getApplication());
        left.setVisibility(View.GONE);
        right.setVisibility(View.GONE);

        left.bind(bar, NewNavigationBarView.TYPE_LEFT);
        right.bind(bar, NewNavigationBarView.TYPE_RIGHT);

        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(1, left.adapter.getItemCount());
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(2, right.adapter.getItemCount());
    }
}
