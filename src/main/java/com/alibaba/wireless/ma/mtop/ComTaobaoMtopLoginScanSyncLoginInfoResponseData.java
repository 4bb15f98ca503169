package com.alibaba.wireless.ma.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Data of the scan sync login call; the call's success is all the screen uses.
 */
public class ComTaobaoMtopLoginScanSyncLoginInfoResponseData implements IMTOPDataObject {
}
