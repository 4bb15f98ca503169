/*
 * Request object for adding offers to the cart. API_NAME, VERSION and the two flags describe the
 * call, and jsonData carries the payload text. AddCargoOffer describes one offer by id, spec and
 * quantity.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class AddToCargoRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.1688.lstm.recommend.addcargo";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    @Pojo
    public static class AddCargoOffer implements IMTOPDataObject {
        public long offerId;
        public String specId;
        public long quantity;
    }

    @Pojo
    public static class AddCargoOfferList implements IMTOPDataObject {
        /**
         * Starts as an empty list, so it is non-null before any offer is added.
         */
        public List<AddCargoOffer> cargoList = new LinkedList<>();
    }

    public String jsonData;
}
