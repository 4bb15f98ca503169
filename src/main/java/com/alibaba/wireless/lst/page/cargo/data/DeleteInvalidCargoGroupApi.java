/*
 * MTOP request descriptor for deleting invalid groups. DeleteInvalidCargoGroupLoader overwrites
 * jsonData before sending.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 删除无效进货分组接口
 */
public class DeleteInvalidCargoGroupApi implements IMTOPDataObject {

    public String API_NAME = "mtop.1688.lstm.purchase.deleteinvalidpurchasemodel";

    public String  VERSION = "1.0";

    public boolean NEED_ECODE = true;

    public boolean NEED_SESSION = true;

    public String jsonData = "";

}
