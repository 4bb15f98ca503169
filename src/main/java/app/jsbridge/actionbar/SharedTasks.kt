/*
 * Holds one main-thread Handler and single StopBroadCastTask and StopTrackBeanTask instances, all
 * created when the object is first accessed.
 */
package app.jsbridge.actionbar

import android.os.Handler
import android.os.Looper
import com.alibaba.wireless.lst.wc.jsbridge.windvane.StopBroadCastTask
import com.alibaba.wireless.lst.wc.jsbridge.windvane.StopTrackBeanTask

object SharedTasks {
val mainHandler = Handler(Looper.getMainLooper())
val stopBroadCastTask = StopBroadCastTask()
val stopTrackBeanTask = StopTrackBeanTask()
}
