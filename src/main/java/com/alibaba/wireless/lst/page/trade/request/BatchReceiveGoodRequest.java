/*
 * Request body for the group receive-goods operation, carrying group, order, entry-list,
 * auth-token and uuid strings. It can be built from a string map or from explicit arguments.
 */
package com.alibaba.wireless.lst.page.trade.request;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class BatchReceiveGoodRequest implements IMTOPDataObject {

    public String API_NAME = "mtop.alibaba.lsttrade.order.operate.groupReceiveGood";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;

    public String groupId;
    public String orderId;
    /**
     * The entry list is sent as a single String rather than as a list.
     */
    public String orderEntryIdList;
    public String authToken;
    public String uuid;

    /**
     * A key missing from the map leaves its field null, and a null map leaves every field null.
     */
    public BatchReceiveGoodRequest(Map<String, String> param) {
        if (param != null) {
            this.groupId = param.get("groupId");
            this.orderId = param.get("orderId");
            this.authToken = param.get("authToken");
            this.orderEntryIdList = param.get("orderEntryIdList");
            this.uuid = param.get("uuid");
        }
    }

    public BatchReceiveGoodRequest(String groupId, String orderId, String orderEntryIdList, String authToken, String uuid) {
        this.groupId = groupId;
        this.orderId = orderId;
        this.orderEntryIdList = orderEntryIdList;
        this.authToken = authToken;
        this.uuid = uuid;
    }
}
