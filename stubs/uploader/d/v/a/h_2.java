// Stand-in for the Alibaba uploader SDK (shipped obfuscated as d.v.a.h_2): gives the upload manager.
// The default manager hands each task's file to the upload server's replacement (uploadserver.UploadServer),
// which keeps a copy; the task succeeds with the URL where that copy can be read back. A missing or
// unreadable file fails the task. A test can put in a manager of its own with set().
package d.v.a;

import android.os.Handler;
import android.os.Looper;

import com.uploader.export.ITaskResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import uploadserver.UploadServer;

public class h_2 {

    public static final d_2 SERVER = new d_2() {
        @Override
        public boolean uploadAsync(final f_2 task, final b_2 listener, Handler handler) {
            if (task == null || listener == null) {
                return false;
            }
            Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
            target.post(new Runnable() {
                @Override
                public void run() {
                    String path = task.getFilePath();
                    if (path == null || !new File(path).isFile()) {
                        listener.onFailure(task, new g_2("file", "not_found", "no file at " + path));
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
                        listener.onFailure(task, new g_2("file", "unreadable", String.valueOf(e.getMessage())));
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

    private static volatile d_2 sManager = SERVER;

    public static d_2 a() {
        return sManager;
    }

    /** Puts in the manager a() gives; null puts back the default one. */
    public static void set(d_2 manager) {
        sManager = manager != null ? manager : SERVER;
    }
}
