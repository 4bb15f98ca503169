package com.alibaba.wireless.lst.page.trade.goodsvalidity;

import java.util.HashMap;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The goods validity (shelf life) query of an order. Its parameters are the map entries, copied
 * from the deep link's query; the public fields carry the API name, version and flags. No API is
 * named for it, so the request fails when sent.
 */
public class GoodsValidityRequest extends HashMap<String, String> implements IMTOPDataObject {

    public String API_NAME = "";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
}
