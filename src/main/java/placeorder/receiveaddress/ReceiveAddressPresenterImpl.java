/*
 * Drives the receive-address screen. loadReceiverInfo fetches cached receiver info named by the
 * link's hash parameter, splits its address text into province, city and area, and shows it.
 * saveReceiveAddress sends the request through the model and reports success or failure to the
 * view. receiverInfo is the shared state: loading or updateReceiverInfo sets it, and a successful
 * save hands it back to the view.
 */
package placeorder.receiveaddress;

import android.net.Uri;

import app.rx.DefaultErrorSubscriber;

import com.alibaba.wireless.lst.page.placeorder.model.ReceiverInfo;
import com.alibaba.wireless.lst.page.placeorder.receiveaddress.ReceiveModel;
import com.alibaba.wireless.lst.page.placeorder.receiveaddress.SaveReceiveAddressRequest;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ReceiveAddressPresenterImpl implements ReceiveAddressPresenter {

    public ReceiveModel receiveModel = new ReceiveAddressModel();
    public ReceiveAddressView view;
    public CompositeSubscription subscriptions;
    public ReceiverInfo receiverInfo;

    public ReceiveAddressPresenterImpl(ReceiveAddressView view) {
        this.view = view;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void loadReceiverInfo(Uri uri) {
        // A missing or non-numeric hash makes parseInt throw NumberFormatException, and the catch
        // returns without touching the view.
        String hashStr = uri.getQueryParameter("hash");
        try {
            int hash = Integer.parseInt(hashStr);
            receiverInfo = receiveModel.getReceiveInfoByHash(hash);
            if (receiverInfo == null) {
                view.errorMemoryRecovery();
                return;
            }
            // Splits on single whitespace characters, and each missing part repeats the one before
            // it. Text with only a province and a city gives an area equal to the city, and a
            // single word fills all three.
            String[] addressItems = receiverInfo.addressCodeText.split("\\s");
            if (addressItems != null) {
                receiverInfo.provinceText = addressItems.length >= 1 ? addressItems[0] : "";
                receiverInfo.cityText = addressItems.length >= 2 ? addressItems[1] : receiverInfo.provinceText;
                receiverInfo.areaText = addressItems.length >= 3 ? addressItems[2] : receiverInfo.cityText;
            }
            view.updateView(receiverInfo);
        } catch (NumberFormatException nfe) {
            return;
        }
    }

    @Override
    public void saveReceiveAddress(SaveReceiveAddressRequest saveReceiveAddressRequest) {
        Subscription subscription = receiveModel.saveReceiveAddress(saveReceiveAddressRequest)
                .subscribe(new DefaultErrorSubscriber<Boolean>() {

                    @Override
                    public void onNext(Boolean result) {
                        // Passes the presenter's current receiverInfo; the save result itself is
                        // only true.
                        view.saveReceiveAddressSuccess(receiverInfo);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.saveReceiveAddressFail(e.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void updateReceiverInfo(ReceiverInfo receiverInfo) {
        this.receiverInfo = receiverInfo;
        view.updateView(receiverInfo);
    }
}
