/*
 * Wraps the app-wide BeaconManager into a single-region beacon search backed by server lookups.
 * init binds a consumer, installs one beacon layout and creates a BeaconLifecycle; startSearch
 * needs that, validates its inputs in a fixed order, hands its scan periods to the lifecycle and
 * starts ranging, with results going straight to the caller's RangeNotifier. stopSearch and
 * destory undo ranging and binding. queryChannel and querySearch are blocking remote calls that
 * map request outcomes to a response code, 0 on success and -1 or -2 on failure.
 */
package app.beacon2;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tmall.ighw.apicenter.APICenter;
import com.tmall.ighw.apicenter.APIResponse;
import com.tmall.ighw.apicenter.ResponseException;
import com.tmall.ighw.open_beacon.model.BeaconSearchConfig;
import com.tmall.ighw.open_beacon.network.BeaconChannelResponse;
import com.tmall.ighw.open_beacon.network.BeaconSearchResponse;

import net.ellazo.ApiCall;

import app.sdk.core.beacon.network.BeaconApi;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.RangeNotifier;

import mtopsdk.mtop.domain.MtopResponse;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Region;

public class BeaconSearchImpl implements BeaconSearcher {
    public Context context;
    public BeaconConsumer consumer;
    public BeaconParser beaconParser;
    public BeaconLifecycle lifecycle;
    public Region region;                  // 搜索用region 只允许存在一个region
    /**
     * Set only at the end of a successful init and cleared by destory; startSearch refuses to run
     * while it is false.
     */
    public boolean initialized;
    public BeaconManager beaconManager;

    @Override
    public boolean init(Context context) {
        if (context == null) {
            return false;
        }

        // A repeated init returns true without rebinding, even when given a different context.
        if (initialized) {
            return true;
        }

        this.context = context;
        lifecycle = new BeaconLifecycle(context);
        // Delegates service binding to the passed context; onBeaconServiceConnect is empty, so
        // nothing here waits for the connection before startSearch.
        consumer = new BeaconConsumer() {
            @Override
            public void onBeaconServiceConnect() {
            }

            @Override
            public Context getApplicationContext() {
                return context.getApplicationContext();
            }

            @Override
            public void unbindService(ServiceConnection connection) {
                context.unbindService(connection);
            }

            @Override
            public boolean bindService(Intent intent, ServiceConnection connection, int mode) {
                return context.bindService(intent, connection, mode);
            }
        };

        beaconManager = BeaconManager.getInstanceForApplication(context);
        // The manager is shared across the application, so its parser list is emptied first to
        // leave this layout as the only one decoded.
        beaconManager.getBeaconParsers().clear();

        // 设置beacon解析器
        beaconParser = new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24");

        // The layout matches fixed bytes at offsets 2-3 and reads a 16-byte identifier, two 2-byte
        // identifiers that querySearch uses as major and minor, and the power byte at 24.
        beaconManager.getBeaconParsers().add(beaconParser);
        beaconManager.bind(consumer);

        initialized = true;
        return true;
    }

    @Override
    public void destory() {
        if (beaconManager != null) {
            beaconManager.removeAllRangeNotifiers();
            beaconManager.getBeaconParsers().clear();
            beaconManager.unbind(consumer);
        }

        initialized = false;
    }

