/*
 * Turns a loaded menu group into list items and passes them to the view, then signals completion
 * either way. Items are built as for a logged-in user, so no header is added and "more" entries
 * are left out. A null group is shown as a single empty placeholder row.
 */
package app.profile.home;

import com.alibaba.wireless.lst.page.profile.data.MenuGroup;

import java.util.ArrayList;
import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

import rx.subscriptions.CompositeSubscription;

public class MenuPresenterImpl implements MenuPresenter {
    public CompositeSubscription subscriptions = new CompositeSubscription();
    public MenuView menuView;

    public MenuPresenterImpl(MenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onMenuGroupLoaded(String event, MenuGroup menuGroup) {
        List<AbstractFlexibleItem> items = new ArrayList<>();
        if (menuGroup != null) {
            MenuItemsBuilder builder = new MenuItemsBuilder(items);
            // Passing true builds no header and drops any "more" entry.
            builder.build(menuGroup, true);
            menuView.update(items);
        }else {
            items.add(new EmptyMenuItem());
            menuView.update(items);
        }
        menuView.complete();
    }

    @Override
    public void destroy() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }
}
