/*
 * Turns a MenuGroup into flexible-list items appended to a list the caller owns: a header for
 * top-level groups, then rows of at most sizePerLine menus. filterMenus first trims the group's
 * menus, with different rules for top-level groups and sub groups. appendGroup then slices the
 * result into NewProfileItem rows and flags the last row.
 */
package app.profile.menu;

import android.text.TextUtils;

import app.util2.CollectionUtils;

import com.alibaba.wireless.lst.page.profile.data.Menu;
import com.alibaba.wireless.lst.page.profile.data.MenuGroup;
import com.alibaba.wireless.lst.page.profile.newprofile.NewMenuHeader;
import com.alibaba.wireless.lst.page.profile.newprofile.NewProfileItem;

import java.util.LinkedList;
import java.util.List;

import lib.adapter.flexible.items.AbstractFlexibleItem;

public class MenuItemBuilder {
    public List<AbstractFlexibleItem> items;
    public MenuItemBuilder(List<AbstractFlexibleItem> items) {
        this.items = items;
    }

    public void appendGroup(MenuGroup group) {
        appendGroup(group, false);
    }

    public void appendGroup(MenuGroup group, boolean isSubGroup) {
        if (!isSubGroup) {
            items.add(new NewMenuHeader(group));
        }
        int sizePerLine = 4;
        // sizePerLine defaults to 4 and falls back to 4 when the group's string is empty or fails
        // to parse.
        if (!TextUtils.isEmpty(group.sizePerLine)) {
            try {
                sizePerLine = Integer.parseInt(group.sizePerLine);
            } catch (Exception e) {
                sizePerLine = 4;
            }
        }
        if (!CollectionUtils.isEmptyCollection(group.content)) {
            List<Menu> menus = filterMenus(group.content, isSubGroup);
            int lineSize = 0;
            // lineSize is the ceiling of menus divided by sizePerLine. For example, 10 menus at 4
            // per line give 3 rows, [0,4), [4,8) and [8,10), and only the third row gets the
            // last-row flag.
            if (menus.size() % sizePerLine == 0) {
                lineSize = menus.size() / sizePerLine;
            } else {
                lineSize = menus.size() / sizePerLine + 1;
            }
            int start = 0;
            int end = 0;
            for (int i=0; i<lineSize; i++) {
                end = start + sizePerLine;
                NewProfileItem item = new NewProfileItem(menus.subList(start, end > menus.size() ? menus.size() : end), i == lineSize - 1, group.header == null?"":group.header.title);
                item.setWeightSum3(sizePerLine);
                items.add(item);
                start = end;
            }
        }
    }

    /**
     * Top-level groups keep non-null menus up to and including the first one whose type is "more"
     * in any case. Sub groups keep every non-null menu except those of that type. A null or empty
     * list gives an empty list.
     */
    public final List<Menu> filterMenus(List<Menu> menuList, boolean isSubGroup) {
        List<Menu> result = new LinkedList<>();
        if (!isSubGroup) {
            if (!CollectionUtils.isEmptyCollection(menuList)) {
                for (Menu menu : menuList) {
                    if (menu != null) {
                        result.add(menu);
                        if (menu.type != null && menu.type.equalsIgnoreCase("more")) {
                            return result;
                        }
                    }
                }
                return result;
            }
        } else if (!CollectionUtils.isEmptyCollection(menuList)) {
            for (Menu menu : menuList) {
                if (menu != null) {
                    if (!(menu.type != null && menu.type.equalsIgnoreCase("more"))) {
                        result.add(menu);
                    }
                }
            }
        }
        return result;
    }
}
