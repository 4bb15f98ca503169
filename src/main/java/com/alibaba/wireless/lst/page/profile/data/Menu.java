/*
 * Plain data for one profile menu entry: texts with their colors, icon, link, type, control name,
 * background and banner fields, and service time. An optional RemindFlag adds status, style and
 * clearing strings plus optional extra text.
 */
package com.alibaba.wireless.lst.page.profile.data;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class Menu {
    public String title;
    public String titleColor;
    public String subtitle;
    public String subtitleColor;
    public String icon;
    public String link;
    public String type;
    public String ctrlName;
    public String backgroundImage;
    public String bannerGroup;
    public String serviceTime;
    public RemindFlag remindFlag;

    @Pojo
    public static class RemindFlag {
        public String bizStatus;
        public String showStyle;
        public String clearBizStatusByApp;
        public ExtraData extraData;
    }

    @Pojo
    public static class ExtraData {
        public String textContent;
    }
}
