/*
 * Request data object, passed to presenter.loadQRUrl, naming the MTOP API and version.
 */
package com.alibaba.wireless.lst.page.profile.servicecode;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ServiceCodeQRUrlRequest implements IMTOPDataObject {

    public String VERSION = "1.0";

    public String API_NAME = "mtop.alibaba.lst.store.qr.uid.get";
}
