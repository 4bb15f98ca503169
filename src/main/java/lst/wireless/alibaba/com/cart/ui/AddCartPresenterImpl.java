/*
 * Sends one add-to-cart request to the network and reports the result back to a cart view. addCart
 * wraps the request's offer, SKU and quantity in a one-element set under the key addOffers and
 * serializes it to JSON. It then calls the add API with a timeout that is read once, at class
 * load, from an online switch. The call runs on the background scheduler's looper, and results
 * come back on the main thread. On success the count becomes the requested quantity; on failure it
 * falls back to the last quantity that succeeded.
 */
package lst.wireless.alibaba.com.cart.ui;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.net.NetError;

import app.cart.offersync.BackgroundScheduler;
import addcart.widget.AddCartPresenter;
import addcart.widget.CartComponentView;
import addcart.widget.OfferAddApi;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.rx.DefaultErrorSubscriber;
import app.service2.Services;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class AddCartPresenterImpl implements AddCartPresenter {
    public CartComponentView view;

    /**
     * Defaults to 6 seconds. The static block below replaces it with the remote addCartTimeOut
     * value only when that value parses as an integer: "10" gives 10, while "abc" or an empty
     * value keeps 6.
     */
    public static int addCartTimeOutSeconds = 6;

    public AddCartPresenterImpl(CartComponentView view) {
        this.view = view;
    }

    static {
        String value = OnlineSwitch.getConfig("addCartTimeOut").getValue();
        if (!TextUtils.isEmpty(value)) {
            try {
                addCartTimeOutSeconds = Integer.parseInt(value);
            } catch (NumberFormatException ignored) {
            }
        }
    }

    /**
     * Lets the anonymous subscriber inside addCart reach the view of its enclosing presenter.
     */
    public static CartComponentView getView(AddCartPresenterImpl presenter) {
        return presenter.view;
    }


    @Keep
    public static class Request {
        public String offerId;
        public String skuId;
        public int quantity;

        public Request(String offerId, String skuId, int quantity) {
            this.offerId = offerId;
            this.skuId = skuId;
            this.quantity = quantity;
        }
    }


    @Override
    public void addCart(final AddCartUnit.AddCartRequest request) {
        Map<String, Object> map = new HashMap<>();
        Set<Request> addOffers = Collections.singleton(new Request(request.offerId, request.skuId, request.quantity));
        map.put("addOffers", addOffers);

        Services.getNetService().getService(OfferAddApi.class)
                .addOffer(JSON.toJSONString(map))
                .timeout(addCartTimeOutSeconds, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.from(BackgroundScheduler.getHandler().getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultErrorSubscriber<JSONObject>() {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        super.onNext(jsonObject);
                        // On success the view gets the requested quantity as the new count, with
                        // loading cleared and no error message.
                        Offer.CartState cartState = new Offer.CartState();
                        cartState.count = request.quantity;
                        cartState.loading = false;
                        cartState.success = true;
                        getView(AddCartPresenterImpl.this).updateAddCartStatus(request, cartState, null);
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof NetError) {
                            String errorMessage = ((NetError) e).retMsg;

                            Offer.CartState cartState = new Offer.CartState();
                            // On a network error the count falls back to the last quantity that
                            // succeeded, and revert is set so the view can return to that count.
                            cartState.count = request.lastRequestedSuccessNum;
                            cartState.loading = false;
                            cartState.revert = true;
                            String message;
                            // The server message is used when the request did not raise the
                            // quantity (quantity 2 with last success 3, for example) or when the
                            // message is non-empty and differs from one specific network-failure
                            // text. Otherwise the fixed failure text is shown.
                            if (request.quantity <= request.lastRequestedSuccessNum ||
                                    (!TextUtils.isEmpty(errorMessage) && !TextUtils.equals("网络竟然崩溃了", errorMessage))) {
                                message = errorMessage;
                            } else {
                                message = "加入进货单失败";
                            }
                            getView(AddCartPresenterImpl.this).updateAddCartStatus(request, cartState, message);
                        } else {
                            Offer.CartState cartState = new Offer.CartState();
                            cartState.count = request.lastRequestedSuccessNum;
                            cartState.loading = false;
                            cartState.revert = true;
                            getView(AddCartPresenterImpl.this).updateAddCartStatus(request, cartState, "加入进货单失败");
                        }
                        unsubscribe();
                    }
                });
    }

}
