package com.alibaba.wireless.lst.page.placeorder.receiveaddress;

import com.alibaba.lst.business.pojo.Pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Saves an edited receive address: the address's id, the receiver's name, post code, mobile and
 * fixed phone, the area (town) code and the street address.
 */
@Pojo
public class SaveReceiveAddressRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.1688.leads.receiveaddress.saveorupdate";

    public String VERSION = "1.0";

    public boolean NEED_ECODE = false;

    public boolean NEED_SESSION = true;

    public String addressId;

    public String name;

    public String post;

    public String phone;

    public String fixPhone;

    public String addressCode;

    public String street;

    public SaveReceiveAddressRequest(String addressId, String name, String post, String phone, String fixPhone, String addressCode, String street) {
        this.addressId = addressId;
        this.name = name;
        this.post = post;
        this.phone = phone;
        this.fixPhone = fixPhone;
        this.addressCode = addressCode;
        this.street = street;
    }
}
