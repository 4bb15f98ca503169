/*
 * Handles the submit event of the exchange template page. It finds the template root named
 * lst_exchange_page in the current activity's window and reads its data. It checks that a quantity
 * and a reason were chosen, then packs the first offer with its quantity and uploaded proofs into
 * a JSON array. It sends the exchange request through an observable. On success it posts a result
 * event, shows a toast and, one second later, calls another event handler of the same runtime
 * context; on failure it shows the error text.
 */
package order.exchange;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.exchange.GuaranteeExchangeMtop;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.IDXEventHandler;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import app.rx.DefaultErrorSubscriber;
import app.service2.NetService2;
import app.observable.NetObservables;
import app.service3.ServiceManager;
import app.template.view.ResultHolder;
import app.tracking2.PageTracker;
import d.c.f.e0.w.d.dialog.LoadingDialogFactory;
import app.event2.EventBus2;

import rx.Observable;
import rx.Subscriber;

public class ExchangeSubmitHandler extends DXAbsEventHandler {
    /**
     * Depth-first search of the view tree. Each child is first checked as a template root whose
     * template item name equals templateName, then searched recursively if it is a ViewGroup. The
     * first match in child order is returned. The root passed in is never matched itself, only its
     * descendants, and a null or childless root gives null.
     */
    public final DXRootView findRootView(ViewGroup root, String templateName){
        if(root == null || root.getChildCount() == 0){
            return null;
        }
        int count = root.getChildCount();
        for(int i = 0; i < count; i++){
            View child = root.getChildAt(i);
            if(child instanceof DXRootView){
                DXRootView rootView = (DXRootView) child;
                DXTemplateItem itemInfo = rootView.getDxTemplateItem();
                if(itemInfo != null && itemInfo.name != null){
                    if(itemInfo.name.equals(templateName)){
                        return rootView;
                    }
                }
            }
            if(child instanceof ViewGroup){
                DXRootView rootView = findRootView((ViewGroup)child, templateName);
                if(rootView != null){
                    return rootView;
                }
            }
        }
        return null;
    }

    @Override
    public void handleEvent(final DXEvent event, Object[] args, final DXRuntimeContext context) {
        // The page data can be read only when the root view's context is an activity. Any other
        // context leaves json null, and the event is ignored.
        Context rootViewContext = context.getRootView().getContext();
        JSONObject json = null;
        if(rootViewContext instanceof Activity){
            Activity activity = (Activity) rootViewContext;

            DXRootView rootView = null;

            View decorView = activity.getWindow().getDecorView();
            // The search starts at the window's decor view, so the page template is found wherever
            // it sits in this activity's view hierarchy.
            rootView = findRootView((ViewGroup) decorView, "lst_exchange_page");

            if(rootView != null){
                json = rootView.getData();
            }
        }

        if(json == null){
            return;
        }

        // Quantity and comment come from the nested data object, while reason, seller id and
        // offers come from the top level.
        JSONObject data = json.getJSONObject("data");

        String quantity = null;
        String exchangeComment = null;

        if(data != null){
            quantity = data.getString("currentQuantity");
            exchangeComment = data.getString("exchangeComment");
        }

        final String reason = json.getString("reason");
        final String sellerUserId = json.getString("sellerUserId");
        final String remark = exchangeComment;

        JSONArray viewList = json.getJSONArray("offerList");
        String offerId = null;
        // Only the first entry of offerList is submitted. With an empty or missing list, offerId
        // stays null.
        if(viewList != null && viewList.size() > 0){
            JSONObject itemJson = viewList.getJSONObject(0);
            offerId = itemJson.getString("offerId");
        }

        // A null, zero or non-numeric quantity shows the choose-quantity toast and stops; for
        // example, "0" and "abc" both stop here, while "2" passes. quantity is null whenever data
        // is null, so data is non-null past this check.
        try {
            if(quantity == null || Integer.parseInt(quantity) == 0){
                Toast.makeText(context.getRootView().getContext(), "请选择数量", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context.getRootView().getContext(), "请选择数量", Toast.LENGTH_SHORT).show();
            return;
        }

        // An empty or missing reason shows the choose-reason toast and stops before any request is
        // built.
        if(TextUtils.isEmpty(reason)){
            Toast.makeText(context.getRootView().getContext(), "请选择原因", Toast.LENGTH_SHORT).show();
            return;
        }

        // The uploaded photo array is put into the offer as it is read.
        JSONArray proofs = data.getJSONArray("uploadedPhoto");

        JSONObject offer = new JSONObject();
        offer.put("offerId", offerId);
        offer.put("quantity", quantity);
        offer.put("proofs", proofs);

        JSONArray offers = new JSONArray();
        offers.add(offer);

        // Serialized here so the request object receives plain text. For example, one offer gives
        // a one-element array holding offerId, quantity and proofs.
        final String offerModels = offers.toJSONString();

        // Dismissed in both onNext and onError below.
        final Dialog dialog = LoadingDialogFactory.createLoadingDialog(context.getContext());

        // The request runs when subscribe is called on the returned observable, which happens
        // right below.
        NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                GuaranteeExchangeMtop apiMtop = new GuaranteeExchangeMtop();
                apiMtop.sellerUserId = sellerUserId;
                apiMtop.reason = reason;
                apiMtop.remark = remark;
                apiMtop.offerModels = offerModels;

                NetService2 service = ServiceManager.getOrCreate(NetService2.class);
                NetRequest request = new NetRequest(apiMtop, null);
                NetResult result = service.execute(request);
                // Success needs both a result and an API-level success flag; without a result the
                // error carries the common network message.
                if(result != null && result.isApiSuccess() ){
                    try{
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }catch (JSONException e){
                        PageTracker.HitBuilder builder = PageTracker.newCustomHit("contract");
                        builder.setControlName("convert userContractModel exception");
                        builder.putProperty("stacktrace", Log.getStackTraceString(e));
                        builder.send2();
                        subscriber.onError(new Exception("convert userContractModel exception"));
                    }

                }else {
                    subscriber.onError(new Exception(result != null ? result.errDescription : context.getContext().getString(R.string.common_network_error)));
                }

            }
        }).subscribe(new DefaultErrorSubscriber<Void>() {
            @Override
            public void onNext(Void object) {
                dialog.dismiss();
                EventBus2.getDefault().post(ResultHolder.class, new ResultHolder(null));
                Toast.makeText(context.getRootView().getContext(), "申请成功", Toast.LENGTH_LONG).show();
                // The follow-up handler runs one second after the success toast, posted to the
                // UI thread instead of blocking it.
                context.getRootView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Looks up the handler registered under this id in the same runtime
                        // context and passes it the original event. Nothing happens if no handler
                        // is registered.
                        IDXEventHandler eventHandler = context.getEventHandlerWithId(3882981494769417913L);
                        if(eventHandler != null){
                            eventHandler.handleEvent(event, null, context);
                        }
                    }
                }, 1000);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dialog.dismiss();
                Toast.makeText(context.getRootView().getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext context) {
        super.prepareBindEventWithArgs(args, context);
    }
}
