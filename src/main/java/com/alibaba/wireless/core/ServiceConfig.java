/*
 * A string-keyed configuration map whose values may be any object. The typed readers below convert
 * stored values on read, so callers can put numbers or strings and read either form.
 */
package com.alibaba.wireless.core;

import java.util.HashMap;

public class ServiceConfig extends HashMap<String, Object> {
	public static final long serialVersionUID = 1L;

	// 环境模式，终端组合对应的值为 0,1,2
	public final static int ENV_KEY_ONLINE = 0;
	public final static int ENV_KEY_PRE = 1;
	public final static int ENV_KEY_TEST = 2;

	/**
	 * 环境，只能为：
	 * 1. online：线上环境（默认）
	 * 2. prepare：预发环境
	 * 3. test：测试环境
	 * 4. test_sandbox:SANDBOX环境
	 */
	public final static String ENV_MODE = "env_mode";
	// 渠道号
	public final static String TTID = "ttid";

	public ServiceConfig() {
		super();
	}

	/**
	 * This is an overload taking String, not an override of HashMap.get(Object). It returns the
	 * value's toString(), so a stored Integer 5 reads back as "5".
	 */
	public String get(final String key){
		Object obj = super.get(key);
		if(obj != null){
			return obj.toString();
		}
		return null;
	}

	/**
	 * A missing key yields 0 and a non-numeric value yields null, so "12" gives 12, an absent key
	 * gives 0 and "abc" gives null.
	 */
	public Integer getInteger(final String key) {
		try {
			final String obj = get(key);
			if(obj == null){
				return 0;
			}
			return Integer.parseInt(obj.toString());
		} catch (final NumberFormatException e) {
			return null;
		}
	}

	public Object getObject(final String key){
		return super.get(key);
	}

	public void setEnvMode(EnvEnum env) {
		put(ENV_MODE, env.getEnvMode());
	}

	public void setTTID(String TTId) {
		put(TTID, TTId);
	}

}
