/*
 * Drives the MediaTek PPS native library. submit loads the JNI library if needed, initialises PPS
 * and requests CPU, IO and GPU boosts, keeping the returned tokens in the instance's list. cancel
 * releases every held token and then recycles PPS. Both ignore the scene id, so any cancel
 * releases everything that earlier submits requested.
 */
package com.taobao.android.hresource.interactors;

import com.mediatek.pps.CpuResource;
import com.mediatek.pps.GpuResource;
import com.mediatek.pps.IoResource;
import com.mediatek.pps.PPS;
import com.taobao.android.hresource.HResourceEnv;
import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;
import com.taobao.tao.log.TLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public class MTKResourceInteractor implements ResourceInteractor {

    /**
     * Static so that, once loading succeeds, no later submit loads the library again. It stays
     * false after a failed load, so every submit retries.
     */
    public static AtomicBoolean SO_LOAD_STATUS = new AtomicBoolean(false);
    public static final String TAG = "MTK-PPS";

    /**
     * Tokens from requireResource that are waiting to be released. The list grows by three with
     * each successful submit until cancel empties it.
     */
    public ArrayList<String> tokens = new ArrayList<>();

    @Override
    public void updateSceneStatus(SceneStatus sceneStatus) {

    }

    @Override
    public void querySystemStatus(SystemStatusCallback callback) {

    }

    @Override
    public String getName() {
        return "MTKResourceInteractor";
    }

    @Override
    public String getSimpleName() {
        return "mtk";
    }

    @Override
    public ErrorCodeMsg submit(int scene, String description, String packageName, String pageName, Object... params) {
        try {
            if (!SO_LOAD_STATUS.get()) {
                TLog.logd(TAG, "", "submit, so not loaded ");
                try {
                    System.loadLibrary("pps-jni");
                    SO_LOAD_STATUS.set(true);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (!SO_LOAD_STATUS.get()) {
                TLog.logd(TAG, "", "submit, after reload so, so still not loaded, return ");
                return new ErrorCodeMsg(ErrorCodeMsg.UNABLE_MTK_SO_LOADED_FAILED);
            }
            // PPS.init runs on every submit, not only after the first load. A negative result is
            // returned with the code as the message.
            int ret = PPS.init(HResourceEnv.context, true);
            if (ret < 0) {
                TLog.logd(TAG, "", "init failed, return = " + ret);
                return new ErrorCodeMsg(ErrorCodeMsg.UNABLE_MTK_INIT_FAILED, String.valueOf(ret));
            }
            // If a later request throws, tokens already added stay in the list and the call
            // returns EXCEPTION; the next cancel still releases them.
            CpuResource cpuResource = new CpuResource.CpuResourceBuilder().setCpuLevel(0).setTimeout(5000).create();
            String cpuToken = PPS.requireResource(cpuResource);
            tokens.add(cpuToken);
            IoResource ioResource = new IoResource.IoResourceBuilder().setIoLevel(0).setTimeout(5000).create();
            String ioToken = PPS.requireResource(ioResource);
            tokens.add(ioToken);
            GpuResource gpuResource = new GpuResource.GpuResourceBuilder().setGpuLevel(0).setTimeout(5000).create();
            String gpuToken = PPS.requireResource(gpuResource);
            tokens.add(gpuToken);
            return new ErrorCodeMsg(ErrorCodeMsg.SUCCESS);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new ErrorCodeMsg(ErrorCodeMsg.EXCEPTION);
    }

    @Override
    public ErrorCodeMsg cancel(int scene, Object... params) {
        try {
            String method = "cancel " + scene;
            // Example: two submits without a cancel leave six tokens, and one cancel releases all
            // six and then recycles. With no tokens it returns OTHER and skips recycle.
            if (tokens != null && tokens.size() > 0) {
                for (Iterator<String> itr = tokens.iterator(); itr.hasNext(); ) {
                    String e = itr.next();
                    PPS.releaseResource(e);
                    // Removing through the iterator empties the list as it goes, so a throw midway
                    // leaves only the tokens not yet released.
                    itr.remove();
                }
                PPS.recycle();
                return new ErrorCodeMsg(ErrorCodeMsg.SUCCESS);
            }
            return new ErrorCodeMsg(ErrorCodeMsg.OTHER);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new ErrorCodeMsg(ErrorCodeMsg.EXCEPTION);
    }

    @Override
    public boolean applyResource(ResourceInfo resourceInfo) {
        return false;
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public boolean works() {
        // Always false. AgentResourceInteractor never calls it when choosing this class; it picks
        // MTK on MediaTek hardware by checking the vendor interactor instead.
        return false;
    }
}
