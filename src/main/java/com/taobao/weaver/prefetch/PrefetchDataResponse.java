/*
 * Holds prefetched data with an expiry time and a usage count; updateExpiredTime starts a
 * maxAge-second window from now, hasExpired checks it, markHit spends one use and overLimit
 * reports when none remain.
 */
package com.taobao.weaver.prefetch;

import java.util.Map;

public class PrefetchDataResponse {
	public Map<String, Object> data;
	public String jsonData;
	/**
	 * 失效时间。System.currentTimeMillis()时间戳 默认-1 不失效
	 */
	public long expiredTime = -1;
	/**
	 * 预取多久以内有效，单位秒。默认10s
	 */
	public int maxAge = 10;
	/**
	 * 预取数据响应可使用的次数限制，默认1，每次使用减1；-1=不限制
	 */
	public volatile int usageLimit = 1;

	/** 性能测试数据 **/
	public PerformanceData performanceData = null;

	public boolean hasExpired() {
		if (expiredTime == -1) {
			return false;
		}
		return System.currentTimeMillis() > expiredTime ? true : false;
	}

	public void markHit() {
		// A limit of -1 is never decremented, so overLimit stays false for it.
		if (usageLimit != -1 && usageLimit > 0) {
			usageLimit--;
		}
	}

	public boolean overLimit() {
		return usageLimit == 0;
	}

	public void updateExpiredTime() {
		if (maxAge != 0) {
			// The long literal keeps the multiplication out of int overflow; maxAge 10 gives now
			// plus 10000 ms.
			this.expiredTime = System.currentTimeMillis() + maxAge * 1000l;
		}
	}

}
