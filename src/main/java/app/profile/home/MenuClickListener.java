/*
 * Handles a tap on a menu entry. It sends a click hit, refuses with a toast outside the entry's
 * service hours, then either posts an IndexedLabel event for "more" entries or opens the entry's
 * link. Finally it clears the entry's red dot when the server allows the app to do so.
 */
package app.profile.home;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.wireless.lst.page.profile.MenuItem;
import com.alibaba.wireless.lst.page.profile.R;
import com.alibaba.wireless.lst.page.profile.data.Menu;

import app.event2.EventBus2;
import app.feedback.ToastUtils2;
import app.log.Logger2;
import app.profile.menu.IndexedLabel;
import app.service2.Services;
import app.util3.AppContext;
import app.profile.home.track.MenuTracker;

import java.util.Calendar;

public class MenuClickListener implements View.OnClickListener {

    public Menu menu;

    public MenuClickListener(Menu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        MenuTracker.trackClick(menu);
        // Current time as hhmm: 14:05 gives curTime 1405.
        Calendar cal = Calendar.getInstance();
        int weekDay = cal.get(Calendar.DAY_OF_WEEK);
        int hour24 = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        // 周一到周五
        boolean isWrokday = weekDay >= Calendar.MONDAY && weekDay <= Calendar.FRIDAY;
        int curWeek = isWrokday ? 1 : 0;
        int curTime = hour24 * 100 + min;
        //服务时间
        String serviceTime = menu.serviceTime;
        //服务时间
        if (serviceTime != null && !serviceTime.isEmpty()) {
            // serviceTime is start,end in hhmm form; with "900,1800", taps are accepted on
            // weekdays from 09:00 up to but not including 18:00.
            String[] split = serviceTime.split(",");
            int startTime = Integer.parseInt(split[0]); //服务开始时间点
            int endTime = Integer.parseInt(split[1]); //服务结束时间点
            if (curWeek == 0 || curTime < startTime || curTime >= endTime) {
                ToastUtils2.makeToast(view.getContext(), AppContext.getApplication().getResources().getString(R.string.profile_not_in_service_period));
                return;
            }
        }

        // A "more" entry posts its link and its hash code as an event for other subscribers
        // instead of navigating.
        if ("more".equals(menu.type)) {
            EventBus2.getDefault().post(IndexedLabel.class, new IndexedLabel(menu.link, menu.hashCode()));
        } else {
            //点击处理
            Services.getNavigationService().openUri(view.getContext(), Uri.parse(menu.link));
        }

        //处理有红点逻辑
        try {
            // Red-dot handling runs after navigation; it posts status 0 for this menu type and
            // clears the stored status.
            if (hasRedDot()) {
                EventBus2.getDefault().post(MenuStatusEvent.class, new MenuStatusEvent(0, menu.type));
                MenuItem.ClearMenuStatus.clearMenuStatus(menu.type);
            }
        } catch (NumberFormatException e) {
            Logger2.info("MenuClickListener", "menu->redCount not a number");
        }
    }

    /**
     * True only when remindFlag exists, clearBizStatusByApp is exactly "true" and bizStatus parses
     * to a number above zero, so "3" counts while "0" and "abc" do not.
     */
    public final boolean hasRedDot() {
        if (menu.remindFlag == null) {
            return false;
        }
        //不需要消红点
        if (!TextUtils.equals("true", menu.remindFlag.clearBizStatusByApp)) {
            return false;
        }
        //有红点
        try {
            int bazStatus = Integer.parseInt(menu.remindFlag.bizStatus);
            if (bazStatus > 0) {
                return true;
            }
        } catch (NumberFormatException e) {
            Logger2.trace("MenuClickListener", "menu->redCount not a number");
        }
        return false;
    }
}
