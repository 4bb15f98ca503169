/*
 * Holds the offer-detail API name, version 4.0, ecode and session flags, and the JSON body
 * GetDetailLoader builds.
 */
package com.alibaba.wireless.lst.page.sku.data;

import androidx.annotation.Keep;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Keep
public class GetDetailApi implements IMTOPDataObject {
    public String API_NAME = "mtop.1688.lstm.offer.detail.get";
    public String VERSION = "4.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
    public String jsonData;
}
