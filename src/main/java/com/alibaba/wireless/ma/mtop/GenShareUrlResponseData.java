/*
 * Payload of the share-URL response, holding the generated link in shareUrl and a genResult flag.
 * The Java defaults of null and false apply until the setters run.
 */
package com.alibaba.wireless.ma.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GenShareUrlResponseData implements IMTOPDataObject{
	public String shareUrl;
	public boolean genResult;
	
	public String getShareUrl() {
		return shareUrl;
	}

	public boolean isGenResult() {
		return genResult;
	}

	public void setGenResult(boolean genResult) {
		this.genResult = genResult;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
}
