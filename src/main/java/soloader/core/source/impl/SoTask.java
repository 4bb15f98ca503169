/*
 * Represents one library file to load. load marks it READY only when the file exists, and
 * otherwise leaves the state as it was. Subclasses reuse the file and listener fields.
 */
package soloader.core.source.impl;

import soloader.SoSource;
import soloader.SoUtils;

import java.io.File;

/**
 * 加载本地so文件的任务
 *
 */
public class SoTask extends SoSource {

    public File file = null;

    public volatile FinishListener listener;

    public SoTask() {

    }

    public SoTask(String filePath) {
        this.file = new File(filePath);
    }

    public void setFile(File f) {
        file = f;
    }

    @Override
    public String getDescription() {
        if (file != null && file.exists()) {
            // Returns the file name passed through stripSoFileName, or null when there is no file
            // on disk.
            return SoUtils.stripSoFileName(file.getName());
        }
        return null;
    }

    @Override
    public void load() {

        if (file == null || !file.exists()) {
            return;
        }


        state = SourceState.READY;
    }

    /**
     * 任务完成的回调
     */
    public interface FinishListener {
        void finish(boolean success);
    }
}
