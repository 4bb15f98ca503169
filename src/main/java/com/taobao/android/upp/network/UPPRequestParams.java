package com.taobao.android.upp.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The UPP request for plan contents: "all" or "diff", the plans to send (diffParams) and the plan
 * config's publish version. No API is named for it, so the request fails when sent.
 */
public class UPPRequestParams implements IMTOPDataObject {
    public String requestType;
    public String diffParams;
    public String publishId;
}
