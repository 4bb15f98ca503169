/*
 * Binds a CheckBox to document updates: a "value" attribute of "on" or "off" sets its checked
 * state, and an "onchange" registration reports each toggle to native code as "on" or "off".
 */
package com.braletro;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class FBSwitch extends FBView {
    /**
     * Initialized after the FBView constructor returns, so the inner view must be a CheckBox by
     * then or the cast throws.
     */
    public CheckBox checkBox = (CheckBox)getInnerView();

    public FBSwitch(Context context, View view, FBDocument document) {
        super(context, view, document);
    }

    @Override
    public void updateAttr(String key, String value) {
        super.updateAttr(key, value);

        // Any other value leaves the checked state unchanged.
        if ("value".equals(key)) {
            if ("on".equals(value)) {
                this.checkBox.setChecked(true);
            } else if ("off".equals(value)) {
                this.checkBox.setChecked(false);
            }
        }
    }

    @Override
    public void updateEvent(String key, String value) {
        super.updateEvent(key, value);
        if (value.equals("onchange")) {
            // Replaces any earlier listener, so registering twice still sends one callback per
            // change.
            this.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    nativePlatformInvokeCallback(mNode, "onchange", isChecked?"on":"off");
                }
            });
        }
    }

    @Override
    public void updateFunc(String key, String value) {
        super.updateFunc(key, value);
    }
}
