/*
 * Holds one menu entry's data: a title and optional subtitle, an icon as a drawable, bitmap or
 * resource id, a badge count, sub-items, and a Callback that receives the selected index. The type
 * field records which constructor or setter last shaped the entry: 0 for id and title, 1 for a
 * resource icon, 3 for a drawable icon, and 4 once a subtitle is set.
 */
package app.menu;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.alibaba.wireless.widget.layout.MenuItem;

import java.util.ArrayList;

public class MenuEntry {
    public int index;
    public String title;
    public Drawable icon;
    public Bitmap bitmap;
    public int resId;
    /**
     * Receives an index through onSelected; nothing in this class calls it.
     */
    public Callback listener;
    public String tag;
    public int type;
    public ArrayList<MenuItem> subItems;
    public int badgeCount;
    public String subtitle;
    public float scale;

    public MenuEntry(int entry, Drawable icon, String title, Callback listener) {
        // Chains to the id-and-title constructor, then replaces its type 0 with 3.
        this(entry, title, listener);
        this.icon = icon;
        this.type = 3;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public int getResId() {
        return resId;
    }

    public int getIndex() {
        return index;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setBadgeCount(int count) {
        this.badgeCount = count;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public MenuEntry() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtext) {
        // Setting a subtitle switches the type to 4, overwriting whatever type a constructor set.
        this.type = 4;
        this.subtitle = subtext;
    }

    /**
     * No id is given here, so index stays 0 unless setIndex is called later.
     */
    public MenuEntry(String title, int resId, int width, Callback listener) {
        this.title = title;
        this.resId = resId;
        this.type = 1;
        this.listener = listener;
    }

    public Callback getListener() {
        return listener;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MenuEntry(int id, String title, Callback listener) {
        this.index = id;
        this.title = title;
        this.type = 0;
        this.listener = listener;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public interface Callback {
        void onSelected(int index);
    }
}
