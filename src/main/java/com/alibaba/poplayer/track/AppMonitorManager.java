package com.alibaba.poplayer.track;

/**
 * Holds the app-monitor adapter that the host app registers for the pop layer.
 */
public class AppMonitorManager {

    /** The host app's app-monitor reporter. */
    public interface IAppMonitorAdapter {
    }

    private static final AppMonitorManager sInstance = new AppMonitorManager();

    public IAppMonitorAdapter mAdapter;

    public static AppMonitorManager instance() {
        return sInstance;
    }

    public void registerAppMonitorAdapter(IAppMonitorAdapter adapter) {
        mAdapter = adapter;
    }
}
