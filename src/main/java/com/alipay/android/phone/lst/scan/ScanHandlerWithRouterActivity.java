/*
 * Scan-handling activity whose router hook opens each URL through the shared Router instance.
 */
package com.alipay.android.phone.lst.scan;

import app.router.Router;

public class ScanHandlerWithRouterActivity extends BaseScanHandlerActivity{
    @Override
    public void router(String url) {
        Router.getInstance().openUri(this, url);
    }
}
