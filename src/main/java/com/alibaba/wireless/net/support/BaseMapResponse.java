/*
 * Mtop output object whose data payload is a string-keyed map; getResult reads the "result" entry.
 */
package com.alibaba.wireless.net.support;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

public abstract class BaseMapResponse<T> extends BaseOutDo {
	public Map<String, T> data;

	public T getResult() {
		return data.get("result");
	}
	
	@Override
	public Map<String, T> getData() {
		return data;
	}
}
