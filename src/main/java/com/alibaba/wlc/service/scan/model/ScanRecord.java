/*
 * A plain mutable record of one scanned app's identity, location, level, size and hash.
 */
package com.alibaba.wlc.service.scan.model;

public class ScanRecord {

	public int type;
	
	public String packageName;

	public String name;

	public String path;

	public int level;

	public boolean flagged;

	public long size;

	public String hash;
}
