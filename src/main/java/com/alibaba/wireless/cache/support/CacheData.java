/*
 * Serializable holder that wraps one arbitrary value in its public data field.
 */
package com.alibaba.wireless.cache.support;

import java.io.Serializable;

public class CacheData implements Serializable {
	public static final long serialVersionUID = 1L;

	public Object data;

}
