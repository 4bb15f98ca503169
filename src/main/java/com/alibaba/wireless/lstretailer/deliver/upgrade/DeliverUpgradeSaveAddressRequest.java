/*
 * Save-or-update request for the user's receive address, built from the parsed address when the
 * dialog saves it.
 */
package com.alibaba.wireless.lstretailer.deliver.upgrade;

import com.alibaba.lst.business.pojo.Pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class DeliverUpgradeSaveAddressRequest  implements IMTOPDataObject {

    public String API_NAME = "mtop.1688.leads.receiveaddress.saveorupdate";

    public String VERSION = "1.0";

    public String userId;

    public String phone;

    public String name;

    public String addressCode;

    public String street;


    /**
     * addressCode receives the parsed townCode and street receives detailAddress; an empty phone
     * or name arrives here as null.
     */
    public DeliverUpgradeSaveAddressRequest(String userId, String phone, String name, String addressCode, String street ) {
        this.userId = userId;
        this.phone = phone;
        this.name = name;
        this.addressCode = addressCode;
        this.street = street;
    }
}
