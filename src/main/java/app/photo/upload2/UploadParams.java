/*
 * Upload task description handed to the uploader SDK. Its fields are fixed at construction. Blank
 * bizType and folder are replaced by defaults, and the file type is always reported as ".jpg".
 */
package app.photo.upload2;

import com.uploader.export.IUploaderTask;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.StringUtils;

/**
 * 文件上传参数
 */
public class UploadParams implements IUploaderTask {

    /**
     * 文件路径
     */
    public final String filePath;
    public final String fileNamePrefix;
    public final String bizType;
    public final String folder;

    public UploadParams(String fileNamePrefix, String path, String bizType, String folder) {
        this.fileNamePrefix = fileNamePrefix;
        this.filePath = path;
        this.bizType = bizType;
        this.folder = folder;
    }

    @Override
    public String getBizType() {
        // Blank means null, empty or whitespace only; each of these falls back to the default
        // business type.
        if (StringUtils.isNotBlank(bizType)) {
            return bizType;
        }

        return "lstapp";
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public String getFileType() {
        return ".jpg";
    }

    @Override
    public Map<String, String> getMetaInfo() {
        Map<String, String> infos = new HashMap<>();
        // A blank folder falls back to "mmc-rf".
        if (StringUtils.isNotBlank(folder)) {
            infos.put("folder", folder);
        } else {
            infos.put("folder", "mmc-rf");
        }
        long millis = System.currentTimeMillis();
        // Built anew on each call, so repeated calls can give different names. Prefix "a" at 1234
        // ms gives "a_1234.jpg".
        infos.put("fileName", fileNamePrefix + "_" + millis + ".jpg");
        return infos;
    }
}
