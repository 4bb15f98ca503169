/*
 * A single shared instance runs Bluetooth beacon searches on a dedicated "IghwBeacon"
 * HandlerThread. The public methods init, destroy and search check their preconditions on the
 * caller's thread and then post numbered messages (0 init, 1 destroy, 2 search, 4 business query),
 * which HandlerCallback runs one at a time. A search first refreshes the channel response and then
 * starts ranging with a listener of its own. Ranged beacons are sorted nearest first. Beacons on
 * the channel UUID get shop info, either cached or freshly queried. Beacons on a custom UUID are
 * reported raw. init must be called before search, or callers get NOT_INIT.
 */
package app.beacon2;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import app.cache.ProxyRegistry;
import net.ellazo.rxjava.ApiCallAdapterFactory;
import app.sdk.core.beacon.service.ServiceRegistry;
import app.logger.LogManager;
import com.alibaba.fastjson.JSONObject;
import com.tmall.ighw.apicenter.APICenter;
import com.tmall.ighw.logger.LoggerConfig;
import com.tmall.ighw.open_beacon.model.BeaconSearchConfig;
import com.tmall.ighw.open_beacon.network.BeaconChannelResponse;
import com.tmall.ighw.open_beacon.network.BeaconSearchResponse;
import lib.beacon.ranging.RangeListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;

/**
 * The cache and cooldown fields below are shared between the handler thread and the thread that
 * delivers ranging results, so the reads and writes of the cache key are wrapped in synchronized
 * blocks.
 */
public class BeaconSearcher2 {
    private Context context;
    private BeaconSearcher searchService;
    private HandlerThread handlerThread;
    private Handler handler;
    private BeaconChannelResponse channelResponse;
    private BeaconSearchResponse searchResponse;
    /**
     * Set when each business query finishes. It is compared with queryBizDataMinInterval to hold
     * off retries after an error response.
     */
    private long lastQueryTime;
    private String lastMajor;
    private String lastMinor;
    /**
     * Reset to 0 before every query and set to the current time only after a full success. With
     * lastMajor and lastMinor it forms the shop-info cache key.
     */
    private long lastSuccessTime;
    private RangeListener beaconListener;
    /**
     * Volatile because case 4 writes it on the handler thread, while queryBizData reads it on
     * whichever thread delivers ranging results.
     */
    private volatile boolean querying;
    /**
     * Guards the one-time proxy, logger and API setup. searchService.init still runs on every init
     * message.
     */
    private boolean initialized;
    private ClientInfo2 appInfo;

