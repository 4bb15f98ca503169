package com.tmall.android.dai.internal.util;

import android.content.Context;

import com.tmall.android.dai.DAIConfiguration;
import com.tmall.android.dai.internal.Constants;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.model.DAIModel;
import com.tmall.android.dai.model.DAIModelResource;

import java.io.File;

/**
 * Where the SDK keeps its files: models, model resources and the Python library, under the
 * configuration's model path or the app's files dir.
 */
public final class FileSystem {

    public static File getRootDir() {
        DAIConfiguration configuration = SdkContext.getInstance().getConfiguration();
        if (configuration != null && configuration.getModelFilePath() != null) {
            return configuration.getModelFilePath();
        }
        Context context = SdkContext.getInstance().getContext();
        return new File(context.getFilesDir(), Constants.Path.ROOT_PATH);
    }

    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getModelFile(DAIModel model) {
        if (model == null || model.getName() == null) {
            return null;
        }
        return getPythonModelFilePath(model.getName());
    }

    public static File getPythonModelFilePath(String modelName) {
        return new File(dir(dir(getRootDir(), "models"), modelName), modelName + ".py");
    }

    public static File getNewResourceFileRoot() {
        return dir(getRootDir(), "resources");
    }

    public static File getModelResourceFile(String entryName, String md5) {
        return new File(dir(getNewResourceFileRoot(), md5 == null ? "" : md5), entryName);
    }

    public static File getLatestModelResourceZipFile(DAIModelResource resource) {
        return new File(getNewResourceFileRoot(), resource.getFileMd5() + ".zip");
    }

    public static File getHistoryLatestModelResourceFilePath(String modelName) {
        return new File(dir(getRootDir(), "res_latest"), modelName + ".zip");
    }

    public static File getHistoryModelResourceZipFile(String modelName) {
        return new File(dir(getRootDir(), "res_local"), modelName + ".zip");
    }

    public static File getPythonRootDir() {
        return dir(getRootDir(), "python");
    }

    public static File getPythonCorelibRoot() {
        return new File(getPythonRootDir(), "corelib");
    }

    public static long getDaiFileSize() {
        return size(getRootDir());
    }

    private static long size(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }
}
