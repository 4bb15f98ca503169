/*
 * Response wrapper for the share-URL call. getData returns the stored GenShareUrlResponseData with
 * that narrower type, and it is null until setData runs.
 */
package com.alibaba.wireless.ma.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class AliQrcodeGenShareUrlResponse extends BaseOutDo {
	public GenShareUrlResponseData data;

	public void setData(GenShareUrlResponseData data) {
		this.data = data;
	}

	@Override
	public GenShareUrlResponseData getData() {
		return data;
	}

	
}
