/*
 * Request data object for the MTOP call that looks up a member by user id. It carries only the API
 * name, version 1.0 and the encoding and session flags, both true by default, and has no
 * parameters of its own.
 */
package com.alibaba.wireless.pay.support.bind.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class FindMemberByUserIdRequest implements IMTOPDataObject {

	public String API_NAME = "com.alibaba.china.member.mtop.MemberReadService4Mtop.findMemberByUserId";
	public String VERSION = "1.0";
	public boolean NEED_ECODE = true;
	public boolean NEED_SESSION = true;

	/**
	 * Explicit no-argument constructor; every value comes from the field initializers.
	 */
	public FindMemberByUserIdRequest() {
	}

	public String getAPI_NAME() {
		return API_NAME;
	}

	public void setAPI_NAME(String API_NAME) {
		this.API_NAME = API_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String VERSION) {
		this.VERSION = VERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean NEED_ECODE) {
		this.NEED_ECODE = NEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean NEED_SESSION) {
		this.NEED_SESSION = NEED_SESSION;
	}
}
