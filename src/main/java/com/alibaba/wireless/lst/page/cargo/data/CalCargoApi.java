/*
 * Single request type that CargoOptApiLoader uses for query, count, update, delete and check. The
 * operation is chosen only by the type key written into jsonData, which starts as an empty string.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CalCargoApi implements IMTOPDataObject {

    public boolean NEED_ECODE = true;
    public String API_NAME = "mtop.1688.lstm.purchase.calcpurchasemodel";
    public String VERSION = "5.0";
    public boolean NEED_SESSION = true;

    public String jsonData = "";
}
