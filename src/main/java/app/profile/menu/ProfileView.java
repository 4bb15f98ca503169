/*
 * Callbacks a profile screen implements: updating the navigation bar, showing or extending the
 * menu list, loading indicators, reloading, scrolling to an index and resetting.
 */
package app.profile.menu;

import com.alibaba.wireless.lst.page.profile.data.MenuGroup;
import com.alibaba.wireless.lst.page.profile.data.ProfileModel;

import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public interface ProfileView {
	void updateNavigationBar(ProfileModel.NavigationBar navigationBar);
	void clickToReload();
	void showMenus(List<AbstractFlexibleItem> list);
	void loadMoreMenu(MenuGroup menu, String url);
	void showNetResult(String taobaoAuth, int count);
	void scrollToAnchorView(int index);
	String getNotchExtraHeight();
	void loading();
	void stopLoading();
	void reset();

    // 数据变更，通知视图刷新
    void dataChanged();
}
