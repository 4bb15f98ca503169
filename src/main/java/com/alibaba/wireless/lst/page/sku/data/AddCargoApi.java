/*
 * Holds the add-cargo API name, version, ecode and session flags, and the JSON body that
 * AddCargoLoader fills in.
 */
package com.alibaba.wireless.lst.page.sku.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AddCargoApi
    implements IMTOPDataObject {
    public String API_NAME = "mtop.1688.lstm.purchase.addcargo";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
    public String jsonData;
}
