package com.alibaba.wireless.ma.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Data of the scan discern call: the token of the login the scanned code asks for.
 */
public class ComTaobaoMtopLoginScanDiscernResponseData implements IMTOPDataObject {
	public String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
