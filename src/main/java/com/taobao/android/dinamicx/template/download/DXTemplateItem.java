package com.taobao.android.dinamicx.template.download;

/**
 * Names one template: its name, version and the url it is downloaded from.
 */
public class DXTemplateItem {

    public String name;
    public long version = -1;
    public String templateUrl;
    private int fileVersion;

    public String getIdentifier() {
        return name + "_" + version;
    }

    public int getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(int fileVersion) {
        this.fileVersion = fileVersion;
    }

    @Override
    public String toString() {
        return getIdentifier();
    }
}
