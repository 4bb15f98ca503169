/*
 * Request object for an mtop call that deletes invalid cargo groups. By default the type is "CART"
 * and jsonData is an empty string.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class NewDeleteInvalidCargoGroupApi implements IMTOPDataObject {

    public String API_NAME = "mtop.lst.purchase.union.cargo.deleteinvalid";

    public String VERSION = "1.0";

    public boolean NEED_ECODE = true;

    public boolean NEED_SESSION = true;

    //Params:
    public String jsonData = "";
    public String type = "CART";

}
