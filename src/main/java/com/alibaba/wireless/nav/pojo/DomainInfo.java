/*
 * Serializable bean with three public string fields, a domain, an exclusion URL and a login flag,
 * each with a plain getter and setter; the fields can also be written directly.
 */
package com.alibaba.wireless.nav.pojo;

import java.io.Serializable;

/**
 * 域和登录选项
 */
public class DomainInfo implements Serializable {
	public static final long serialVersionUID = 3515080206563432901L;
	
	public String domain;
	public String excludeUrl;
	public String isLogin;

	public String getDomain() {
		return domain;
	}
	public String getExcludeUrl() {
		return excludeUrl;
	}
	public String getIsLogin() {
		return isLogin;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public void setExcludeUrl(String excludeUrl) {
		this.excludeUrl = excludeUrl;
	}
	public void setIsLogin(String isLogin) {
		this.isLogin = isLogin;
	}
	

}
