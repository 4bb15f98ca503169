package app.profile.home.track;

import android.text.TextUtils;

import com.alibaba.wireless.lst.page.profile.data.Menu;

import app.tracking2.PageTracker;

/**
 * Tracks a click on a menu of the "my" page: a click hit of Page_LST_mypage named by the menu's
 * control name, with its title and link; a menu without a control name is tracked by its link.
 */
public class MenuTracker {

    public static void trackClick(Menu menu) {
        if (menu == null) {
            return;
        }
        if (TextUtils.isEmpty(menu.ctrlName)) {
            ClickTracker.track(menu.link);
            return;
        }
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(ClickTracker.PAGE_NAME);
        hitBuilder.setControlName(menu.ctrlName);
        hitBuilder.putProperty("title", menu.title);
        hitBuilder.putProperty("url", menu.link);
        hitBuilder.send2();
    }
}
