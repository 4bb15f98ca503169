/*
 * Turns a menu group into list items for the profile page. When not logged in, a header comes
 * first. The filtered menus are then cut into rows of four, or five for the "order" group, and
 * each row becomes one ProfileItem with a weight sum.
 */
package app.profile.home;

import com.alibaba.wireless.lst.page.profile.MenuHeader;
import com.alibaba.wireless.lst.page.profile.ProfileItem;
import com.alibaba.wireless.lst.page.profile.data.Menu;
import com.alibaba.wireless.lst.page.profile.data.MenuGroup;

import app.util2.CollectionUtils;

import java.util.LinkedList;
import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class MenuItemsBuilder {
    public List<AbstractFlexibleItem> items;

    public MenuItemsBuilder(List<AbstractFlexibleItem> items) {
        this.items = items;
    }

    /**
     * The header is added before the empty check, so a logged-out empty group still gets its
     * header.
     */
    public void build(MenuGroup menuGroup, boolean isLogin) {
        if (!isLogin) {
            items.add(new MenuHeader(menuGroup));
        }

        int span = 4;
        if ("order".equals(menuGroup.type)) {
            span = 5;
        }

        if (CollectionUtils.isEmptyCollection(menuGroup.content)) {
            return;
        }

        List menuInGroup = filterMenus(menuGroup.content, isLogin);
        // Rounds up: 7 menus with span 4 give 2 rows, holding 4 and then 3.
        int rows = menuInGroup.size() % span == 0 ? menuInGroup.size() / span : menuInGroup.size() / span + 1;

        int startIndex = 0;
        for (int row = 0; row < rows; row++) {
            List rowMenus;
            // Only the last row can be short; subList returns views backed by the filtered list.
            if (startIndex + span > menuInGroup.size()) {
                rowMenus = menuInGroup.subList(startIndex, menuInGroup.size());
            } else {
                rowMenus = menuInGroup.subList(startIndex, startIndex + span);
            }
            ProfileItem item = new ProfileItem(rowMenus);

            // A short "order" row uses its own size as the weight sum, so 3 menus share the row;
            // other groups keep span even on a short row.
            if ("order".equals(menuGroup.type)) {
                if (rowMenus.size() < span) {
                    item.setWeightSum(rowMenus.size());
                } else {
                    item.setWeightSum(span);
                }
            } else {
                item.setWeightSum(span);
            }
            items.add(item);
            startIndex += span;
        }
    }

    /**
     * Null entries are always skipped. When not logged in, entries are kept up to and including
     * the first "more" entry, case-insensitive; when logged in, every "more" entry is left out and
     * the rest are kept.
     */
    public final List filterMenus(List<Menu> content, boolean isLogin) {
        List<Menu> filteredList = new LinkedList<>();
        if (!isLogin) {
            if (CollectionUtils.isEmptyCollection(content)) {
                return filteredList;
            }
            for (Menu menu: content) {
                if (menu == null) {
                    continue;
                }
                filteredList.add(menu);
                if (menu.type != null && menu.type.equalsIgnoreCase("more")) {
                    //之后menu都不要添加进去了
                    return filteredList;
                }
            }
        } else {
            if (CollectionUtils.isEmptyCollection(content)) {
                return filteredList;
            }
            for (Menu menu: content) {
                if (menu == null) {
                    continue;
                }
                if (menu.type != null && menu.type.equalsIgnoreCase("more")) {
                    continue;
                }
                filteredList.add(menu);
            }
        }
        return filteredList;
    }
}
