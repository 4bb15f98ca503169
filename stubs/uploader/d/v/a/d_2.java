// Stand-in for the Alibaba uploader SDK (shipped obfuscated as d.v.a.d_2): the upload manager.
package d.v.a;

import android.content.Context;
import android.os.Handler;

import com.uploader.export.IUploaderDependency;
import com.uploader.export.UploaderGlobal;

public interface d_2 {
    /** Starts the task; the listener is called on the handler's thread (the main thread when null). */
    boolean uploadAsync(f_2 task, b_2 listener, Handler handler);

    /** Hands the manager the app's context and dependency (kept in UploaderGlobal). */
    default boolean initialize(Context context, IUploaderDependency dependency) {
        UploaderGlobal.a(context);
        UploaderGlobal.a(dependency);
        return dependency != null;
    }
}
