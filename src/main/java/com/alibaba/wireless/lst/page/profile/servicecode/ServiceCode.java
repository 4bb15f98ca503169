/*
 * Defines the service code page contract: the Presenter starts with init, loads QR URLs for a
 * request and is released with destroy. The Model emits the refresh result and a tip, and the View
 * shows the URL, store name, tip or error code and reports its page id.
 */
package com.alibaba.wireless.lst.page.profile.servicecode;

import rx.Observable;

public class ServiceCode {

    public interface Model {
        Observable requestRefreshQRUrl(com.alibaba.wireless.lst.page.profile.servicecode.ServiceCodeQRUrlRequest r);

        Observable<String> requestTip();
    }

    public interface Presenter {

        void init();

        void destroy();

        void loadQRUrl(com.alibaba.wireless.lst.page.profile.servicecode.ServiceCodeQRUrlRequest r);
    }

    public interface View {

        void refreshQRUrl(String url);

        void refreshStoreName(String name);

        void refreshError(String errorCode);

        void refreshTip(String tip);

        long getPageId();
    }
}
