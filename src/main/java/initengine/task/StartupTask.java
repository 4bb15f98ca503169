/*
 * Callback for startup work that only needs a Context, created by reflection and run by
 * ContextTask.
 */
package initengine.task;

import android.content.Context;

/**
 * 快启动任务接口
 */
public interface StartupTask {

	void init(Context context);

}
