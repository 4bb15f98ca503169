package com.autonavi.bigwasp.sdk;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for AutoNavi's BigWasp shop-data SDK base activity (com.autonavi.bigwasp.sdk): the SDK's
 * screens are plain AppCompat activities here; there is no BigWasp service behind them.
 */
public class BWBaseActivity extends AppCompatActivity {
}
