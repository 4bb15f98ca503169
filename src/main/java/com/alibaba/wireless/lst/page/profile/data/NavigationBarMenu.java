/*
 * Navigation bar button data kept by @Keep through code shrinking; subItems nests the same type,
 * forming a tree of menus.
 */
package com.alibaba.wireless.lst.page.profile.data;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class NavigationBarMenu {
    public String controlName;
    public String type;
    public String image;
    public String label;
    public String actionUrl;
    public ArrayList<NavigationBarMenu> subItems;
}
