/*
 * Holds the data for one menu entry: text, icons, sub-items, counters and selection state, plus a
 * callback that receives an id when something is selected. Apart from setSelectedIndex, the
 * getters only return fields, and every field is public and can be set directly.
 */
package d.c.f.e0.w.d.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.alibaba.wireless.widget.layout.MenuItem;

import java.util.ArrayList;

public class MenuEntry {
    public String title;
    public String hint;
    public String subtitle;
    public Drawable iconDrawable;
    public int id;
    public int status;
    public Bitmap icon;
    public ArrayList<MenuItem> items;
    public int count;
    public int selectedIndex;
    /**
     * 0 shows the entry as text in a title bar, any other value as an image.
     */
    public int menuType;
    public float scale;
    public MenuEntry.MenuSelectListener listener;

    public interface MenuSelectListener {
        void onSelected(int id);
    }

    public MenuEntry() {
    }

    /**
     * Sets status to 1 whatever menuStatus is. All fields not covered here keep their defaults:
     * null, 0 or 0.0.
     */
    public MenuEntry(String menu, int menuId, int menuStatus, MenuEntry.MenuSelectListener menuSelectListener) {
        this.title = menu;
        this.id = menuId;
        this.status = 1;
        this.listener = menuSelectListener;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public String getTitle() {
        return title;
    }

    public MenuEntry.MenuSelectListener getListener() {
        return listener;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Any int is stored as given.
     */
    public void setSelectedIndex(int i) {
        this.selectedIndex = i;
    }

    public int getMenuType() {
        return menuType;
    }
}
