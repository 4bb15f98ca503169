/*
 * MTOP request descriptor for a purchase call. The name, version and ECODE and session flags are
 * fixed, and jsonData carries the body, null until assigned.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.lst.business.pojo.Pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class ClearCargoesAndAddNewCargoesRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.1688.lstm.purchase.clearandaddpurchasecargo";

    public String  VERSION = "1.0";

    public boolean NEED_ECODE = true;

    public boolean NEED_SESSION = true;

    public String jsonData;

}
