/*
 * Sets no content view. It reads an offer id, scene and task code from the launching intent, asks
 * a SKU presenter to load the offer, and reacts to the presenter's callbacks through the SkuView
 * interface. When offer data arrives, it copies the original extras plus that data into a new
 * intent and routes to one of two cargo pages. Other callbacks show a loading dialog or a toast,
 * and complete() finishes the activity. onDestroy releases the presenter and dismisses any open
 * dialog.
 */
package com.alibaba.wireless.lst.page.sku;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.wireless.lst.page.sku.model.Offer;
import com.taobao.tao.log.TLog;

import app.sku.view.SkuView;
import app.sku.view.SkuDialogPresenter;
import app.sku.view.SkuCartCalculator;
import app.feedback.DialogUtils2;
import app.feedback.ToastUtils2;
import app.service2.Services;

public class MiniCargoActivity extends Activity implements SkuView {

    public Toast toast = null;
    public SkuDialogPresenter skuPresenter = null;
    public Dialog progressDialog = null;
    public String taskCode = null;

    public SkuCartCalculator cargoPresenter;

    @Override
    public void complete() {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String offerId = getIntent().getStringExtra("OFFER_ID");
        // The OFFER_ID extra wins, and offerId is only a fallback. Both may be absent, leaving
        // offerId null.
        if (offerId == null) {
            offerId = getIntent().getStringExtra("offerId");
        }
        String scene = getIntent().getStringExtra("SourceScene");
        // A missing or empty scene falls back to addCartWidget.
        if(TextUtils.isEmpty(scene)){
            scene = "addCartWidget";
        }

        taskCode = getIntent().getStringExtra("taskCode");
        // The task code comes from the extras first, otherwise from the taskCode query parameter
        // of the launching URI, if one exists.
        if (TextUtils.isEmpty(taskCode)){
            if (getIntent().getData() != null){
                taskCode = getIntent().getData().getQueryParameter("taskCode");
            }
        }

        cargoPresenter = new SkuCartCalculator();

        skuPresenter = new SkuDialogPresenter();
        // The listener and scene are set before loading so that callbacks reach this activity and
        // the load knows its scene.
        skuPresenter.setListener(this);
        skuPresenter.setScene(scene);
        skuPresenter.loadSkuWithDelay(offerId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each field is cleared after release, so a second cleanup skips it.
        if (skuPresenter != null) {
            skuPresenter.release();
            skuPresenter = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showSkuInfo(Offer offer) {
        String jsonStr = JSON.toJSONString(offer);
        Intent intent = new Intent();
        try {
            // Copying the launching extras first lets the putExtra calls below override keys such
            // as OFFER_ID. If the copy fails, the error is logged and navigation continues with
            // only the new extras.
            intent.putExtras(getIntent());
        } catch (Exception e) {
            TLog.loge("Cargo.MiniCargoActivity", "showSkuInfo... put intent extras with error", e);
        }
        intent.putExtra("OFFER_ID", offer.offerId);
        intent.putExtra("offerInfo", jsonStr);
        // The task code is added only when non-empty, so a code taken from the URI query still
        // reaches the next page even though it was never an extra.
        if(!TextUtils.isEmpty(taskCode)){
            intent.putExtra("taskCode",taskCode);
        }
        // setFlags replaces any existing flags with NEW_TASK, and addFlags then adds NO_ANIMATION.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        Services.getNavigationService().navigate(
                this,
                Uri.parse("router://lst_page_native_cargo"),
                intent
        );
    }

    @Override
    public void showTip(String message) {
        // Any earlier toast is cancelled before a replacement is made, so rapid tips replace each
        // other instead of queuing.
        if (toast == null) {
            toast = ToastUtils2.makeToast(this, message);
        } else {
            toast.cancel();
            toast = ToastUtils2.makeToast(this, message);
        }
    }

    @Override
    public void startProgress() {
        // Only one loading dialog exists at a time. Repeated starts are ignored until stopProgress
        // clears the field.
        if (progressDialog == null) {
            progressDialog = DialogUtils2.showLoading(this);
        }
    }

    @Override
    public void stopProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showSkuInfo(String templateId, JSONObject offerData) {
        // This variant builds the payload through the calculator. Circular-reference detection is
        // turned off when serialising, so shared objects are written out in full instead of as
        // references.
        JSONObject jsonObject = cargoPresenter.buildOfferData(templateId, offerData);

        Intent intent = new Intent();
        try {
            intent.putExtras(getIntent());
        } catch (Exception e) {
            TLog.loge("Cargo.MiniCargoActivity", "showSkuInfo2... put intent extras with error", e);
        }
        intent.putExtra("tx_id", "lst_add_cargo");
        intent.putExtra("json", JSON.toJSONString(jsonObject, SerializerFeature.DisableCircularReferenceDetect));
        if (!TextUtils.isEmpty(taskCode)) {
            intent.putExtra("taskCode", taskCode);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        Services.getNavigationService().navigate(
                this,
                Uri.parse("router://lst_page_turbo_cargo"),
                intent
        );
    }

}
