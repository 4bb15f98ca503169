/*
 * Request body that closes an order group. Its fields are filled only from a string map.
 */
package com.alibaba.wireless.lst.page.trade.request;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GroupCloseOrderRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.alibaba.lsttrade.order.operate.groupCloseOrder";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public String groupId;
    public boolean closeAliwarehouse;

    public GroupCloseOrderRequest(Map<String, String> param) {
        if (param != null) {
            this.groupId = param.get("groupId");
            // parseBoolean returns true only for the text "true", in any case, so a missing key or
            // any other value gives false.
            this.closeAliwarehouse = Boolean.parseBoolean(param.get("closeAliwarehouse"));
        }
    }

}
