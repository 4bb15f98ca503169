/*
 * Installs the white-page monitoring hooks when executed. It registers a TBSender as stage
 * observer on the Global instance, sets a StageEyeImpl on ApmGodEye, adds an image lifecycle
 * callback and initializes three network monitors. The constructor only stores the given params,
 * and all of the wiring happens in execute.
 */
package com.taobao.monitor.terminator;

import com.taobao.monitor.terminator.common.Global;
import com.taobao.monitor.terminator.image.PhenixLifeCycleImpl;
import com.taobao.monitor.terminator.impl.StageEyeImpl;
import com.taobao.monitor.terminator.network.TBMtopMonitor;
import com.taobao.monitor.terminator.network.TBNetworkLifeMonitor;
import com.taobao.monitor.terminator.network.TBNetworkMonitor;
import com.taobao.phenix.lifecycle.PhenixLifeCycleManager;

import java.util.Map;

public class WhitePageMonitorLauncher implements Executor {

    public final Map<String,Object> params;

    public WhitePageMonitorLauncher(Map<String,Object> params) {
        this.params = params;
    }

    private void initImage(){
        PhenixLifeCycleManager.instance().addLifeCycle(new PhenixLifeCycleImpl());
    }

    private void initNetwork() {
        TBMtopMonitor.init();
        TBNetworkMonitor.init();
        TBNetworkLifeMonitor.init();
    }

    private void initSender() {
        Global.instance().registerStageObserver(new TBSender());
    }

    private void initStageEye() {
        ApmGodEye.setStageEye(
                new StageEyeImpl()
        );
    }

    @Override
    public void execute() {
        // Runs the four setup steps in a fixed order, so the stage observer and the stage eye are
        // in place before the image and network hooks are installed.
        initSender();
        initStageEye();
        initImage();
        initNetwork();
    }

}
