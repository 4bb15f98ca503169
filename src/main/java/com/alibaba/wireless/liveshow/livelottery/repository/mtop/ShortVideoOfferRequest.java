/*
 * Request object for a batch offer query; the list of offer ids is null until a caller assigns it.
 */
package com.alibaba.wireless.liveshow.livelottery.repository.mtop;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ShortVideoOfferRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.alibaba.lstwireless.stv.queryBatchOffers";
    public String VERSION = "1.0";
    public ArrayList<Long> offerIds;
}
