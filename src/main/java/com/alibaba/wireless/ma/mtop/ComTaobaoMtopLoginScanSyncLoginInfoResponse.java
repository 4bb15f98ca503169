/*
 * Response wrapper for the sync-login-info call. getData hands back the stored
 * ComTaobaoMtopLoginScanSyncLoginInfoResponseData with that exact type, and it stays null until
 * setData runs.
 */
package com.alibaba.wireless.ma.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoMtopLoginScanSyncLoginInfoResponse extends BaseOutDo {
	public  ComTaobaoMtopLoginScanSyncLoginInfoResponseData data;

	public void setData( ComTaobaoMtopLoginScanSyncLoginInfoResponseData data) {
		this.data = data;
	}

	@Override
	public  ComTaobaoMtopLoginScanSyncLoginInfoResponseData getData() {
		return data;
	}
	
	
}
