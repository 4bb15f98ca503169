/*
 * Resends logs that LogClient cached after failed posts. startTimer schedules a NetworkRetryTask
 * every 30 seconds. Each run checks that the device is connected and that the client's network
 * policy allows the current network, then calls sendCachedLogs. sendCachedLogs reads every stored
 * entry, posts those whose endpoint matches the client's, and deletes an entry only after its
 * resend succeeds.
 */
package log.sls;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.request.PostCachedLogRequest;
import com.aliyun.sls.android.sdk.result.PostCachedLogResult;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import log.sls.client.callback.ResultCallback;

public class LogUploader {
    public Timer timer;
    public LogClient client;

    public LogUploader(LogClient client) {
        this.client = client;
    }

    public static LogClient getClient(LogUploader uploader) {
        return uploader.client;
    }

    /**
     * The first run comes 30 seconds after scheduling and then repeats every 30 seconds on the
     * Timer's own background thread.
     */
    public void startTimer() {
        timer = new Timer();
        NetworkRetryTask retryTask = new NetworkRetryTask(this);

        //每30秒执行一次
        timer.schedule(retryTask, 30 * 1000, 30 * 1000);
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        stopTimer();
    }

    public static class NetworkRetryTask extends TimerTask {
        /**
         * Holding the uploader weakly lets it be collected while the timer still runs; each later
         * run then returns at once.
         */
        public WeakReference<LogUploader> ownerRef;

        public NetworkRetryTask(LogUploader owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            if (ownerRef.get() == null) { return; }

            ConnectivityManager connectivityManager = (ConnectivityManager) getClient(ownerRef.get()).getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            // A run is skipped when there is no active network, or when that network is neither
            // connected nor connecting.
            Boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
            if (!isConnected) { return; }

            // WIFI_ONLY sends only on a Wi-Fi network, and WWAN_OR_WIFI sends on any connected
            // network. Any other policy value never sends.
            Boolean isAllow = false;
            if (getClient(ownerRef.get()).getNetworkPolicy() == ClientConfiguration.NetworkPolicy.WIFI_ONLY && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                isAllow = true;
            } else if (getClient(ownerRef.get()).getNetworkPolicy() == ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI) {
                isAllow = true;
            }

            if (!isAllow) { return; }

            LogUploader.triggerSend(ownerRef.get());
        }
    }

    public static void triggerSend(LogUploader uploader) {
        uploader.sendCachedLogs();
    }

    /**
     * Entries for other endpoints are skipped and stay in the store. Posts are asynchronous, so
     * the loop does not wait for any of them.
     */
    public final void sendCachedLogs() {
        List<CachedLog> logs = CachedLogStore.getInstance().getAll();
        for (CachedLog cachedLog : logs) {
            if (getClient(this).getEndpoint().equals(cachedLog.getEndpoint())) {
                PostCachedLogRequest request = null;
                try {
                    request = new PostCachedLogRequest(cachedLog.getProject(), cachedLog.getLogStoreName(), cachedLog.getLogGroup());
                    getClient(this).asyncPostCachedLog(request, new ResultCallback<PostCachedLogRequest, PostCachedLogResult>() {
                        @Override
                        public void onSuccess(PostCachedLogRequest request, PostCachedLogResult result) {
                            // This is the only place an entry is removed, so it stays stored until
                            // a resend reports success.
                            CachedLogStore.getInstance().remove(cachedLog);
                        }

                        @Override
                        public void onFailure(PostCachedLogRequest request, LogException exception) {
                            TargetRegistry.error("send cached log failed");
                        }
                    });
                } catch (LogException e) {
                    // A request that cannot be built or sent is printed and its entry is kept for
                    // the next run.
                    e.printStackTrace();
                }
            }

        }
    }
}
