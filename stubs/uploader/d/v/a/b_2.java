// Stand-in for the Alibaba uploader SDK (shipped obfuscated as d.v.a.b_2): told how an upload task goes.
package d.v.a;

import com.uploader.export.ITaskResult;

public interface b_2 {
    void onWait(f_2 info);

    void onStart(f_2 info);

    void onResume(f_2 info);

    void onCancel(f_2 info);

    void onPause(f_2 info);

    void onSuccess(f_2 info, ITaskResult result);

    void onProgress(f_2 info, int progress);

    void onFailure(f_2 info, g_2 error);
}
