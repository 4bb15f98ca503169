package com.taobao.message.uibiz.chat.selfhelpmenu.model;

import java.io.Serializable;

/**
 * One button of the BC chat's self-help menu above the input: its title, its icon and whether it
 * shows the red notify dot.
 */
public class MPInputMenuItem implements Serializable {

    public String title;
    public String iconUrl;
    public boolean shouldNotify;

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isShouldNotify() {
        return shouldNotify;
    }
}