    @Override
    public boolean startSearch(BeaconSearchConfig config, RangeNotifier rangeNotifier, BeaconChannelResponse channel, BeaconSearcher2.SearchCallback callback) {
        // Checks stop at the first failure, each reporting a code and returning false: -3 not
        // initialized, -5 no config, -6 already ranging, -8 no channel or channel module, -9 empty
        // uuid.
        if (!initialized) {
            if (callback != null) {
                callback.onError(-3, "NOT_INIT");
            }

            return false;
        }

        if (config == null) {
            if (callback != null) {
                callback.onError(-5, "NO_CONFIG");
            }

            return false;
        }

        // Only a region still being ranged counts as started; after stopSearch the old region
        // stays set but leaves getRangedRegions, so a new search is allowed.
        if (region != null && beaconManager.getRangedRegions().contains(region)) {
            if (callback != null) {
                callback.onError(-6, "ALREADY_STARTED");
            }
            return false;
        }

        if (channel == null) {
            if (callback != null) {
                callback.onError(-8, "GET_CHANNEL_RESPONSE_NULL");
            }
            return false;
        }

        BeaconChannelResponse.ChannelModule channelModule = channel.module;
        if (channelModule == null) {
            if (callback != null) {
                // Same -8 code as a null channel, but carrying the server's own message.
                callback.onError(-8, channel.msg);
            }
            return false;
        }


        // The uuid is only checked for presence; the region built below has null identifiers, so
        // ranging is not narrowed to this uuid.
        if (TextUtils.isEmpty(channelModule.uuid)) {
            if (callback != null) {
                callback.onError(-9, "CHANNEL_DATA_ILLEGAL");
            }
            return false;
        }

        // The notifier stays attached until stopSearch or destory, which remove every notifier at
        // once.
        beaconManager.addRangeNotifier(rangeNotifier);

        // 搜索region
        region = new Region("LstBeaconV2", null, null, null);

        // 设置扫描周期
        long foregroundScanPeriod = config.foregroundScanPeriod;
        // Non-positive config values fall back to BeaconLifecycle's starting defaults; a
        // foregroundScanPeriod of 0 or -5 both apply 1100 ms.
        if (foregroundScanPeriod > 0) {
            lifecycle.setForegroundScanPeriod(foregroundScanPeriod);
        } else {
            lifecycle.setForegroundScanPeriod(1100L);
        }

        // 设置后台扫描周期
        long backgroundScanPeriod = config.backgroundScanPeriod;
        if (backgroundScanPeriod > 0) {
            lifecycle.setBackgroundScanPeriod(backgroundScanPeriod);
        } else {
            lifecycle.setBackgroundScanPeriod(5000L);
        }

        // 设置扫描间隔
        long foregroundBetweenScanPeriod = config.foregroundBetweenScanPeriod;
        // Here the fallback is 0 itself, so an interval of -200 becomes 0.
        if (foregroundBetweenScanPeriod > 0) {
            lifecycle.setForegroundBetweenScanPeriod(foregroundBetweenScanPeriod);
        } else {
            lifecycle.setForegroundBetweenScanPeriod(0L);
        }

        // 设置后台扫描间隔
        long backgroundBetweenScanPeriod = config.backgroundBetweenScanPeriod;
        if (backgroundBetweenScanPeriod > 0) {
            lifecycle.setBackgroundBetweenScanPeriod(backgroundBetweenScanPeriod);
        } else {
            lifecycle.setBackgroundBetweenScanPeriod(10000L);
        }

        // On RemoteException the callback gets -7 and false is returned, with region already
        // replaced and the notifier still added.
        try {
            beaconManager.startRangingBeaconsInRegion(region);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(-7, "INTERNAL_ERROR");
            }
        }

