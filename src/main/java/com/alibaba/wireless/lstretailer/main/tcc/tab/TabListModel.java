/*
 * Tab configuration data: a list of TccTabModel entries, each giving a tab's name key, title, icon
 * and colour strings and URL; @Keep preserves field names through shrinking.
 */
package com.alibaba.wireless.lstretailer.main.tcc.tab;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class TabListModel {

    @Keep
    public static class TccTabModel {
        public int index;
        public boolean preload;
        public String name;
        public String title;
        public String normalImage;
        public String selectedImage;
        public String normalColor;
        public String selectedColor;
        public String url;
    }

    public List<TccTabModel> tabList;
}
