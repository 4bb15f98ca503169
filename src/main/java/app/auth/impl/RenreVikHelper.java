/*
 * Forwards the three account calls to RenreVikService on behalf of one Activity. Each method
 * fetches the service from ServiceManager, calls init with the Activity and a null config, then
 * passes the request and callback on. The methods are synchronized on this helper only, so
 * separate helpers can reach the service at the same time.
 */
package app.auth.impl;

import android.app.Activity;

import app.auth.RenreVikService;
import app.observable.NetCallback;
import app.service3.ServiceManager;

/**
 * Runs binding calls for one Activity through the shared RenreVikService.
 */
public class RenreVikHelper {
    public Activity activity;

    public RenreVikHelper(Activity activity) {
        // Rejecting null here means every later init call receives a non-null Activity.
        if (activity == null) {
            throw new NullPointerException();
        }
        this.activity = activity;
    }

    /**
     * 绑定支付宝账户
     */
    public synchronized void bindAccount(String alipayNo, NetCallback callback) {
        RenreVikService renreVikService = ServiceManager.getOrCreate(RenreVikService.class);
        // init runs before every call rather than once per helper.
        renreVikService.init(activity, null);
        renreVikService.bindAccount(alipayNo, callback);
    }

    /**
     * 解除绑定支付宝账户
     */
    public synchronized void unbindAccount(NetCallback callback) {
        RenreVikService renreVikService = ServiceManager.getOrCreate(RenreVikService.class);
        renreVikService.init(activity, null);
        renreVikService.unbindAccount(callback);
    }

    /**
     * 查询是否绑定支付宝账户
     */
    public synchronized void findMember(NetCallback callback) {
        RenreVikService renreVikService = ServiceManager.getOrCreate(RenreVikService.class);
        renreVikService.init(activity, null);
        renreVikService.findMember(callback);
    }
}
