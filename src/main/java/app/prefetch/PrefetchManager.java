/*
 * Holds the deep-mix switch and runs the sign query that reports whether it should be on.
 * querySign replaces any query still in flight, calls SignQueryApi on the IO scheduler and handles
 * the answer on the main thread. It reads model.enableBCDeepMixIndexPage from the response and
 * hands the value to the listener. The answer never sets deepMixEnabled itself; only
 * setDeepMixEnabled changes it, and DeepMixParser reads it. Success and failure are both sent as
 * "BCPrefetchManager" tracking hits.
 */
package app.prefetch;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import app.service2.Services;
import app.tracking2.PageTracker;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PrefetchManager {
    private static PrefetchManager instance;

    public boolean isDeepMixEnabled() {
        return deepMixEnabled;
    }

    public void setDeepMixEnabled(boolean deepMixEnabled) {
        this.deepMixEnabled = deepMixEnabled;
    }

    /**
     * False until setDeepMixEnabled is called.
     */
    private boolean deepMixEnabled = false;
    private Subscription querySubscription;

    private PrefetchManager() {
    }

    /**
     * Created on first call with no locking.
     */
    public static PrefetchManager getInstance() {
        if (instance == null) {
            instance = new PrefetchManager();
        }
        return instance;
    }

    /**
     * The listener may be null; the returned subscription lets the caller cancel the query, which
     * also suppresses its callbacks.
     */
    public Subscription querySign(final PrefetchListener listener) {
        // Cancelling the earlier query means only the latest call's listener hears a result.
        if (querySubscription != null && !querySubscription.isUnsubscribed()) {
            querySubscription.unsubscribe();
        }

        querySubscription = Services.getNetService().getService(SignQueryApi.class)
                .fetchSign()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                        // Unsubscribes before notifying, so the listener runs after this query is
                        // already ended.
                        this.unsubscribe();
                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        this.unsubscribe();
                        if (listener != null) {
                            listener.onError(throwable);
                        }
                        logSignError(throwable);
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        // Examples: {"model":{"enableBCDeepMixIndexPage":true}} gives true; a null
                        // response, no "model", a null model, no key, or a value that
                        // getBooleanValue throws on gives false.
                        boolean enableDeepMix = false;
                        if (null != response) {
                            if (response.containsKey("model") && response.getJSONObject("model") != null && response
                                    .getJSONObject("model").containsKey("enableBCDeepMixIndexPage")) {
                                try {
                                    enableDeepMix = response.getJSONObject("model")
                                            .getBooleanValue("enableBCDeepMixIndexPage");
                                } catch (Exception e) {
                                    enableDeepMix = false;
                                }
                            }
                        }
                        if (listener != null) {
                            // Called for every emitted response, null included, so the listener
                            // gets false whenever the value is missing.
                            listener.onDeepMixChanged(enableDeepMix);
                        }
                        // Logs the whole response as JSON, or "empty" for null.
                        logSignSuccess(response);
                    }
                });
        return querySubscription;
    }

    private void logSignError(Throwable throwable) {
        PageTracker.HitBuilder builder =
                PageTracker.newCustomHit("BCPrefetchManager");
        builder.setControlName("querySignError");
        builder.putProperty("error", Log.getStackTraceString(throwable));
        builder.send2();
    }

    private void logSignSuccess(JSONObject result) {
        PageTracker.HitBuilder builder =
                PageTracker.newCustomHit("BCPrefetchManager");
        builder.setControlName("querySignSuccess");
        builder.putProperty("data", result != null ? result.toJSONString() : "empty");
        builder.send2();
    }

    /**
     * Callbacks run on the main thread because of observeOn; for a successful query
     * onDeepMixChanged comes before onCompleted.
     */
    public interface PrefetchListener {

        public void onDeepMixChanged(boolean enableDeepMix);

        public void onCompleted();

        public void onError(Throwable throwable);
    }

}
