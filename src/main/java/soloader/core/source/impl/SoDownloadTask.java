/*
 * Resolves a patch's library to a file in the loader's so directory. It reuses that file when it
 * still verifies, and otherwise downloads it again and re-verifies. The constructor sets a target
 * only when the patch has a download URL, the so directory is known, and the patch name resolves
 * inside that directory. load then moves the state through PREPARED to READY or FAILED, running
 * the download synchronously on the caller's thread.
 */
package soloader.core.source.impl;

import android.text.TextUtils;

import com.taobao.soloader.object.PatchObject;

import soloader.SoLoadResult;
import soloader.SoLoaderManager;
import soloader.SoUtils;

import java.io.File;
import java.io.IOException;

/**
 * So下载任务
 *
 */
public class SoDownloadTask extends SoTask {

    public File file2 = null;

    public PatchObject patch = null;

    public SoDownloadTask(PatchObject p) {
        super();
        patch = p;
        if (patch != null && !TextUtils.isEmpty(patch.downloadUrl)) {
            String dir = SoLoaderManager.getInstance().getSoDir();
            if (!TextUtils.isEmpty(dir)) {
                File target = new File(dir, patch.name);
                // Canonical paths are compared, so a name containing "../", or one reached through
                // a symlink leading elsewhere, leaves file2 null and load then fails.
                if (isInsideDir(new File(dir), target)) {
                    file2 = target;
                    setFile(file2);
                }
            }
        }
    }

    private static boolean isInsideDir(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // Appending the separator keeps a sibling such as "/a/so2/x" from matching base
            // "/a/so" by plain prefix.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            // If either canonical path cannot be resolved, the target counts as outside.
            return false;
        }
    }

    public static PatchObject getPatch(SoDownloadTask task) {
        return task.patch;
    }

    public static File getFile(SoDownloadTask task){
        return task.file2;
    }

    @Override
    public void load() {
        if (patch == null) {
            return;
        }
        // Only PREPARED returns early; a task already READY or FAILED runs the whole check again.
        if (state == SourceState.PREPARED) {
            return;
        }

        state = SourceState.PREPARED;
        if (TextUtils.isEmpty(patch.downloadUrl)) {
            state = SourceState.FAILED;
            return;
        }

        if (file2 == null) {
            state = SourceState.FAILED;
            state.label = "";
            return;
        }

        // A file that verifies is reused without a download. Anything else is deleted first, so
        // the download writes into an empty path.
        if (file2 != null && SoUtils.verifyPatch(patch, file2) == SoLoadResult.SUCCESS) {
            state = SourceState.READY;
            return;
        } else {
            SoUtils.deleteRecursively(file2);
        }

        // Runs synchronously on the calling thread; a download that fails verification without
        // throwing marks the state FAILED.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    SoUtils.downloadFile(getPatch(SoDownloadTask.this).downloadUrl, getFile(SoDownloadTask.this));
                    if (SoUtils.verifyPatch(getPatch(SoDownloadTask.this), getFile(SoDownloadTask.this)) == SoLoadResult.SUCCESS) {
                        state = SourceState.READY;
                    } else {
                        state = SourceState.FAILED;
                    }
                } catch (Exception e) {
                    state = SourceState.FAILED;
                    // The failure label carries the stack trace of whatever the download or
                    // verification threw.
                    state.label = SoUtils.stackTraceToString(e);
                    e.printStackTrace();
                }
            }
        };
        runnable.run();
    }

}
