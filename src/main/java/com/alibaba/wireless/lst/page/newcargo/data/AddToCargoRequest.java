/*
 * Request object for an mtop call that adds offers to the cargo. It carries the API name, version
 * and ecode/session flags as fields, and the payload as one JSON string. The nested classes
 * describe a list of offers by offer id, spec id and quantity.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class AddToCargoRequest implements IMTOPDataObject{

    public String API_NAME = "mtop.1688.lstm.recommend.addcargo";

    public String VERSION = "1.0";

    public boolean NEED_ECODE = true;

    public boolean NEED_SESSION = true;


    /**
     * The whole request payload, already serialized to JSON text by the caller.
     */
    public String jsonData;

    @Pojo
    public static class AddCargoOfferList implements IMTOPDataObject {
        public List<AddCargoOffer> cargoList = new LinkedList<>();
    }

    @Pojo
    public static class AddCargoOffer implements IMTOPDataObject {
        public long offerId;
        public String specId;
        public long quantity;
    }

}
