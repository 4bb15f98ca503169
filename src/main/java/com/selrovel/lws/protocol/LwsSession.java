/*
 * Session record holding an id, a key, an expiry in minutes and a protocol version. expireTime
 * stays 0 until touchExpire first runs, and isExpire is false while it is 0. touchExpire moves the
 * deadline to now plus expire minutes.
 */
package com.selrovel.lws.protocol;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class LwsSession implements Serializable {

	public byte[] id;
	public byte[] aesKey;
	//minutes
	public int expire = 2*60;
	public long expireTime = 0;
	public int version;
	
	public LwsSession(byte[] id, byte[] aesKey, int expire, int version) {
		this.id = id;
		this.aesKey = aesKey;
		this.expire = expire;
		this.version = version;
	}
	
	public byte[] getAesKey() {
		return aesKey;
	}

	public int getExpire() {
		return expire;
	}

	public byte[] getId() {
		return id;
	}
	
	public int getVersion() {
		return version;
	}
	
	public boolean isExpire() {
		long current = System.currentTimeMillis();
		return expireTime > 0 && current > expireTime;
	}
	
	public void touchExpire() {
		// With expire 120, the deadline is set 7,200,000 ms from now.
		expireTime = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(expire);
	}
}
