/*
 * Mtop output object carrying one typed data payload, exposed through both getData and getResult.
 */
package com.alibaba.wireless.net.support;

import mtopsdk.mtop.domain.BaseOutDo;

public class BaseResponse<T> extends BaseOutDo {
	public T data;
	
	@Override
	public T getData() {
		return data;
	}

	public T getResult() {
		return data;
	}
}
