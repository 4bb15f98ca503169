package com.taobao.downloader.request;

/**
 * One file of a download request: where it comes from and the name it is stored under.
 */
public class Item {
    public String url;
    public String name;
    /** Expected MD5 of the file; a file that does not match fails. */
    public String md5;
}
