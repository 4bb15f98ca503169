/*
 * Keeps one OrderListAdapter per order code and one OrderListViewWrapper per order status code for
 * each Activity, in static two-level maps that create entries lazily on first request. A static
 * initializer registers a lifecycle listener with the application when the class is first loaded.
 * That listener drops an activity's maps once the activity is destroyed. Callers therefore get the
 * same adapter and wrapper back for the same activity and key until that activity is destroyed.
 */
package orderlist.presenter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.wireless.lst.page.trade.orderlist.OrderListAdapter;
import com.alibaba.wireless.lst.page.trade.orderlist.OrderListViewWrapper;

import trade.order.OrderStatus;
import app.util3.AppContext;

import java.util.HashMap;

public class OrderListCache {

    /**
     * The outer key is the Activity and the inner key is the order code passed to obtainAdapter.
     */
    public static HashMap<Activity, HashMap<String, OrderListAdapter>> adapterCache = new HashMap<>();

    public static HashMap getAdapterCache() {
        return adapterCache;
    }

    public static HashMap<Activity, HashMap<String, OrderListViewWrapper>> wrapperCache = new HashMap<>();

    public static HashMap getWrapperCache() {
        return wrapperCache;
    }

    /**
     * Does two lookups and creates on each miss: first the activity's map, then the adapter for
     * orderCode. Two calls with the same activity and code return the same instance, while a new
     * code adds a second adapter under the same activity.
     */
    public static OrderListAdapter obtainAdapter(Activity activity, String orderCode) {
        HashMap<String, OrderListAdapter> adapterHashMap = adapterCache.get(activity);
        if (adapterHashMap == null) {
            adapterHashMap = new HashMap<>();
            adapterCache.put(activity, adapterHashMap);
        }
        OrderListAdapter adapter = adapterHashMap.get(orderCode);
        if (adapter == null) {
            adapter = new OrderListAdapter(orderCode);
            adapterHashMap.put(orderCode, adapter);
        }
        return adapter;
    }

    /**
     * Uses the same lazy two-level lookup as obtainAdapter, keyed by orderStatus.code. orderStatus
     * is dereferenced, so it must not be null, and each new wrapper is built for the activity
     * passed in.
     */
    public static OrderListViewWrapper obtainWrapper(Activity activity, OrderStatus orderStatus) {
        HashMap<String, OrderListViewWrapper> wrapperHashMap = wrapperCache.get(activity);
        if (wrapperHashMap == null) {
            wrapperHashMap = new HashMap<>();
            wrapperCache.put(activity, wrapperHashMap);
        }
        OrderListViewWrapper wrapper = wrapperHashMap.get(orderStatus.code);
        if (wrapper == null) {
            wrapper = OrderListViewWrapper.create(activity);
            wrapperHashMap.put(orderStatus.code, wrapper);
        }
        return wrapper;
    }

    static {
        // Runs once at class load, so the cleaner is registered before any entry can be created
        // through this class.
        AppContext.getApplication().registerActivityLifecycleCallbacks(new LifecycleCleaner());
    }

    public static class LifecycleCleaner implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        /**
         * Drops both per-activity maps, and a pooled wrapper built for the activity, so the
         * destroyed activity and its adapters and wrappers can be collected.
         */
        @Override
        public void onActivityDestroyed(Activity activity) {
            // Takes one instance from the pool. If it belongs to another activity it goes back,
            // while one built for the dying activity is not released and so leaves the pool.
            OrderListViewWrapper pooled = OrderListViewWrapper.pool.acquire();
            if (pooled != null && pooled.activity != activity) {
                OrderListViewWrapper.pool.release(pooled);
            }

            if (getAdapterCache().containsKey(activity)) {
                getAdapterCache().remove(activity);
            }

            if (getWrapperCache().containsKey(activity)) {
                getWrapperCache().remove(activity);
            }
        }
    }
}
