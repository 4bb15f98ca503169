/*
 * Request object for mtop.lst.targetad.resource.maya.query, taking a resource id and a JSON string
 * of extra parameters.
 */
package com.alibaba.wireless.liveshow.livelottery.repository.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class OfferBoxMtop implements IMTOPDataObject {
        public String API_NAME = "mtop.lst.targetad.resource.maya.query";
        public String VERSION = "1.0";
        public String resourceId;
        public String extParams; // 运营位拓展参数json
    }
