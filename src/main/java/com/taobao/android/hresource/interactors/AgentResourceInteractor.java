/*
 * Routes hardware-resource requests from the app to one vendor-specific ResourceInteractor that is
 * picked at construction. Every submit and cancel must pass three gates: an on/off switch, a limit
 * on consecutive failures and a UTABTest experiment. Configuration arrives through
 * updateOpenStatusFromSP and updateOpenStatusFromOrange, which overwrite static flags shared by
 * the whole process. submit and cancel run either on a single background thread or on the caller's
 * thread, depending on ASYNC_STATUS. They then call the vendor interactor, send UTAnalytics events
 * and update the failure count that getStatus reads. The other interface methods forward to the
 * vendor only while the switch is on.
 */
package com.taobao.android.hresource.interactors;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.alibaba.ut.abtest.VariationSet;
import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;
import com.taobao.tao.log.TLog;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import event.tracker.biz.api.EventTracker;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AgentResourceInteractor implements ResourceInteractor {
    /**
     * Master switch read by every forwarding method. It is false until one of the update methods
     * sets it, so no call reaches the vendor before configuration has been applied.
     */
    public static final AtomicBoolean OPEN_STATUS = new AtomicBoolean(false);

    public static final String OPPO_SWITCH = "oppo_switcher";
    public static final String MI_SWITCH = "mi_switcher";
    public static final String HUAWEI_SWITCH = "huawei_switcher";
    public static final String MTK_SWITCH = "mtk_switcher";
    public static final String IS_ASYNC = "is_async";

    public static final String MANUFACTURER_OPPO = "OPPO";
    public static final String MANUFACTURER_XIAOMI = "XIAOMI";
    public static final String MANUFACTURER_HUAWEI = "HUAWEI";

    /**
     * Cached experiment value: -1 means not yet resolved, 1 means enabled, and any other value
     * turns submit and cancel off. All instances share it.
     */
    public static final AtomicInteger AB_TEST_STATUS = new AtomicInteger(-1);
    /**
     * Number of submit calls in a row that ended in neither success nor skip. Once it reaches
     * MAX_FAILED_COUNT, getStatus turns submit and cancel off.
     */
    public static final AtomicInteger FAILED_COUNT = new AtomicInteger(0);
    public static final AtomicBoolean TRACK_PERFORMANCE = new AtomicBoolean(false);
    /**
     * When true, submit and cancel go to threadPool. It starts true, but updateOpenStatusFromSP
     * sets it to false when the preference key is absent.
     */
    public static final AtomicBoolean ASYNC_STATUS = new AtomicBoolean(true);
    public static final String MI_TIME_OUT_TS = "mi_timeout_ts";
    public static final String TRACK_PERFORMANCE_CONFIG = "track_performance";
    public static final String MAX_FAILED_COUNT_CONFIG = "max_failed_count";
    /**
     * Default limit. updateOpenStatusFromOrange replaces it in memory, and only with positive
     * values; it is never saved to preferences.
     */
    public static int MAX_FAILED_COUNT = 3;

    /**
     * Preference and config key of the chosen vendor's on/off switch. It stays unset when
     * EmptyResourceInteractor is chosen.
     */
    public String switchName = "";
    /**
     * Experiment bucket sent with each analytics event. It stays 0 until updateABTestSwitch
     * resolves the experiment.
     */
    public long abBucketId = 0;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    public static volatile AgentResourceInteractor sInstance;

    public final ResourceInteractor resourceInteractor;

    /**
     * One worker thread with an unbounded queue. Asynchronous submit and cancel calls run one at a
     * time, in the order they were queued, and never block the caller.
     */
    public static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
            1, 1, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread th = new Thread(r);
            th.setName("HResManager");
            return th;
        }
    });

    /**
     * Build.MANUFACTURER is upper-cased with Locale.ROOT so the match does not depend on the
     * device locale.
     */
    public AgentResourceInteractor() {
        ResourceInteractor resourceInteractor = null;
        String manufacturer = Build.MANUFACTURER.toUpperCase(Locale.ROOT);
        if (MANUFACTURER_OPPO.equals(manufacturer)) {
            resourceInteractor = new OppoResourceInteractor();
            switchName = OPPO_SWITCH;
        } else if (MANUFACTURER_XIAOMI.equals(manufacturer)) {
            resourceInteractor = new MiResourceInteractor();
            switchName = MI_SWITCH;
        } else if (MANUFACTURER_HUAWEI.equals(manufacturer)) {
            resourceInteractor = new HuaWeiResourceInteractor();
            switchName = HUAWEI_SWITCH;
        }

        // On MediaTek hardware, the MTK interactor replaces a vendor interactor that is missing or
        // not working. A working vendor interactor wins over MTK. works() is called here, and for
        // HuaWeiResourceInteractor that call also registers with its SDK.
        if (isHardWareVendorMediaTek()) {
            if (resourceInteractor == null || !resourceInteractor.works()) {
                resourceInteractor = new MTKResourceInteractor();
                switchName = MTK_SWITCH;
            }
        }

        // Falls back to a stub so that resourceInteractor is never null; the stub answers every
        // call with UNABLE or false.
        if (resourceInteractor == null) {
            resourceInteractor = new EmptyResourceInteractor();
        }
        this.resourceInteractor = resourceInteractor;
    }

    /**
     * Double-checked lazy creation, so getInstance builds at most one instance.
     */
    public static AgentResourceInteractor getInstance() {
        if (sInstance == null) {
            synchronized (AgentResourceInteractor.class) {
                if (sInstance == null) {
                    sInstance = new AgentResourceInteractor();
                }
            }
        }
        return sInstance;
    }

    /**
     * Decides whether submit and cancel reach the vendor. The failure limit is checked before the
     * experiment, so once the limit is hit the experiment is no longer activated. Example with the
     * default limit of 3: three failing submits in a row set FAILED_COUNT to 3, and from then on
     * this returns false. Because submitSync then stops calling the vendor, nothing in this class
     * resets the count unless a larger MAX_FAILED_COUNT arrives from config.
     */
    private boolean getStatus() {
        if (OPEN_STATUS.get() && resourceInteractor != null) {
            if (FAILED_COUNT.get() >= MAX_FAILED_COUNT) {
                return false;
            }
            updateABTestSwitch(resourceInteractor.getName());
            return AB_TEST_STATUS.get() == 1;
        }
        return false;
    }

    private boolean isHardWareVendorMediaTek() {
        // String.matches requires the whole value to match and is case sensitive: "mt6765" and
        // "mt" match, but "MT6765" and "mt6765v" do not.
        if (Build.HARDWARE.matches("mt[0-9]*")) {
            return true;
        }
        return false;
    }

    /**
     * Restores the switch and async flag saved by updateOpenStatusFromOrange. A missing key reads
     * as false for both, so async mode stays off until a saved value turns it on.
     */
    public void updateOpenStatusFromSP(SharedPreferences sp) {
        boolean value = sp.getBoolean(switchName, false);
        OPEN_STATUS.set(value);

        boolean async = sp.getBoolean(IS_ASYNC, false);
        ASYNC_STATUS.set(async);
    }

    /**
     * Applies remote config. Each key is handled in its own try block, so one malformed value does
     * not stop the rest from being applied.
     */
    public void updateOpenStatusFromOrange(Map<String, String> params, SharedPreferences sp) {
        try {
            String switchValue = params.get(switchName);
            // An absent or empty value leaves the current state untouched. Boolean.parseBoolean
            // turns anything other than "true" (in any case) into false. The value is written with
            // commit, a synchronous disk write, and only when it changes.
            if (!TextUtils.isEmpty(switchValue)) {
                boolean value = Boolean.parseBoolean(switchValue);
                if (OPEN_STATUS.get() != value) {
                    OPEN_STATUS.set(value);
                    sp.edit().putBoolean(switchName, value).commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The remote async key is prefixed with the vendor's simple name, for example
            // "huawei_is_async". It is saved under the plain IS_ASYNC key, which is the one
            // updateOpenStatusFromSP reads.
            String key = resourceInteractor.getSimpleName() + "_" + IS_ASYNC;
            String asyncValue = params.get(key);
            if (!TextUtils.isEmpty(asyncValue)) {
                boolean value = Boolean.parseBoolean(asyncValue);
                if (ASYNC_STATUS.get() != value) {
                    ASYNC_STATUS.set(value);
                    sp.edit().putBoolean(IS_ASYNC, value).commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The timeout is applied only when the Xiaomi interactor was chosen. A non-numeric value
        // throws NumberFormatException and is caught; zero and negative values are also ignored.
        if (MI_SWITCH.equals(switchName)) {
            try {
                String ts = params.get(MI_TIME_OUT_TS);
                if (!TextUtils.isEmpty(ts)) {
                    int timeout = Integer.valueOf(ts);
                    if (timeout > 0) {
                        MiResourceInteractor.TIME_OUT_TS = timeout;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // The failure limit and performance tracking are kept in memory only. After a restart
            // they go back to their defaults until config is applied again.
            String failedCount = params.get(MAX_FAILED_COUNT_CONFIG);
            if (!TextUtils.isEmpty(failedCount)) {
                int maxCount = Integer.valueOf(failedCount);
                if (maxCount > 0) {
                    MAX_FAILED_COUNT = maxCount;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String trackPerformance = params.get(TRACK_PERFORMANCE_CONFIG);
            if (!TextUtils.isEmpty(trackPerformance)) {
                TRACK_PERFORMANCE.set(Boolean.valueOf(trackPerformance));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null in both modes; the vendor result only feeds analytics and the failure count
     * inside submitSync. The parameters are final so the anonymous Runnable can capture them.
     */
    @Override
    public ErrorCodeMsg submit(final int sceneId, final String sceneDescription,
                               final String packageName, final String pageName, final Object... params) {
        if (ASYNC_STATUS.get()) {
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    submitSync(sceneId, sceneDescription, packageName, pageName, params);
                }
            });
        } else {
            submitSync(sceneId, sceneDescription, packageName, pageName, params);
        }

        return null;
    }

    /**
     * Runs the vendor call only when getStatus allows it and times it with the wall clock for the
     * optional performance event. It always sends an "hresource" event, tags EventTracker with the
     * bucket id and updates FAILED_COUNT. When the gates are closed it returns SWITCH_CLOSED
     * without touching the count.
     */
    private ErrorCodeMsg submitSync(final int sceneId, final String sceneDescription,
                                    final String packageName, final String pageName, final Object... params) {
        if (getStatus()) {
            long start = System.currentTimeMillis();
            ErrorCodeMsg errorCodeMsg = resourceInteractor.submit(sceneId, sceneDescription, packageName, pageName, params);
            long end = System.currentTimeMillis();
            // Each analytics step sits in its own try block, so a tracking failure never skips the
            // failure-count update below.
            try {
                if (TRACK_PERFORMANCE.get()) {
                    UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("hresource_performence");
                    builder.setEventPage(packageName);
                    builder.setProperty("resourceInteractor", resourceInteractor.getName());
                    builder.setProperty("method", "submit");
                    builder.setProperty("performence", String.valueOf(end - start));
                    builder.setProperty("errorCode", String.valueOf(errorCodeMsg.errorCode));
                    builder.setProperty("errorMsg", errorCodeMsg.errorMsg);
                    builder.setProperty("page", pageName);
                    builder.setProperty("sceneId", sceneId + "");
                    builder.setProperty("abBucketId", String.valueOf(abBucketId));
                    UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                UTAnalytics.getInstance().getDefaultTracker().send(
                        new UTHitBuilders.UTCustomHitBuilder("hresource")
                                .setEventPage(packageName)
                                .setProperty("resourceInteractor", resourceInteractor.getName())
                                .setProperty("errorCode", String.valueOf(errorCodeMsg.errorCode) )
                                .setProperty("errorMsg", errorCodeMsg.errorMsg)
                                .setProperty("page", pageName)
                                .setProperty("sceneId", sceneId + "")
                                .setProperty("method", "submit")
                                .setProperty("abBucketId", String.valueOf(abBucketId))
                                .build()
                );
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Map<String, String> args = new HashMap<>(1);
                args.put("abBucketId", String.valueOf(abBucketId));
                EventTracker.getInstance().updateBizInfo("hresource", args);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A success or a skip resets the counter, so only consecutive failures count. For
            // example, fail, fail, skip, fail leaves it at 1.
            if (errorCodeMsg.isSuccess() || errorCodeMsg.isSkip()) {
                FAILED_COUNT.set(0);
            } else {
                FAILED_COUNT.incrementAndGet();
            }
            return errorCodeMsg;
        }
        return new ErrorCodeMsg(ErrorCodeMsg.SWITCH_CLOSED);
    }

    @Override
    public ErrorCodeMsg cancel(int sceneId, final Object... params) {
        // Uses the same dispatch as submit. sceneId is copied into a final local because the
        // parameter is not final and the Runnable must capture it. Always returns null.
        if (ASYNC_STATUS.get()) {
            final int currentSceneId = sceneId;
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    cancelSync(currentSceneId, params);
                }
            });
        } else {
            cancelSync(sceneId, params);
        }

        return null;
    }

    /**
     * Works like submitSync, except that cancel results never change FAILED_COUNT and no
     * "hresource" event is sent. Only the optional performance event and the EventTracker update
     * are made.
     */
    private ErrorCodeMsg cancelSync(int sceneId, Object... params) {
        if (getStatus()) {
            long start = System.currentTimeMillis();
            ErrorCodeMsg errorCodeMsg = resourceInteractor.cancel(sceneId, params);
            long end = System.currentTimeMillis();
            try {
                if (TRACK_PERFORMANCE.get()) {
                    UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("hresource_performence");
                    builder.setProperty("resourceInteractor", resourceInteractor.getName());
                    builder.setProperty("method", "cancel");
                    builder.setProperty("performence", String.valueOf(end - start));
                    builder.setProperty("errorCode", String.valueOf(errorCodeMsg.errorCode));
                    builder.setProperty("errorMsg", errorCodeMsg.errorMsg);
                    builder.setProperty("sceneId", sceneId + "");
                    builder.setProperty("abBucketId", String.valueOf(abBucketId));
                    UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                Map<String, String> args = new HashMap<>(1);
                args.put("abBucketId", String.valueOf(abBucketId));
                EventTracker.getInstance().updateBizInfo("hresource", args);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return errorCodeMsg;
        }
        return new ErrorCodeMsg(ErrorCodeMsg.SWITCH_CLOSED);
    }

    @Override
    public String getVersion() {
        // The forwarding methods check only the switch, not the failure limit or the experiment.
        // They keep forwarding after submit and cancel have been gated off.
        if (OPEN_STATUS.get() && resourceInteractor != null) {
            return resourceInteractor.getVersion();
        }
        return "";
    }

    @Override
    public boolean applyResource(ResourceInfo resourceInfo) {
        if (OPEN_STATUS.get() && resourceInteractor != null) {
            return resourceInteractor.applyResource(resourceInfo);
        }
        return false;
    }

    @Override
    public boolean works() {
        // The agent never reports itself as a working backend.
        return false;
    }

    @Override
    public void updateSceneStatus(SceneStatus sceneStatus) {
        if (OPEN_STATUS.get() && resourceInteractor != null) {
            resourceInteractor.updateSceneStatus(sceneStatus);
        }
    }

    @Override
    public void querySystemStatus(SystemStatusCallback callback) {
        if (OPEN_STATUS.get() && resourceInteractor != null) {
            resourceInteractor.querySystemStatus(callback);
        }
    }

    @Override
    public String getName() {
        return "AgentResourceInteractor";
    }

    @Override
    public String getSimpleName() {
        return "agent";
    }

    /**
     * Resolves the experiment, using the vendor interactor's name as the tag; the "status"
     * variation defaults to "-1". Example: "1" enables calls and is never queried again, and "0"
     * disables them with no later query. A missing variation, or "-1", leaves the status at -1, so
     * the next getStatus call activates the experiment again.
     */
    private void updateABTestSwitch(String tag) {
        if (AB_TEST_STATUS.get() == -1) {
            VariationSet variationSet = UTABTest.activate("hresource", tag);
            Variation variation = variationSet.getVariation("status");
            if (variation != null) {
                String status = variation.getValueAsString("-1");
                TLog.logd(getName(), "abtest", status);
                // A non-numeric value is stored as 0, which keeps calls off.
                int value;
                try {
                    value = Integer.valueOf(status);
                } catch (NumberFormatException e) {
                    value = 0;
                }
                AB_TEST_STATUS.set(value);
                abBucketId = variationSet.getExperimentBucketId();
                UTAnalytics.getInstance().getDefaultTracker().send(
                        new UTHitBuilders.UTCustomHitBuilder("hresource_ab")
                                .setProperty("resourceInteractor", resourceInteractor.getName())
                                .setProperty("abtest", status)
                                .setProperty("abBucketId", String.valueOf(abBucketId))
                                .build()
                );
            }
        }
    }
}
