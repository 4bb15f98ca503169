package com.alibaba.wireless.lstretailer.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.wireless.lstretailer.R;
import com.alibaba.wireless.lstretailer.main.tcc.TccMainActivity;

import app.home.fragments.HomeFragmentManager;
import rx.Subscription;
import startflow.chain.StartFlowHelper;

/**
 * The main screen that TransferMainActivity starts: the tab pages above a bottom bar of five tabs
 * (home, category, cargo, me, message, in the tab order of HomeFragmentManager). The tab in
 * currentTab is the one shown (its page through HomeFragmentManager) and highlighted. On its first
 * attach it runs the start flow (new-feature guide, else splash advert) unless the intent's
 * "needShowSplashFirstTime" says no, as TccMainActivity does, and opens the links posted on the
 * "nav_url" bus (the splash advert's) as TccMainActivity does.
 */
public class MainActivity extends AppCompatActivity {

    public static final String[] TABS = {"home", "category", "cargo", "me", "message"};

    public String currentTab;

    public ViewGroup mBottomTabs;

    public HomeFragmentManager appFragmentManager;

    public final int MUTEX_FLAG_GUIDE = 0;
    public boolean isFirstAttach = true;

    private Subscription navUrlSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mBottomTabs = findViewById(R.id.main_bottom_tabs);
        for (int i = 0; i < mBottomTabs.getChildCount(); i++) {
            final String tab = TABS[i];
            mBottomTabs.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeTabFragment(tab);
                }
            });
        }
        changeTabFragment(TABS[0]);
        navUrlSubscription = TccMainActivity.onNavUrl(this);
    }

    @Override
    protected void onDestroy() {
        // only this screen's listener: another main screen may already listen on the same bus
        navUrlSubscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        StartFlowHelper.dispatchActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        boolean needShowSplashFirstTime = true;
        if (isFirstAttach && (getIntent() != null)) {
            needShowSplashFirstTime = getIntent().getBooleanExtra("needShowSplashFirstTime", true);
        }
        if (needShowSplashFirstTime) {
            TccMainActivity.runStartFlow(this, MUTEX_FLAG_GUIDE);
        }
        isFirstAttach = false;
    }

    /**
     * Shows the page of the tab key and highlights its tab; an unknown key changes nothing.
     */
    public void changeTabFragment(String tabKey) {
        int index = java.util.Arrays.asList(TABS).indexOf(tabKey);
        if (index < 0) {
            return;
        }
        currentTab = tabKey;
        getAppFragmentManager().showPage(index);
        for (int i = 0; i < mBottomTabs.getChildCount(); i++) {
            mBottomTabs.getChildAt(i).setSelected(i == index);
        }
    }

    /** Shows the tab pages in mainview_container (created on first use). */
    public HomeFragmentManager getAppFragmentManager() {
        if (appFragmentManager == null) {
            appFragmentManager = new HomeFragmentManager(getSupportFragmentManager());
        }
        return appFragmentManager;
    }

    public String getCurrentTab() {
        return currentTab;
    }
}
