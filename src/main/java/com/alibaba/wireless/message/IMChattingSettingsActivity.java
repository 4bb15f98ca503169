/*
 * Chat-settings screen that supplies its page name and SPM to the tracking layer. Each time the
 * remind type is toggled, it records a click hit named miandarao.
 */
package com.alibaba.wireless.message;

import com.alibaba.wireless.lst.im.activity.BaseIMChatSettingsActivity;

import app.tracking2.PageProvider;
import app.tracking2.PageTracker;

import java.util.Map;

public class IMChattingSettingsActivity extends BaseIMChatSettingsActivity implements PageProvider{
    public String PAGE_NAME = "Page_LST_msg_shezhi";
    public String PAGE_SPM = "a26eq.13532410";
    @Override
    public String getPageName() {
        return PAGE_NAME;
    }


    @Override
    public void onRemindTypeChanged(boolean isOpen) {
        PageTracker.HitBuilder builder = PageTracker.newClickHit(PAGE_NAME);
        builder.setControlName("miandarao");
        // The status property is "1" when the remind type is now open and "0" when it is closed.
        builder.putProperty("status", String.valueOf(isOpen ? 1 : 0));
        builder.send2();
    }

    @Override
    public Map<String, String> getProperties() {
        // Returns null rather than an empty map, so this page supplies no extra properties.
        return null;
    }

    @Override
    public String getSpm() {
        return PAGE_SPM;
    }
}
