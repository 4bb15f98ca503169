// Stand-in for the Alibaba uploader SDK (shipped obfuscated as d.v.a.d_2): the upload manager.
package d.v.a;

import android.os.Handler;

public interface d_2 {
    /** Starts the task; the listener is called on the handler's thread (the main thread when null). */
    boolean uploadAsync(f_2 task, b_2 listener, Handler handler);
}
