/*
 * Plain data holder for a menu entry that nests through subItems; @Keep keeps shrinkers from
 * removing or renaming its fields.
 */
package com.alibaba.wireless.widget.layout;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.HashMap;

@Keep
public class MenuItem {
    public String key;
    public String label;
    public String image;
    public String type;
    public String controlName;
    public String actionUrl;
    public String actionId;
    public String notify = "none";
    public int count;
    public ArrayList<MenuItem> subItems;
    public HashMap<String,String> extras;
}
