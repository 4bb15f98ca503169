/*
 * Declares the seven activity lifecycle callbacks, each taking the caller's process index, its
 * pid, the activity and a Bundle; ActivityLifecycleDispatcher implements them, and the interface
 * is annotated @Remote and @AutoGenerate and extends LifecycleListener and Service2.
 */
package ipc.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import com.taobao.process.interaction.annotation.AutoGenerate;
import com.taobao.process.interaction.annotation.Remote;

import ipc.listener.LifecycleListener;
import ipc.remote.interaction.core.service.Service2;

@Remote
@AutoGenerate
public interface RemoteActivityLifecycle extends LifecycleListener, Service2 {
    /**
     * Whatever the parameter is named, the dispatcher reads the dispatch stamp from every one of
     * these bundles and looks for the null-bundle key only in the create and save-state calls.
     */
    void onActivityResumed(int processIndex, int pid, Activity activity, Bundle tbProcessNullBundle);
    void onActivityPaused(int processIndex, int pid, Activity activity, Bundle tbProcessNullBundle);
    void onActivityStarted(int processIndex, int pid, Activity activity, Bundle tbProcessNullBundle);
    void onActivityStopped(int processIndex, int pid, Activity activity, Bundle tbProcessNullBundle);
    void onActivityCreated(int processIndex, int pid, Activity activity, Bundle bundle);
    void onActivitySaveInstanceState(int processIndex, int pid, Activity activity, Bundle bundle);
    void onActivityDestroyed(int processIndex, int pid, Activity activity, Bundle tbProcessNullBundle);
}
