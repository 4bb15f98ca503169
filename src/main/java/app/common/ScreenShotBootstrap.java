/*
 * Wires up screenshot detection for an application: lifecycle tracking, the media observer and the
 * request client, with the observer removed while the app is in the background and added again
 * when it returns. The returned Observable is empty, so it completes at once without emitting
 * anything.
 */
package app.common;

import android.app.Application;
import android.util.Pair;

import com.taobao.orange.OrangeConfig;

import io.reactivex.Observable;

public class ScreenShotBootstrap {

    public static String mainActivityName =  OrangeConfig.getInstance().getConfig("ScreenShot", "MainActivity", "com.alibaba.wireless.lstretailer.main.MainActivity");

    public static Observable<Pair<String, String>> init(final Application application, final String appVersion, final String ttid) {


        //添加注册监听
        application.registerActivityLifecycleCallbacks(ActivityMonitor.getInstance());

        //初始化截屏监控
        ScreenShotMonitor.getInstance().register(application);

        // 初始化mtop请求客户端
        MtopClient.getInstance().setup(application, ttid);

        // 当APP退到后台的时候，移除截屏监控， 回到前台则添加监控
        ActivityMonitor.getInstance().addForegroundListener(new ActivityMonitor.ForegroundListener() {
            @Override
            public void onForeground() {
                // Returns at once when the observer is still registered, as on the first activity
                // start right after init registered it.
                ScreenShotMonitor.getInstance().register(application);
            }

            @Override
            public void onBackground() {
                ScreenShotMonitor.getInstance().unregister(application);
            }
        });

        return Observable.empty();
    }

}
