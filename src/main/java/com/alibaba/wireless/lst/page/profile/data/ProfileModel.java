/*
 * Root of the profile response: a version string, a navigation bar with left and right menu lists,
 * and the floors rendered as MenuGroup. mFromLocal is marked @PojoExtra, setting it apart from the
 * parsed fields.
 */
package com.alibaba.wireless.lst.page.profile.data;

import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.lst.business.pojo.PojoExtra;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class ProfileModel implements IMTOPDataObject {
    public String version;
    public NavigationBar navigationBar;
    public List<MenuGroup> floors;
    @PojoExtra
    public boolean mFromLocal;

    @Pojo
    public static class NavigationBar {
        public List<NavigationBarMenu> leftHeadMenuList;
        public List<NavigationBarMenu> rightHeadMenuList;
        /**
         * Count kept as a string, as received.
         */
        public String rightHeadMenuShowCount;
    }

    /**
     * Float-window description with link, control name, title, colors and a cities string.
     */
    @Pojo
    public static class RightFloatWindow {
        public String type;
        public String link;
        public String ctrlName;
        public String title;
        public String titleColor;
        public String backgroundColor;
        public String cities;
    }
}
