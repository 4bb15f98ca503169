package com.alibaba.wireless.wangwang.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import app.event2.EventBus2;
import app.util3.AppContext;
import resident.notification.ResidentNotificationController;
import resident.notification.WidgetSwitchEvent;

/**
 * Settings screen with the user's switch for the resident notification. The switch is kept in
 * preferences (on by default); turning it on shows the notification, turning it off removes it.
 */
public class NotificationWidgetSettingActivity extends Activity {

    public static final String PREFS = "notification_widget_setting";
    public static final String KEY_ENABLED = "notification_widget_enabled";

    public Switch mSwitch;

    public static boolean isNotificationWidgetEnabled() {
        Context context = AppContext.getApplication();
        return context == null || prefs(context).getBoolean(KEY_ENABLED, true);
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mSwitch = new Switch(this);
        mSwitch.setText(com.alibaba.wireless.lstretailer.R.string.p4_notification_widget_switch);
        mSwitch.setChecked(isNotificationWidgetEnabled());
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs(NotificationWidgetSettingActivity.this).edit().putBoolean(KEY_ENABLED, isChecked).apply();
                EventBus2.getDefault().post2(WidgetSwitchEvent.class, new WidgetSwitchEvent(isChecked));
                if (isChecked) {
                    ResidentNotificationController.getInstance().show();
                } else {
                    ResidentNotificationController.getInstance().dismissWidget();
                }
            }
        });
        root.addView(mSwitch);
        setContentView(root);
    }
}
