/*
 * Acts as a process-wide registry of scenes and components and runs a scene's components as a
 * pipeline on one background thread. getInstance builds the single instance and registers three
 * scenes and their components. loadScene must be called for a scene before syncProcess.
 * syncProcess resolves the component names in the scene graph and checks the calling thread and
 * load state. It then either returns the degrade default or posts the chain to the handler thread
 * and blocks the caller for up to four seconds. Both registries are guarded by synchronizing on
 * the lists themselves.
 */
package lnn.center;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.tracking2.PageTracker;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import lnn.compoment.AbstractLNNLifecycleComponent;
import lnn.compoment.LNNBusinessLicenseComponent;
import lnn.compoment.LNNCargoComponent;
import lnn.compoment.LNNComponent;
import lnn.compoment.LNNPicQualityDataAdapterComponent;
import lnn.compoment.LNNPicQualityLifecycleComponent;
import lnn.data.LNNDataStream;
import lnn.monitor.LNNMonitor;
import lnn.scene.BusinessLineScene;
import lnn.scene.CargoQualityScene;
import lnn.scene.LNNScene;
import lnn.scene.LNNSceneGraph;
import lnn.scene.MeldeNixPicQuliatyScene;
import lnn.setting.DefaultResultForSceneDegrade;
import lnn.setting.LNNSceneConfig;
import lnn.setting.LNNSetting;
import lnn.util.LogUtil;

public class LNNCenterDefaultImpl implements LNNCenter {
    /**
     * Started in the constructor; every pipeline posted by syncProcess runs on this one looper, so
     * runs from all scenes execute one at a time in post order.
     */
    public HandlerThread processThreadHandler;
    public Handler handler;

    public static final String TAG = "LNNCenterDefaultImpl";

    public LNNCenterDefaultImpl() {
        processThreadHandler = new HandlerThread("执行线程");
        processThreadHandler.start();
        handler = new Handler(processThreadHandler.getLooper());
    }

    public static volatile LNNCenterDefaultImpl INSTANCE;

    /**
     * Registered scenes, looked up by name in getScene; reads and writes lock on this list.
     */
    public List<LNNScene> registerLNNScenes = new LinkedList<>();


    public List<LNNComponent> registerComponent = new LinkedList<>();


    /**
     * Linear search that returns the first component whose name matches, or null; TextUtils.equals
     * lets a null name match a null argument.
     */
    private LNNComponent getComponent(String name) {
        synchronized (registerComponent) {
            for (LNNComponent lnnComponent : registerComponent) {
                if (TextUtils.equals(lnnComponent.getName(), name)) {
                    return lnnComponent;
                }
            }
            return null;
        }
    }

    private LNNScene getScene(String sceneName) {
        synchronized (registerLNNScenes) {
            for (LNNScene lnnScene : registerLNNScenes) {
                if (TextUtils.equals(lnnScene.name(), sceneName)) {
                    return lnnScene;
                }
            }
            return null;
        }
    }

    /**
     * Maps each name in the scene graph to its registered component in graph order; an
     * unregistered name yields a null entry, which the pipeline in syncProcess skips.
     */
    private List<LNNComponent> getComponents(LNNScene scene) {
        List<LNNComponent> l = new LinkedList<>();
        LNNSceneGraph graph = scene.graph();
        for (String s : graph) {
            l.add(getComponent(s));
        }
        return l;
    }


