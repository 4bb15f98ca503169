/*
 * Declares what a host offers to control a web page's action bar: showing and hiding it, title,
 * icon, text colour, background as image URL or colour int, JSON style, and menus. Menus arrive
 * either as ActionBarMenuItem lists or, for the right-hand menus, as a JSON string, together with
 * the IWVWebView they belong to.
 */
package app.navigation.actionbar;

import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import java.util.List;

/**
 * actionBar控制器
 *
 */
public interface ActionBarController {

    void hideActionBar();

    void showActionBar();

    void setActionBarTitle(String title);

    void setActionBarExtMenus(List<ActionBarMenuItem> menuItemList, IWVWebView webView);

    void clearActionBarExtMenus();

    void clearActionBarMenus();

    String getActionBarRightMenus();

    void setActionBarRightMenus(String jsonParam, IWVWebView webView);

    void setActionBarIcon(String iconUrl);

    void setActionBarTextColor(int color);

    void setActionBarBackground(String imageUrl);

    void setActionBarStyle(String jsonValue);

    void setActionBarBackground(int color);

    void setActionBarMenus(List<ActionBarMenuItem> menuItemList, IWVWebView webView);

    /**
     * ActionBar菜单
     */
    class ActionBarMenuItem{

        public final String title;
        public final String id;
        public final String iconUrl;
        public final String link;
        /**
         * Set only by the three-argument constructor, and that constructor leaves iconUrl and link
         * null. An item therefore carries either an icon and link, or a click listener, never
         * both.
         */
        public final View.OnClickListener clickListener;

        public ActionBarMenuItem(String title, String id, String iconUrl, String link){
            this.title = title;
            this.id = id;
            this.iconUrl = iconUrl;
            this.link = link;
            this.clickListener = null;
        }

        public ActionBarMenuItem(String title, String id, View.OnClickListener clickListener){
            this.title = title;
            this.id = id;
            this.iconUrl = null;
            this.link = null;
            this.clickListener = clickListener;
        }
    }

}
