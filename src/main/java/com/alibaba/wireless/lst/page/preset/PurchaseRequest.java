package com.alibaba.wireless.lst.page.preset;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.preset.pojo.PresetRecordSummary;
import com.alibaba.wireless.lst.page.preset.pojo.PurchasePresetResult;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

/**
 * Remote calls of a preset purchase record (a replenishment list prepared for the shop): read one
 * record, check its items, push the chosen items into the cart, and the summary shown on the cart
 * page. The parameters are the record id or a record parameter object as JSON text. None of these
 * APIs is named, so each request fails without being sent.
 */
public interface PurchaseRequest {

    @Api("")
    Observable<PurchasePresetResult> query(@Param("recordId") String recordId);

    @Api("")
    Observable<PurchasePresetResult> check(@Param("param") String param);

    @Api("")
    Observable<JSONObject> addToCargo(@Param("param") String param);

    @Api("")
    Observable<PresetRecordSummary> summaryQuery();
}
