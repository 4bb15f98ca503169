/*
 * Unchecked exception for database failures that offers the usual message and cause constructors,
 * so callers need not declare it.
 */
package com.alibaba.wireless.db;

public class DBException extends RuntimeException {
	public static final long serialVersionUID = 8276774370654806391L;

	public DBException() {
		super();
	}

	public DBException(String detailMessage) {
		super(detailMessage);
	}

	public DBException(Throwable throwable) {
		super(throwable);
	}

	public DBException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
