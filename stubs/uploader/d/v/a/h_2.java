// Stand-in for the Alibaba uploader SDK (shipped obfuscated as d.v.a.h_2): gives the upload manager.
// There is no upload server in this build: the default manager checks the file and then fails each
// task with a network error. A run or test can put in a manager of its own with set().
package d.v.a;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class h_2 {

    public static final d_2 NO_SERVER = new d_2() {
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
                    listener.onFailure(task, new g_2("network", "no_server", "no upload server"));
                }
            });
            return true;
        }
    };

    private static volatile d_2 sManager = NO_SERVER;

    public static d_2 a() {
        return sManager;
    }

    /** Puts in the manager a() gives; null puts back the default one. */
    public static void set(d_2 manager) {
        sManager = manager != null ? manager : NO_SERVER;
    }
}
