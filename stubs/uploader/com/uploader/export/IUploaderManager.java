// Stand-in for the Alibaba uploader SDK (com.uploader.export.IUploaderManager): the upload manager.
package com.uploader.export;

import android.content.Context;
import android.os.Handler;

public interface IUploaderManager {
    /** Starts the task; the listener is called on the handler's thread (the main thread when null). */
    boolean uploadAsync(IUploaderTask task, ITaskListener listener, Handler handler);

    /** Hands the manager the app's context and dependency (kept in UploaderGlobal). */
    default boolean initialize(Context context, IUploaderDependency dependency) {
        UploaderGlobal.a(context);
        UploaderGlobal.a(dependency);
        return dependency != null;
    }
}
