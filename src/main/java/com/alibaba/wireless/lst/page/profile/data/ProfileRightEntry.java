/*
 * Flat data for one entry: identifier, icon, link, title and control name, all strings.
 */
package com.alibaba.wireless.lst.page.profile.data;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class ProfileRightEntry {
    public String identifier;

    public String icon;
    public String link;
    public String title;
    public String ctrlName;
}
