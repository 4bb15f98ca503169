/*
 * Callback for startup work that needs the Application, created by reflection and run by
 * StartupTask2.
 */
package initengine.task;

import android.app.Application;

/**
 * 快启动任务接口
 */
public interface AppStartable {

	void start(Application application);

}
