package app.core.base.poplayer.adapter;

import com.alibaba.poplayer.track.AppMonitorManager;

/**
 * The app's app-monitor adapter of the pop layer.
 */
public class AppMonitorAdapter implements AppMonitorManager.IAppMonitorAdapter {
}
