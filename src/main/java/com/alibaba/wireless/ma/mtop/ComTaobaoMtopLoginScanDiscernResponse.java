/*
 * Response wrapper for the scan-discern call. getData returns the stored
 * ComTaobaoMtopLoginScanDiscernResponseData with its own type, and it is null until setData is
 * called.
 */
package com.alibaba.wireless.ma.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoMtopLoginScanDiscernResponse extends BaseOutDo {
	public ComTaobaoMtopLoginScanDiscernResponseData data;

	public void setData(ComTaobaoMtopLoginScanDiscernResponseData data) {
		this.data = data;
	}

	@Override
	public ComTaobaoMtopLoginScanDiscernResponseData getData() {
		return data;
	}
	
	
}
