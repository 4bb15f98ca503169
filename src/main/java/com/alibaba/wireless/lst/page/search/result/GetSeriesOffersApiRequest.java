/*
 * Request object for the same-series offers call, carrying the API name, version, flags, the offer
 * id and an address code.
 */
package com.alibaba.wireless.lst.page.search.result;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetSeriesOffersApiRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.1688.lst.mtoplstdetailservice.getsameseriesoffers";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    public String offerId;
    public String addressCode;
}
