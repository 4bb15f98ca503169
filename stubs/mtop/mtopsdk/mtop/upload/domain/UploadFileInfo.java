// Stand-in for mtopsdk.mtop.upload.domain.UploadFileInfo (Alibaba MTOP file upload): the file to
// upload: its path, biz code and OSS folder/name.
package mtopsdk.mtop.upload.domain;

public class UploadFileInfo {
    public String filePath;
    public String bizCode;
    public String ossFileDir;
    public String ossFileName;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getFileDir() {
        return ossFileDir;
    }

    public String getFileName() {
        return ossFileName;
    }

    @Override
    public String toString() {
        return "UploadFileInfo{filePath=" + filePath + ", bizCode=" + bizCode + "}";
    }
}