    /**
     * Double-checked lazy creation on the volatile INSTANCE; only the first call's application
     * context is handed to the components, and later calls ignore the argument.
     */
    public static LNNCenterDefaultImpl getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (LNNCenterDefaultImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LNNCenterDefaultImpl();
                    INSTANCE.register(new MeldeNixPicQuliatyScene());
                    INSTANCE.registerComponent(new LNNPicQualityDataAdapterComponent("meldenix_pic_quality_data"));
                    INSTANCE.registerComponent(new LNNPicQualityLifecycleComponent(context.getApplicationContext(), "meldenix_pic_quality"));

                    INSTANCE.register(new BusinessLineScene());
                    INSTANCE.registerComponent(new LNNBusinessLicenseComponent("BusinessLicense", context.getApplicationContext()));

                    INSTANCE.register(new CargoQualityScene());
                    INSTANCE.registerComponent(new LNNCargoComponent("Cargo", context.getApplicationContext()));
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void destroy() {
        // Quits the processing thread's looper, after which posted pipelines no longer run.
        if (processThreadHandler != null) {
            processThreadHandler.quit();
        }
    }

    /**
     * Unknown scene names are ignored. Components in the graph are prepared in graph order; only
     * lifecycle components have a prepare step, which for model components starts asynchronous
     * initialization.
     */
    @Override
    public void loadScene(String sceneName) {
        LNNScene scene = this.getScene(sceneName);
        if (scene != null) {
            scene.load();
            LNNSceneGraph graph = scene.graph();
            for (String s : graph) {
                LNNComponent component = this.getComponent(s);
                if (component instanceof AbstractLNNLifecycleComponent) {
                    ((AbstractLNNLifecycleComponent) component).prepare();
                }
            }
        }
    }

    @Override
    public void register(LNNScene scene) {
        synchronized (registerLNNScenes) {
            if (!registerLNNScenes.contains(scene)) {
                this.registerLNNScenes.add(scene);
            }
        }
    }

    @Override
    public void registerComponent(LNNComponent comp) {
        synchronized (registerComponent) {
            // Duplicates are detected through equals; lifecycle components compare by name, so a
            // second one with an already registered name is dropped.
            if (!registerComponent.contains(comp)) {
                this.registerComponent.add(comp);
            }
        }
    }

    /**
     * 在执行线程上依次运行场景的各个component，调用方最多等待4秒取结果
     */
    public LNNDataStream syncProcess(final LNNDataStream input, String sceneName) {
        // Runs before the degrade check, so even a degraded scene must be registered, loaded and
        // called off the main thread, or this throws.
        List<LNNComponent> components = getLnnComponentsAndCheckBeforeProcess(sceneName);
        final LNNDataStream resultDataStream = new LNNDataStream();
        LNNSceneConfig config = LNNSetting.loadConfigOfScene(sceneName);
        // A degraded scene skips the models: a tracking hit is sent and the scene's default result
        // is returned in in.
        if (config != null && config.degrade) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(TAG);
            hitBuilder.setControlName(sceneName);
            hitBuilder.putProperty("degrade", "true");
            hitBuilder.send2();
            resultDataStream.in = DefaultResultForSceneDegrade.getDefaultResultForSceneDegrade(sceneName);
            return resultDataStream;
        }
        // Guards the hand-off of the result between the handler thread and the waiting caller.
        final Object lock = new Object();
        handler.post(new Runnable() {
            @Override
            public void run() {
                LNNDataStream dataStream = input;
                // Each component reads in and writes out, and that output is wrapped in a fresh
                // stream as the next input. With components A then B: A gets the bitmap and sets
                // out to x, B gets in = x and sets out to y, and the final stream holds in = y.
                for (LNNComponent c : components) {
                    if (c == null) {
                        continue;
                    }
                    dataStream = c.process(dataStream);
                    // A null return ends the chain and leaves the caller's result empty.
                    if (dataStream == null) {
                        LogUtil.i(TAG, "计算结果返回null");
                        break;
                    }
                    LNNDataStream next = new LNNDataStream();
                    next.in = dataStream.out;
                    dataStream = next;
                }
                synchronized (lock) {
                    // If every component was null the stream is still input, so nothing is copied
                    // and in stays null.
                    if (dataStream != null && dataStream != input) {
                        resultDataStream.in = dataStream.in;
                        LogUtil.i(TAG,"in:"+dataStream.in);
                    }
                    lock.notifyAll();
                }
            }
        });
        synchronized (lock) {
            try {
                // Waits at most 4000 ms; on timeout or interrupt the returned stream may still
                // have in set to null.
                lock.wait(4000);
            } catch (InterruptedException e) {

            }
        }
        return resultDataStream;
    }


    @NonNull
    private List<LNNComponent> getLnnComponentsAndCheckBeforeProcess(String sceneName) {
        // Status reported in the finally block: 500 for a main-thread call or an unloaded scene,
        // 404 for an unregistered scene, 200 otherwise.
        String result = "200";
        try {
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                result = "500";
                throw new RuntimeException("禁止在主线程执行");
            }

            LNNScene scene = this.getScene(sceneName);

            if (scene == null) {
                result = "404";
                throw new RuntimeException("必须要先注册Scene");
            }

            if (!scene.isLoad()) {
                result = "500";
                throw new RuntimeException("Scene 必须要先load");
            }

            List<LNNComponent> components = this.getComponents(scene);

            if (components == null || components.isEmpty()) {
                throw new RuntimeException("没有相关Component组件");
            }

            return components;
        } catch (Throwable t) {
            throw t;
        } finally {
            // Runs on both return and throw, so each call records one trace with the scene name
            // and status whenever a tracer is installed.
            HashMap<String, String> dimens = new HashMap<>();
            dimens.put("scene", sceneName);
            dimens.put("result", result);
            if (LNNMonitor.tracer() != null) {
                LNNMonitor.tracer().traceDomain("center", "process", dimens);
            }
        }
    }
}
