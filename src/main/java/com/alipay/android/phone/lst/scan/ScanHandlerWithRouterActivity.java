package com.alipay.android.phone.lst.scan;

import app.core.framework.common.router.UriRouter;

public class ScanHandlerWithRouterActivity extends BaseScanHandlerActivity{
    @Override
    public void router(String url) {
        UriRouter.getInstance().openUri(this, url);
    }
}
