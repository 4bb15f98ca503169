// Stand-in for the Alibaba uploader SDK (com.uploader.export.UploaderCreator): gives the upload manager.
// The default manager hands each task's file to the upload server's replacement (uploadserver.UploadServer),
// which keeps a copy; the task succeeds with the URL where that copy can be read back. A missing or
// unreadable file fails the task. A test can put in a manager of its own with set().
package com.uploader.export;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import uploadserver.UploadServer;

public class UploaderCreator {

    public static final IUploaderManager SERVER = new IUploaderManager() {
        @Override
        public boolean uploadAsync(final IUploaderTask task, final ITaskListener listener, Handler handler) {
            if (task == null || listener == null) {
                return false;
            }
            Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
            target.post(new Runnable() {
                @Override
                public void run() {
                    String path = task.getFilePath();
                    if (path == null || !new File(path).isFile()) {
                        listener.onFailure(task, new TaskError("file", "not_found", "no file at " + path));
                        return;
                    }
                    listener.onStart(task);
                    final String key;
                    final String url;
                    try {
                        UploadServer server = UploadServer.get();
                        key = server.store(task.getBizType(), new File(path));
                        url = server.fileUrl(key);
                    } catch (Exception e) {
                        listener.onFailure(task, new TaskError("file", "unreadable", String.valueOf(e.getMessage())));
                        return;
                    }
                    listener.onProgress(task, 100);
                    listener.onSuccess(task, new ITaskResult() {
                        @Override
                        public String getFileUrl() {
                            return url;
                        }

                        @Override
                        public Map<String, String> getResult() {
                            Map<String, String> result = new HashMap<>();
                            result.put("x-arup-file-url", url);
                            result.put("x-arup-biz-ret", getBizResult());
                            return result;
                        }

                        @Override
                        public String getBizResult() {
                            return "{\"ossObjectKey\":\"" + key + "\",\"url\":\"" + url + "\"}";
                        }
                    });
                }
            });
            return true;
        }
    };

    private static volatile IUploaderManager sManager = SERVER;

    public static IUploaderManager get() {
        return sManager;
    }

    /** Puts in the manager get() gives; null puts back the default one. */
    public static void set(IUploaderManager manager) {
        sManager = manager != null ? manager : SERVER;
    }
}
