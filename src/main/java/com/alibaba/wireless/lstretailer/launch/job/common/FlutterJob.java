package com.alibaba.wireless.lstretailer.launch.job.common;

import android.app.Application;

import com.alibaba.wireless.lstretailer.flutter.service.TccMtopServiceImpl;
import com.idlefish.flutterboost.FlutterBoost;
import com.taobao.tao.log.TLog;

import app.services.ServiceManager;
import app.services.mtop.MtopService;
import app.util3.AppContext;
import initengine.task.AppStartable;
import tcc.flutter.mtop.bridge.service.TccMtopService;

/**
 * Sets up Flutter at startup: the shared FlutterBoost engine (with its plugins) and the mtop
 * service that Flutter pages call. A Flutter page opened before this job ran runs the same init
 * task itself (LstFlutterActivity).
 */
public class FlutterJob implements AppStartable {

    public static volatile boolean isInited;

    @Override
    public void start(Application application) {
        new FlutterInitTask().run();
    }

    public static class FlutterInitTask implements Runnable {
        @Override
        public void run() {
            if (isInited) {
                return;
            }
            TLog.logi("Flutter", "FlutterJob", "init");
            TccMtopServiceImpl mtop = new TccMtopServiceImpl();
            TccMtopService.Holder.set(mtop);
            // The "tcc_flutter_service" channel's MTOP calls (FlutterServicePlugin) go the same way.
            ServiceManager.getInstance().register(MtopService.class, mtop);
            FlutterBoost.instance().setup(AppContext.getApplication());
            isInited = true;
        }
    }
}
