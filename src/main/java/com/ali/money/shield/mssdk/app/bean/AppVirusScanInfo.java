package com.ali.money.shield.mssdk.app.bean;

/**
 * One installed app as the virus scan keeps it: the app's identity and files, and the scan's
 * verdict (virus type, level, name, description, CTU mark, genuine package) with its time.
 */
public class AppVirusScanInfo {
    public String appName;
    public String pkgName;
    public String sourceDir;
    public int verCode;
    public String verName;
    public long firstInstallTime;
    public long latestUpdateTime;
    public String fileMD5String;
    public String sigMD5String;
    public String fileSHA1String;
    public long fileSize;

    public boolean isVirus;
    public int virusType;
    public int virusLevel;
    public String virusName;
    public String genuinePkgName;
    public String virusDesc;
    public long checkTime;
    public boolean isCtu;

    @Override
    public String toString() {
        return "AppVirusScanInfo{pkgName=" + pkgName + ", appName=" + appName + ", verName=" + verName
                + ", isVirus=" + isVirus + ", virusType=" + virusType + ", virusLevel=" + virusLevel
                + ", virusName=" + virusName + ", isCtu=" + isCtu + ", checkTime=" + checkTime + "}";
    }
}