        return false;
    }

    @Override
    public void stopSearch() {
        // Each step is skipped when its object is null, so calling this before init or before any
        // search does nothing.
        try {
            if (beaconManager != null) {
                if (region != null) {
                    beaconManager.stopRangingBeaconsInRegion(region);
                }
                // Removes every notifier on the manager, not only the one startSearch added.
                beaconManager.removeAllRangeNotifiers();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public BeaconChannelResponse queryChannel() {
        BeaconChannelResponse response = new BeaconChannelResponse();
        ApiCall<BeaconChannelResponse.ChannelModule> call = APICenter.getInstance().create(BeaconApi.class).fetchChannel();
        APIResponse<BeaconChannelResponse.ChannelModule> resp2 = null;
        try {
            // execute blocks until the request finishes, matching the synchronous contract noted
            // on BeaconSearcher.
            resp2 = call.execute();
        } catch (Throwable e) {
            e.printStackTrace();

            // A ResponseException with a server response gives -1 and retCode::retMsg text, one
            // without gives -1 and MTOP_RESPONSE_NULL, and any other Throwable gives -2 with its
            // message, which may be null.
            if (e instanceof ResponseException) {
                MtopResponse mtopResp = ((ResponseException) e).response();
                if (mtopResp != null) {
                    String msg = mtopResp.getRetCode() + "::" + mtopResp.getRetMsg();
                    response.code = -1;
                    response.msg = msg;
                } else {
                    response.code = -1;
                    response.msg = "MTOP_RESPONSE_NULL";
                }
            } else {
                response.code = -2;
                response.msg = e.getMessage();
            }

            return response;
        }

        if (resp2 == null) {
            response.code = -1;
            response.msg = "MTOP_RESPONSE_NULL";
            return response;
        }

        // The body is stored as returned; startSearch later rejects it if it is null or has an
        // empty uuid.
        response.module = resp2.body();
        response.code = 0;
        response.msg = "SUCCESS";

        BeaconLog.logDebug("IghwBeacon", "Search", "query channel response = " + response.toString());

        return response;
    }

    @Override
    public BeaconSearchResponse querySearch(Beacon beacon) {
        BeaconSearchResponse response = new BeaconSearchResponse();
        // The scene comes from BeaconSearcher2's getBizType3, not from the beacon.
        String scene = BeaconSearcher2.getInstance().getBizType3();
        // Identifiers 2 and 3 are parsed from their string form outside the try, so a parse error
        // or a null beacon reaches the caller instead of becoming an error code.
        int major = Integer.parseInt(String.valueOf(beacon.getId2()));
        int minor = Integer.parseInt(String.valueOf(beacon.getId3()));

        ApiCall<BeaconSearchResponse.SearchModule2> call = APICenter.getInstance().create(BeaconApi.class).checkIn(scene, major, minor);
        APIResponse<BeaconSearchResponse.SearchModule2> resp2 = null;
        try {
            resp2 = call.execute();
        } catch (Throwable e) {
            e.printStackTrace();

            // Same failure mapping as queryChannel: -1 for response errors, -2 for anything else.
            if (e instanceof ResponseException) {
                MtopResponse mtopResp = ((ResponseException) e).response();
                if (mtopResp != null) {
                    String msg = mtopResp.getRetCode() + "::" + mtopResp.getRetMsg();
                    response.code = -1;
                    response.msg = msg;
                } else {
                    response.code = -1;
                    response.msg = "MTOP_RESPONSE_NULL";
                }
            } else {
                response.code = -2;
                response.msg = e.getMessage();
            }

            return response;
        }

        if (resp2 == null) {
            response.code = -1;
            response.msg = "MTOP_RESPONSE_NULL";
            return response;
        }

        response.module = resp2.body();
        response.code = 0;
        response.msg = "SUCCESS";

        BeaconLog.logDebug("IghwBeacon", "Search", "query biz data response = " + response.toString());

        return response;
    }

    @Override
    public void updateConfig(BeaconSearchConfig config) {
        if (config == null) {
            return;
        }

        // Before init lifecycle is null, so the call does nothing.
        if (lifecycle == null) {
            return;
        }

        // Values pass through without startSearch's defaults, so 0 or negative periods reach the
        // lifecycle unchanged; each setter applies only to the current mode, and restartScanning
        // then asks the manager to use them.
        lifecycle.setForegroundScanPeriod(config.foregroundScanPeriod);
        lifecycle.setBackgroundScanPeriod(config.backgroundScanPeriod);
        lifecycle.setForegroundBetweenScanPeriod(config.foregroundBetweenScanPeriod);
        lifecycle.setBackgroundBetweenScanPeriod(config.backgroundBetweenScanPeriod);

        // 立即生效
        lifecycle.restartScanning();
    }
}
