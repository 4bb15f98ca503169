/*
 * Shows a guide screen whose apply button opens the data upload route and closes the guide, while
 * its back button only closes it. onCreate inflates the layout, colors the status bar and then
 * wires both buttons to this activity as their click listener.
 */
package com.alibaba.wireless.lst.page.profile.amapshop;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.alibaba.wireless.dpl.utils.StatusBarSwitcher;
import com.alibaba.wireless.lst.page.profile.R;
import app.service2.Services;
import com.autonavi.bigwasp.sdk.BWBaseActivity;

public class AMapShopGuideActivity extends BWBaseActivity implements View.OnClickListener {

    private Button applyButton;
    private ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap_shop_guide);

        StatusBarSwitcher.applyStatusBarColor(this, true, StatusBarSwitcher.defaultColor);

        // init must run after setContentView, because findViewById finds views only in the
        // inflated layout.
        init();
    }

    private void init() {
        applyButton = (Button) findViewById(R.id.apply_amap_shop_btn);
        applyButton.setOnClickListener(this);

        backButton = (ImageButton) findViewById(R.id.backbtn);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.apply_amap_shop_btn) {
            // Calling finish after navigating removes the guide, so going back from the upload
            // page does not return here.
            Services.getNavigationService().navigate(v.getContext(), Uri.parse("router://lst_page_dataupload"));
            finish();
        } else if (id == R.id.backbtn) {
            finish();
        }
    }

}
