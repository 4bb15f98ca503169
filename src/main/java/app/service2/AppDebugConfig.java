package app.service2;

import android.content.Context;

import com.alibaba.wireless.core.ServiceConfig;

import app.common.services.info.AppInfo2;
import app.util3.AppContext;

/**
 * Whether this is a debug build (the package is debuggable), as DebugJob and AppConfigJob decide it.
 */
public class AppDebugConfig implements DebugConfig2 {

    @Override
    public void init(Context context, ServiceConfig config) {
    }

    @Override
    public void lazyInit() {
    }

    @Override
    public boolean isDebug() {
        return AppInfo2.isDebugBuild(AppContext.getApplication());
    }
}
