/*
 * Screen for editing one receiving address. onCreate binds the form, hands this activity to
 * ReceiveAddressPresenterImpl and asks it to load the receiver from the intent's data Uri;
 * updateView stores the result, and until then the area row does nothing. The area row opens a
 * region chooser whose result rewrites the region fields of receiverInfo. Submit copies the form
 * into receiverInfo and into a SaveReceiveAddressRequest and asks the presenter to save; on
 * success the screen posts the receiver on EventBus2 and finishes. Tracker events bracket each
 * visible period with a fresh pageId.
 */
package com.alibaba.wireless.lst.page.placeorder.receiveaddress;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterCompat;

import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.lst.page.placeorder.dialog.address.ChooseAddressModel;
import com.alibaba.wireless.lst.page.placeorder.dialog.address.ChooseAddressView;
import com.alibaba.wireless.lst.page.placeorder.model.ReceiverInfo;
import com.mikepenz.iconics.context.IconicsLayoutInflater;

import app.ui.dialog.BottomPopup;
import app.feedback.DialogUtils2;
import app.track.Tracker;
import app.util3.ToastUtils2;
import app.event2.EventBus2;
import placeorder.receiveaddress.ReceiveAddressPresenter;
import placeorder.receiveaddress.ReceiveAddressPresenterImpl;
import placeorder.receiveaddress.ReceiveAddressView;

public class ModifyReceiveAddressActivity extends AppCompatActivity implements ReceiveAddressView {

    /**
     * Loading dialog shown while a save is in flight; the success callback, the failure callback
     * or onDestroy dismisses it.
     */
    public Dialog lstProgressDialog;
    public ReceiveAddressPresenter presenter;

    public ReceiverInfo receiverInfo;

    public ReceiveItemView nameReceiveItemView;
    public ReceiveItemView mobileReceiveItemView;
    public ReceiveItemView fixPhoneReceiveItemView;
    public ReceiveItemView areaPhoneReceiveItemView;
    public ReceiveItemView addressReceiveItemView;
    public ReceiveItemView postCodeReceiveItemView;
    public Button submit;

    public BottomPopup bottomDialog;
    public ViewGroup parent;
    /**
     * Address code as loaded in updateView. Region choices do not change it, because the chooser
     * callback's parameter of the same name shadows it.
     */
    public String addressCode;

    public static String PAGE_NAME = "Page_LST_modifieradd";
    public static String PAGE_SPM = "a26eq.9045765";

    /**
     * Tracking id taken fresh in each onResume and reused by onPause and the submit event, so the
     * events of one visible period share it.
     */
    public long pageId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The factory is set before super.onCreate and setContentView so that it sees every
        // inflated view; passing the AppCompat delegate lets it hand view creation on to
        // AppCompat.
        LayoutInflaterCompat.setFactory(this.getLayoutInflater(), new IconicsLayoutInflater(this.getDelegate()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_receive_address);
        init();
    }

    private void init() {
        // Views are bound before the presenter is asked to load, so updateView can fill them as
        // soon as the data arrives.
        initView();
        presenter = new ReceiveAddressPresenterImpl(this);
        presenter.loadReceiverInfo(getIntent().getData());
    }

