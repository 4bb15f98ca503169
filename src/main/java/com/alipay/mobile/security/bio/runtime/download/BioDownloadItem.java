package com.alipay.mobile.security.bio.runtime.download;

/**
 * One file of the bio runtime to download: its name, its MD5 and the folder it is saved in.
 */
public class BioDownloadItem {
    private String fileName;
    private String md5;
    private String savePath;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
