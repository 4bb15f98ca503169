package com.alipay.android.phone.lst.scan;

/**
 * Opens a url found by a scan; the scanning screen gives one (ScanHandlerWithRouterActivity).
 */
public interface Router {
    void router(String url);
}