    /**
     * Sorts in ascending distance, so the nearest beacon comes first; a null on either side counts
     * as equal. For example, distances 3.2 and 0.8 are ordered 0.8 then 3.2.
     */
    private static final Comparator<Beacon> distanceComparator = new Comparator<Beacon>() {
        @Override
        public int compare(Beacon lhs, Beacon rhs) {
            if (lhs == null || rhs == null) {
                return 0;
            } else if (lhs.getDistance() > rhs.getDistance()) {
                return 1;
            } else if (lhs.getDistance() < rhs.getDistance()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    /**
     * The holder class creates the instance when this is first called, and class initialization
     * makes that creation happen only once.
     */
    public static BeaconSearcher2 getInstance() {
        return InstanceHolder.getInstance();
    }

    private BeaconSearcher2() {
    }

    /**
     * Below API 18 this does nothing, so context stays null. The thread and handler are created
     * once and reused, and every call posts message 0, so the real setup runs later on the handler
     * thread.
     */
    public synchronized void init(Context context, ClientInfo2 appInfo) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }
        this.context = context;
        this.appInfo = appInfo;

        if (this.handlerThread == null) {
            this.handlerThread = new HandlerThread("IghwBeacon");
            this.handlerThread.start();
        }

        if (this.handler == null) {
            this.handler = new Handler(this.handlerThread.getLooper(), new HandlerCallback());
        }

        this.handler.obtainMessage(0, this.context).sendToTarget();
    }

    /**
     * This recreates the search service if destroy set it to null, so init works again after
     * destroy. With a null context the service exists but is never initialized.
     */
    private void initInternal(final Context context) {
        if (searchService == null) {
            searchService = new BeaconSearchImpl();
        }
        if (context == null) {
            return;
        }
        if (!initialized) {
            // A ServiceRegistry is installed only when no common proxy exists, so one that is
            // already registered is kept.
            if (ProxyRegistry.getCommonProxy() == null) {
                ProxyRegistry.setCommonProxy(new ServiceRegistry(context.getApplicationContext()));
                BeaconLog.logInfo("IghwBeacon", "Search", "ServiceProxyFactory.getProxy() is null");
            } else {
                BeaconLog.logInfo("IghwBeacon", "Search", "ServiceProxyFactory.getProxy() is not null");
            }
            initLogger(context);
            // A failure here is only printed: initialized is still set, so APICenter setup is not
            // retried.
            try {
                APICenter.init(context, new APICenter.Config().addCallAdapterFactory(ApiCallAdapterFactory.create()));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            initialized = true;
        }

        searchService.init(context);
    }

    /**
     * Only posts message 1. The thread and handler stay alive so that a later init can reuse them.
     */
    public synchronized void destroy() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        if (this.handler != null) {
            this.handler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * Each precondition failure invokes the callback right away on the caller's thread: -13 for
     * API level, -3 for no init, -11 for Bluetooth off, -12 for missing permission. Otherwise
     * config and callback are paired and posted as message 2.
     */
    public synchronized void search(BeaconSearchConfig config, SearchCallback callback) {
        // API Level小于18，直接回调失败
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (callback != null) {
                callback.onError(-13, "API_LEVEL_LESS_THAN_18::" + Build.VERSION.SDK_INT);
            }
            return;
        }

        // 上下文为空，SDK未初始化
        if (this.context == null) {
            if (callback != null) {
                callback.onError(-3, "NOT_INIT");
            }
            return;
        }

        // 蓝牙关闭，直接回调失败
        if (!BeaconUtils.isBluetoothEnabled()) {
            if (callback != null) {
                callback.onError(-11, "BLUETOOTH_DISABLE");
            }
            return;
        }

        // 权限未授予，直接回调失败
        boolean permissionGranted = BeaconUtils.hasPermission(this.context);
        if (!permissionGranted) {
            if (callback != null) {
                callback.onError(-12, "BEACON_PERMISSION_DENIED");
            }
            return;
        }

        if (this.handler != null) {
            Pair<BeaconSearchConfig, SearchCallback> pair = new Pair<BeaconSearchConfig, SearchCallback>(config, callback);
            this.handler.obtainMessage(2, pair).sendToTarget();
        } else if (callback != null) {
            callback.onError(-3, "NOT_INIT");
        }

    }

    /**
     * This runs on the handler thread right after case 2 has refreshed channelResponse, which is
     * passed on to the service here.
     */
    private void startSearch(final BeaconSearchConfig config, final SearchCallback callback) {
        if (searchService == null) {
            if (callback != null) {
                callback.onError(-3, "NOT_INIT");
            }
            return;
        }

        // Each search builds its own listener, so results reach this call's config and callback,
        // not those of an earlier search.
        beaconListener = new RangeListener() {
            @Override
            public void onBeaconsRanged(Collection<Beacon> beacons, Region region) {
                try {
                    // An empty ranging pass reports SEARCH_NO_DATA, and it does so again on every
                    // such pass.
                    if (beacons == null || beacons.isEmpty()) {
                        if (callback != null) {
                            callback.onError(-1, "SEARCH_NO_DATA");
                        }
                        return;
                    }

                    // The beacons are copied into a list so that the library's collection can be
                    // sorted without being changed.
                    List<Beacon> list = new ArrayList<>();
                    list.addAll(beacons);
                    Collections.sort(list, distanceComparator);

                    dispatchBeacons(list, config, callback);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        };
        searchService.startSearch(config, beaconListener, channelResponse, callback);
    }

    private void cancelSearch(final BeaconSearchConfig config) {
        // This is reached only through message 5 and passes the new config to the running service.
        searchService.updateConfig(config);
    }

    private void stopSearchService() {
        if (searchService != null) {
            searchService.stopSearch();
        }
    }

    private void clearListener() {
        this.beaconListener = null;
    }

    /**
     * For each beacon a channel-UUID match comes before a custom-UUID match, and a beacon matching
     * neither is only logged. One ranging pass can therefore invoke the callback several times.
     */
    private void dispatchBeacons(
            List<Beacon> beacons, BeaconSearchConfig config, SearchCallback callback) {
        if (beacons.isEmpty()) {
            if (callback != null) {
                callback.onError(-1, "SEARCH_NO_DATA");
            }
            return;
        }

        BeaconLog.logInfo("IghwBeacon", "Search", "search beacons = " + beacons.toString());
        // 遍历搜索到的Beacon列表
        for (Beacon beacon : beacons) {
            // 如果Beacon的UUID与通道码的UUID一致，那么查询并提交业务数据
            if (this.channelResponse != null
                    && channelResponse.module != null
                    && channelResponse.module.uuid != null
                    && beacon.getId1() != null
                    && channelResponse.module.uuid.equalsIgnoreCase(beacon.getId1().toString())) {
                // 处理通道码下的Beacon
                handleChannelBeacon(beacon, config, callback);
                continue;
            }

            // 如果用户配置了customUuid，那么提交原始数据
            if (beacon.getId1() != null && config.isCustomUuid(beacon.getId1().toString())) {
                reportRawBeacon(beacon, config, callback);
                continue;
            }

            BeaconLog.logDebug("IghwBeacon", "Search", "ignore searched beacon:" + beacon);
        }
    }

    /**
     * Shop info is served from cache when the last response is within module.expireTime
     * milliseconds of the last success and the major/minor match. For example, with expireTime
     * 60000, the same beacon seen 30000 ms after a success is cached, but at 70000 ms it is
     * queried again.
     */
    private void handleChannelBeacon(
            Beacon beacon, BeaconSearchConfig config, SearchCallback callback) {
        if (beacon == null) {
            if (callback != null) {
                callback.onError(-1, "SEARCH_NO_DATA");
            }
            return;
        }

        String cachedShopInfo = null;
        // A snapshot is taken under the lock because handleQueryResult rewrites these fields on
        // the handler thread.
        synchronized (this) {
            if (searchResponse != null
                    && searchResponse.module != null
                    && System.currentTimeMillis() - lastSuccessTime < searchResponse.module.expireTime
                    && !TextUtils.isEmpty(lastMajor)
                    && !TextUtils.isEmpty(lastMinor)
                    && lastMajor.equals(String.valueOf(beacon.getId2()))
                    && lastMinor.equals(String.valueOf(beacon.getId3()))
                    && !TextUtils.isEmpty(searchResponse.module.shopInfo)) {
                cachedShopInfo = searchResponse.module.shopInfo;
            }
        }
        if (cachedShopInfo != null) {
            if (callback != null) {
                JSONObject json = new JSONObject();
                json.put("shopInfo", cachedShopInfo);
                if (channelResponse != null && channelResponse.module != null) {
                    json.put("uuid", channelResponse.module.uuid);
                }
                json.put("rssi", beacon.getRssi());
                json.put("major", String.valueOf(beacon.getId2()));
                json.put("minor", String.valueOf(beacon.getId3()));
                callback.onSuccess(json.toJSONString());
            }
            return;
        }

        // 如果上次请求出错，那么启动冷却机制
        if (searchResponse != null && searchResponse.code != 0) {
            long delay = System.currentTimeMillis() - lastQueryTime;
            long minInterval = 20000;
            if (config != null) {
                minInterval = config.queryBizDataMinInterval;
            }
            if (delay < minInterval) {
                BeaconLog.logWarn("IghwBeacon", "Search", "last queryBizData error, code = " + searchResponse.code + ", msg = " + searchResponse.msg + ", delay = " + delay + ", minInterval = " + minInterval);
                return;
            }
        }

        // 发起网络请求
        queryBizData(new PendingQuery(beacon, callback));
    }

    /**
     * Only a JsonResultCallback receives raw reports, and they carry no shopInfo. A plain
     * SearchCallback gets nothing for these beacons.
     */
    private void reportRawBeacon(Beacon beacon, BeaconSearchConfig config, SearchCallback callback) {
        JSONObject json = new JSONObject();
        if (beacon.getId1() != null) {
            json.put("uuid", beacon.getId1().toString());
        }
        json.put("rssi", beacon.getRssi());
        json.put("major", String.valueOf(beacon.getId2()));
        json.put("minor", String.valueOf(beacon.getId3()));

        if (callback instanceof JsonResultCallback) {
            ((JsonResultCallback)callback).onBeaconFound(json.toJSONString());
        }
    }

    /**
     * A request is dropped while one is being handled. querying becomes true only when message 4
     * starts running, though, so several queries can queue before then.
     */
    private void queryBizData(PendingQuery query) {
        if (querying) {
            BeaconLog.logInfo("IghwBeacon", "Search", "biz date is querying");
            return;
        }
        if (handler != null) {
            handler.obtainMessage(4, query).sendToTarget();
        }
    }

    /**
     * Runs on the handler thread. querySearch returns its response directly, so later messages
     * wait until it finishes.
     */
    private void handleQueryResult(PendingQuery query) {
        if (query == null) {
            return;
        }

        Beacon beacon = query.beacon;
        SearchCallback callback = query.callback;
        if (beacon == null) {
            if (callback != null) {
                callback.onError(-1, "SEARCH_NO_DATA");
            }
            return;
        }

        if (searchService == null) {
            if (callback != null) {
                callback.onError(-3, "NOT_INIT");
            }
            return;
        }

        String uuid = String.valueOf(beacon.getId1());
        // -1 stays as the marker when parsing throws. For example, an id2 of "abc" raises
        // NumberFormatException and ends in error -14.
        int major = -1;
        int minor = -1;
        try {
            major = Integer.parseInt(String.valueOf(beacon.getId2()));
            minor = Integer.parseInt(String.valueOf(beacon.getId3()));
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        if (major == -1 || minor == -1) {
            if (callback != null) {
                callback.onError(-14, "PARSE_MAJOR_MINOR_EXCEPTION::major=" + major + ",minor=" + minor);
            }
            return;
        }

        // Major and minor must fit 0..65535, the 16-bit range of beacon identifiers. For example,
        // a major of 70000 gives error -2.
        if (TextUtils.isEmpty(uuid) || major < 0 || major > 65535
                || minor < 0 || minor > 65535) {
            if (callback != null) {
                callback.onError(-2, "TRANSMIT_DATA_ILLEGAL::major=" + major + ",minor=" + minor);
            }
            return;
        }

        // 发起业务数据查询
        BeaconSearchResponse response = searchService.querySearch(beacon);
        // The response is stored and the success time cleared, so the cache stays invalid until
        // this query succeeds.
        synchronized (this) {
            searchResponse = response;
            lastQueryTime = System.currentTimeMillis();
            lastSuccessTime = 0;
        }
        // Without a callback the response is still stored, but the success cache fields stay
        // cleared.
        if (callback != null) {
            // Error -4 covers a null response and a response without a module, the latter using
            // the server message; an empty shopInfo gives -10.
            if (searchResponse == null) {
                callback.onError(-4, "QUERY_BIZ_DATA_RESPONSE_NULL::major=" + major + ",minor=" + minor);
                return;
            }

            if (searchResponse.module == null) {
                callback.onError(-4, searchResponse.msg + "::major=" + major + ",minor=" + minor);
                return;
            }

            if (TextUtils.isEmpty(searchResponse.module.shopInfo)) {
                callback.onError(-10, "BIZ_DATA_EMPTY::major=" + major + ",minor=" + minor);
                return;
            }

            JSONObject json = new JSONObject();
            json.put("shopInfo", searchResponse.module.shopInfo);
            if (channelResponse != null && channelResponse.module != null) {
                json.put("uuid", channelResponse.module.uuid);
            }
            json.put("rssi", beacon.getRssi());
            json.put("major", String.valueOf(beacon.getId2()));
            json.put("minor", String.valueOf(beacon.getId3()));

            // The cache key is recorded only after a full success, so the next ranging of the same
            // major/minor within expireTime is answered from cache.
            synchronized (this) {
                lastSuccessTime = System.currentTimeMillis();
                lastMajor = String.valueOf(beacon.getId2());
                lastMinor = String.valueOf(beacon.getId3());
            }

            callback.onSuccess(json.toJSONString());
        }

    }

    /**
     * Returns an empty string until init supplies app info. LogManager reads these values through
     * its callbacks each time.
     */
    public String getTtid3() {
        return this.appInfo == null ? "" : this.appInfo.getTtid();
    }

    public String getBizType3() {
        return this.appInfo == null ? "" : this.appInfo.getAppKey();
    }

    /**
     * 初始化Logger
     */
    private void initLogger(final Context context) {
        LoggerConfig config = new LoggerConfig()
                .setFlags(39);
        // The logger asks for biz type and ttid through this callback, so it sees whatever appInfo
        // holds at that moment.
        LogManager.init(context, config, new LogManager.AppInfo2() {
            @Override
            public String getBizType() {
                return BeaconSearcher2.this.getBizType3();
            }

            @Override
            public String getTtid() {
                return BeaconSearcher2.this.getTtid3();
            }
        });
    }

    /**
     * A failure inside the beacon library is printed, but BeaconLog is still switched.
     */
    public void setDebug(boolean debug) {
        try {
            BeaconManager.setDebug(debug);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        BeaconLog.enabled = debug;
    }

    /**
     * Every case runs in turn on the one handler thread, so message handlers never overlap in
     * their use of searchService, beaconListener or channelResponse. Exceptions are printed, and
     * the message always counts as handled.
     */
    private class HandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        initInternal((Context) msg.obj);
                        break;
                    // Once the service is destroyed and set to null, later searches get NOT_INIT
                    // from startSearch until init runs again.
                    case 1:
                        stopSearchService();
                        clearListener();
                        if (searchService != null) {
                            searchService.destory();
                            searchService = null;
                        }
                        break;
                    // The channel is queried again before every search. With no service, the old
                    // channelResponse stays in place.
                    case 2:
                        if (searchService != null) {
                            channelResponse = searchService.queryChannel();
                        }
                        Pair<BeaconSearchConfig, SearchCallback> pair =
                                (Pair<BeaconSearchConfig, SearchCallback>) msg.obj;
                        if (pair != null) {
                            startSearch(pair.first, pair.second);
                        }
                        break;
                    case 3:
                        stopSearchService();
                        clearListener();
                        break;
                    // The inner catch makes sure querying is reset even when handling throws, so
                    // later queries are not blocked.
                    case 4:
                        querying = true;
                        try {
                            PendingQuery query = (PendingQuery) msg.obj;
                            handleQueryResult(query);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        querying = false;
                        break;
                    case 5:
                        // Any other payload type is ignored.
                        if (msg.obj instanceof BeaconSearchConfig) {
                            cancelSearch((BeaconSearchConfig) msg.obj);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Carries, as the message-4 payload, the beacon together with the callback of the search that
     * found it.
     */
    private class PendingQuery {
        Beacon beacon;
        SearchCallback callback;

        PendingQuery(Beacon beacon, SearchCallback callback) {
            this.beacon = beacon;
            this.callback = callback;
        }
    }

    private static final class InstanceHolder {
        private static final BeaconSearcher2 instance = new BeaconSearcher2();

        static BeaconSearcher2 getInstance() {
            return instance;
        }
    }

    /**
     * onSuccess receives a JSON string with shopInfo, rssi, major, minor and, when known, the
     * channel uuid. onError receives the negative codes used above.
     */
    public interface SearchCallback {
        void onSuccess(String model);

        void onError(int code, String message);
    }

    /**
     * Adds raw reports for beacons whose UUID the config marks as custom.
     */
    public interface JsonResultCallback extends SearchCallback {
        void onBeaconFound(String json);
    }
}
