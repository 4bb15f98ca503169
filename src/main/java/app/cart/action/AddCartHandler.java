/*
 * Sends an add-to-cart quantity change through PurchaseCategoryApi and reports the outcome to the
 * CartStatusListener given at construction. A timeout read once from an online switch caps each
 * call, which runs on the IO scheduler and reports on the main thread. Success reports the
 * requested quantity as the new count. Any failure reports lastRequestedNum with revert set, so
 * the listener can roll back the shown count, along with a message to show.
 */
package app.cart.action;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.components.cart.AddCartUnit;
import com.alibaba.wireless.net.NetError;

import app.jsbridge.onlineswitch.OnlineSwitch;
import app.rx.DefaultErrorSubscriber;
import app.service2.Services;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddCartHandler implements AddCartService {

    public CartStatusListener cartCallback;
    /**
     * Defaults to 6 seconds; the static block below replaces it when the "addCartTimeOut" switch
     * holds a valid integer.
     */
    public static int addCartTimeoutSeconds = 6;

    static {
        // Read once at class load; an empty value, or one that Integer.parseInt rejects, keeps the
        // default.
        String  value = OnlineSwitch.get("addCartTimeOut").getString();
        if (!TextUtils.isEmpty(value)) {
            try {
                addCartTimeoutSeconds = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                // 配置不合法时沿用默认超时
            }
        }
    }

    public AddCartHandler(CartStatusListener listener) {
        this.cartCallback = listener;
    }

    @Override
    public void addCart(final AddCartUnit.AddCartRequest request) {

        PurchaseCategoryApi purchaseCategoryApi = Services.getNetService().getService(PurchaseCategoryApi.class);
        Observable<JSONObject> observable = purchaseCategoryApi.addCategoryItem(
                request.offerId,
                request.skuId,
                request.specId,
                request.delta,
                request.quantity
        );
        // When no response arrives in time, the timeout emits a TimeoutException. That is not a
        // NetError, so it takes the generic failure branch in onError.
        Observable<JSONObject> timeoutObservable = observable.timeout(addCartTimeoutSeconds, TimeUnit.SECONDS);
        timeoutObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultErrorSubscriber<JSONObject>() {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        super.onNext(jsonObject);

                        Offer.CartState cartState = new Offer.CartState();
                        cartState.count = request.quantity;
                        cartState.loading = false;
                        cartState.success = true;

                        cartCallback.updateAddCartStatus(request, cartState, null);

                        // Unsubscribes after the first result, so each request gives exactly one
                        // status update.
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof NetError) {

                            String msg = ((NetError) e).retMsg;
                            Offer.CartState cartState = new Offer.CartState();
                            cartState.count = request.lastRequestedNum;
                            cartState.loading = false;
                            cartState.revert = true;
                            // The server message is passed on as is when the quantity did not
                            // rise, or when the message is non-empty and is not the fixed
                            // network-failure text. For example, lastRequestedNum 3, quantity 5
                            // and an empty message get the default text, while quantity 2 passes
                            // the message on even if it is empty.
                            if (request.quantity.intValue() <= request.lastRequestedNum || (!TextUtils.isEmpty(msg) && !TextUtils.equals("网络竟然崩溃了", msg))) {
                                cartCallback.updateAddCartStatus(request, cartState, msg);
                            } else {
                                // 增加数量失败且没有可展示的错误信息时，显示默认提示
                                cartCallback.updateAddCartStatus(request, cartState, "加入进货单失败");
                            }

                        } else {
                            Offer.CartState cartState = new Offer.CartState();
                            cartState.count = request.lastRequestedNum;
                            cartState.loading = false;
                            cartState.revert = true;

                            cartCallback.updateAddCartStatus(request, cartState, "加入进货单失败");
                        }

                        unsubscribe();
                    }
                });
    }
}
