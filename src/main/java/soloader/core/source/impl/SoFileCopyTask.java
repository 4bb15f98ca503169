/*
 * Copies a given so file into the loader's so directory under the same name and reports the result
 * through the task's FinishListener. The constructor picks the target only when the source exists,
 * and load retries that choice if it was not made.
 */
package soloader.core.source.impl;

import android.text.TextUtils;

import soloader.SoLoaderManager;
import soloader.SoUtils;

import java.io.File;

/**
 * So文件拷贝任务
 *
 */
public class SoFileCopyTask extends SoTask {

    public final File srcFile;

    public SoFileCopyTask(File so) {
        super();
        srcFile = so;
        if (srcFile != null && srcFile.exists()) {
            setFileInSoDir();
        }
    }

    /** Targets a file of srcFile's name in the so directory, when that directory is known. */
    private void setFileInSoDir() {
        String dir = SoLoaderManager.getInstance().getSoDir();
        if (!TextUtils.isEmpty(dir)) {
            setFile(new File(dir, srcFile.getName()));
        }
    }

    @Override
    public void load() {

        if (state == SourceState.PREPARED) {
            return;
        }

        state = SourceState.PREPARED;
        // A missing source fails at once, and the listener hears false.
        if (srcFile == null || !srcFile.exists()) {
            state = SourceState.FAILED;
            state.label = "src so file is not exist";
            if (listener != null) {
                listener.finish(false);
            }
            return;
        }

        if (file == null) {
            setFileInSoDir();
        }

        // With remote config in use, no copy is made, and success depends on a same-named file
        // already being in the so directory.
        if (!SoLoaderManager.getInstance().shouldUseRemoteConfig()) {
            try {
                SoUtils.copyFile(srcFile, file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Copy exceptions are only printed, so this existence check alone decides READY or FAILED.
        if (file != null && file.exists()) {
            state = SourceState.READY;
            if (listener != null) {
                listener.finish(true);
            }
        } else {
            state = SourceState.FAILED;
            if (listener != null) {
                listener.finish(false);
            }
        }

    }

}
