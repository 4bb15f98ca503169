package com.taobao.codetrack.sdk;

/**
 * A code-track file to upload: where it lies, the upload business type, and the directory and
 * name it gets on the server.
 */
class UploadFileInfo {
    private String filePath;
    private String bizType;
    private String fileDir;
    private String fileName;

    UploadFileInfo(String filePath, String bizType, String fileDir, String fileName) {
        this.filePath = filePath;
        this.bizType = bizType;
        this.fileDir = fileDir;
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getBizType() {
        return bizType;
    }

    public String getFileDir() {
        return fileDir;
    }

    public String getFileName() {
        return fileName;
    }
}