    private void initView() {
        nameReceiveItemView = findViewById(R.id.receive_address_name);
        mobileReceiveItemView = findViewById(R.id.receive_address_phone);
        fixPhoneReceiveItemView = findViewById(R.id.receive_address_fixed_phone);
        areaPhoneReceiveItemView = findViewById(R.id.receive_address_area);
        addressReceiveItemView = findViewById(R.id.receive_address_detail);
        postCodeReceiveItemView = findViewById(R.id.receive_address_post_code);
        submit = findViewById(R.id.receive_address_submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing can be saved until the receiver data has loaded.
                if (receiverInfo == null) {
                    return;
                }
                Tracker.getInstance().logEventWithSpm(pageId, PAGE_NAME, "confirm", "a26eq.9045765.confirm.1");
                String name = nameReceiveItemView.getText().toString();
                String phone = mobileReceiveItemView.getText().toString();
                String fixPhone = fixPhoneReceiveItemView.getText().toString();
                String address = addressReceiveItemView.getText().toString();
                String post = postCodeReceiveItemView.getText().toString();
                // The receiver is loaded at this point, as checked above.
                String id = receiverInfo.addressId;
                // Prefers the current townCode, which a region choice overwrites; with an empty
                // townCode it falls back to the addressCode field kept from the load.
                String code = TextUtils.isEmpty(receiverInfo.townCode) ? addressCode : receiverInfo.townCode;

                // The request is built from the form text, so it carries exactly what the user
                // typed.
                SaveReceiveAddressRequest request = new SaveReceiveAddressRequest(id, name, post, phone, fixPhone, code, address);
                lstProgressDialog = DialogUtils2.showLoading(ModifyReceiveAddressActivity.this);
                // The edited values go into receiverInfo and to the presenter before the save
                // request goes out.
                receiverInfo.fullName = name;
                receiverInfo.mobile = phone;
                receiverInfo.phone = fixPhone;
                receiverInfo.address = address;
                receiverInfo.postCode = post;
                presenter.updateReceiverInfo(receiverInfo);
                presenter.saveReceiveAddress(request);
            }
        });

        areaPhoneReceiveItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (receiverInfo == null) {
                    return;
                }
                // The chooser is seeded with the current region so that it opens on the address
                // already set.
                ChooseAddressModel chooseAddressModel = new ChooseAddressModel();
                chooseAddressModel.proviceCode = receiverInfo.provinceCode;
                chooseAddressModel.cityCode = receiverInfo.cityCode;
                chooseAddressModel.areaCode = receiverInfo.areaCode;
                chooseAddressModel.townCode = receiverInfo.townCode;
                chooseAddressModel.proviceText = receiverInfo.provinceText;
                chooseAddressModel.cityText = receiverInfo.cityText;
                chooseAddressModel.areaText = receiverInfo.areaText;
                chooseAddressModel.townText = receiverInfo.townName;

                ViewGroup group = findViewById(R.id.content);
                // The returned popup is kept so that the callback and onDestroy can dismiss it.
                bottomDialog = ChooseAddressView.showAddressChoose(group,
                        ModifyReceiveAddressActivity.this, chooseAddressModel, new ChooseAddressView.AddressChooseListener() {
                    @Override
                    public void onAddressChosen(String addressId, String addressCode, ChooseAddressModel chooseAddressModel) {
                        bottomDialog.dismiss();
                        receiverInfo.provinceText = chooseAddressModel.proviceText;
                        receiverInfo.cityText = chooseAddressModel.cityText;
                        receiverInfo.areaText = chooseAddressModel.areaText;
                        receiverInfo.townName = chooseAddressModel.townText;

                        receiverInfo.provinceCode = chooseAddressModel.proviceCode;
                        receiverInfo.cityCode = chooseAddressModel.cityCode;
                        receiverInfo.areaCode = chooseAddressModel.areaCode;
                        receiverInfo.townCode = chooseAddressModel.townCode;
                        receiverInfo.addressCode = addressCode;
                        // addressCodeText joins all four levels with single spaces, and empty
                        // levels become ""; e.g. Beijing, Beijing, Chaoyang and no town give
                        // "Beijing Beijing Chaoyang ".
                        StringBuilder stringBuilder = new StringBuilder();
                        if (TextUtils.isEmpty(receiverInfo.provinceText)) receiverInfo.provinceText = "";
                        if (TextUtils.isEmpty(receiverInfo.cityText)) receiverInfo.cityText = "";
                        if (TextUtils.isEmpty(receiverInfo.areaText)) receiverInfo.areaText = "";
                        if (TextUtils.isEmpty(receiverInfo.townName)) receiverInfo.townName = "";
                        stringBuilder.append(receiverInfo.provinceText).append(" ");
                        stringBuilder.append(receiverInfo.cityText).append(" ");
                        stringBuilder.append(receiverInfo.areaText).append(" ");
                        stringBuilder.append(receiverInfo.townName);

                        receiverInfo.addressCodeText = stringBuilder.toString();
                        updateAreaAddress(receiverInfo);
                    }
                }, true, true, false);
            }
        });
    }

    /**
     * Turns empty region texts into "" so the label never shows "null", and sets the submit state
     * from whether townCode is present. It then writes the area label into the area row. Both
     * updateView and the chooser callback call it.
     */
    private void updateAreaAddress(ReceiverInfo receiverInfo) {
        if (TextUtils.isEmpty(receiverInfo.provinceText)) receiverInfo.provinceText = "";
        if (TextUtils.isEmpty(receiverInfo.cityText)) receiverInfo.cityText = "";
        if (TextUtils.isEmpty(receiverInfo.areaText)) receiverInfo.areaText = "";
        if (TextUtils.isEmpty(receiverInfo.townName)) receiverInfo.townName = "";
        // Without a town code the error tip shows and submit is disabled, its text drawn in white
        // at alpha 0x4C, about 30% opaque.
        if (TextUtils.isEmpty(receiverInfo.townCode)){
            findViewById(R.id.receive_address_error_tip).setVisibility(View.VISIBLE);
            submit.setEnabled(false);
            submit.setTextColor(Color.parseColor("#4Cffffff"));
        }else {
            submit.setEnabled(true);
            submit.setTextColor(Color.parseColor("#ffffff"));
            findViewById(R.id.receive_address_error_tip).setVisibility(View.GONE);
        }

        // The label skips the city when it equals the province and the area when it equals the
        // city; e.g. Beijing, Beijing, Chaoyang and no town give "Beijing Chaoyang ".
        StringBuilder areaTextBuilder = new StringBuilder();
        areaTextBuilder.append(receiverInfo.provinceText).append(" ");
        if (!TextUtils.equals(receiverInfo.provinceText, receiverInfo.cityText)) {
            areaTextBuilder.append(receiverInfo.cityText).append(" ");
        }
        if (!TextUtils.equals(receiverInfo.cityText, receiverInfo.areaText)) {
            areaTextBuilder.append(receiverInfo.areaText).append(" ");
        }
        areaTextBuilder.append(receiverInfo.townName);
        areaPhoneReceiveItemView.setText(areaTextBuilder.toString());
    }

    @Override
    public void updateView(ReceiverInfo receiverInfo) {
        // Stores the loaded receiver, keeps its addressCode as the submit fallback and fills the
        // form; setting receiverInfo is what lets both click handlers act.
        this.receiverInfo = receiverInfo;
        addressCode = receiverInfo.addressCode;
        nameReceiveItemView.setText(receiverInfo.fullName);
        mobileReceiveItemView.setText(receiverInfo.mobile);
        fixPhoneReceiveItemView.setText(receiverInfo.phone);
        addressReceiveItemView.setText(receiverInfo.address);
        postCodeReceiveItemView.setText(receiverInfo.postCode);
        updateAreaAddress(receiverInfo);
    }

    @Override
    public void saveReceiveAddressSuccess(ReceiverInfo receiverInfo) {
        if (lstProgressDialog != null) {
            lstProgressDialog.dismiss();
        }
        EventBus2.getDefault().post(ReceiverInfo.class, receiverInfo);
        ToastUtils2.showToast(this, "更新地址成功");
        finish();
    }

    @Override
    public void saveReceiveAddressFail(String msg) {
        ToastUtils2.showToast(this, msg);
        if (lstProgressDialog != null) {
            lstProgressDialog.dismiss();
        }
    }

    @Override
    public void errorMemoryRecovery() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lstProgressDialog != null) {
            lstProgressDialog.dismiss();
        }

        if (bottomDialog != null) {
            bottomDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        // Ends the visible period begun in onResume, using the same pageId.
        super.onPause();
        Tracker.getInstance().logComplete(pageId, PAGE_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new pageId each time the screen becomes visible, so each stay is logged separately.
        pageId = Tracker.getInstance().nextId();
        Tracker.getInstance().logEvent(pageId, PAGE_NAME, PAGE_SPM);
    }
}
