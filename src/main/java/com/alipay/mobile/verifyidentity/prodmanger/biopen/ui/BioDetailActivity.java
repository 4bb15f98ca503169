package com.alipay.mobile.verifyidentity.prodmanger.biopen.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.wireless.lstretailer.R;
import com.alipay.mobile.verifyidentity.data.DefaultModuleResult;
import com.alipay.mobile.verifyidentity.log.BehaviourIdEnum;
import com.alipay.mobile.verifyidentity.log.VerifyBehavorLogger;
import com.alipay.mobile.verifyidentity.log.VerifyLogCat;
import com.alipay.mobile.verifyidentity.prodmanager.TitleBarAdapter;
import com.alipay.mobile.verifyidentity.prodmanger.biopen.handler.BioOpenHandler;
import com.alipay.mobile.verifyidentity.ui.BaseVerifyActivity;
import com.alipay.mobile.verifyidentity.utils.task.AsyncTaskExecutor;

import java.util.Map;

/**
 * 描述：生物登录-详情页. One biometric product (fingerprint or face login): its icon and picture, the
 * agreement link, and the button that opens it, or closes it after a confirmation.
 */
public class BioDetailActivity extends BaseVerifyActivity {

    public static final String TAG = "BioDetailActivity";

    public Bundle inputParams;
    public String productId;
    public String productType;
    public String sceneId;
    public String protoUrl;
    public String sliderStatus = "open";
    public boolean isOpened;

    public TitleBarAdapter titleBar;
    public Button actionButton;
    public TextView protoView;
    public ImageView iconView;
    public ImageView regPictureView;
    public BioDetailLeaveReceiver leaveReceiver;

    public final Handler imageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bitmap bitmap = (Bitmap) msg.obj;
            if (bitmap == null) {
                return;
            }
            if (msg.what == 1) {
                regPictureView.setImageBitmap(bitmap);
            } else if (msg.what == 2) {
                iconView.setImageBitmap(bitmap);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bio_open_view);
        inputParams = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        productId = inputParams.getString("productId");
        productType = inputParams.getString("productType");
        sceneId = inputParams.getString("sceneId");
        protoUrl = inputParams.getString("protoUrl");
        isOpened = inputParams.getBoolean("isOpened");

        titleBar = new TitleBarAdapter(this);
        titleBar.setTitle(inputParams.getString("productName"));
        titleBar.setOnLeftButtonClickListener(new BioDetailCancelListener(this));
        ((ViewGroup) findViewById(R.id.rl_titlebar)).addView(titleBar.getView());

        iconView = (ImageView) findViewById(R.id.bio_icon);
        regPictureView = (ImageView) findViewById(R.id.bio_reg_picture);
        TextView productView = (TextView) findViewById(R.id.bio_prod_item);
        productView.setText(inputParams.getString("productName"));
        productView.setOnClickListener(new BioDetailProductClickListener(this));
        protoView = (TextView) findViewById(R.id.rl_protocol);
        protoView.setOnClickListener(new BioDetailProtoClickListener(this));
        CompoundButton slider = (CompoundButton) findViewById(R.id.bio_checkbox);
        slider.setChecked(true);
        slider.setOnCheckedChangeListener(new BioDetailSwitchListener(this));
        slider.setVisibility("FACELOGIN".equalsIgnoreCase(productId) ? View.VISIBLE : View.GONE);
        actionButton = (Button) findViewById(R.id.bio_action_button);
        actionButton.setOnClickListener(new BioDetailActionClickListener(this));
        updateActionText();

        loadImage(inputParams.getString("regPictureUrl"), "REG_PICTURE");
        loadImage(inputParams.getString("iconUrl"), "ICON");

        leaveReceiver = new BioDetailLeaveReceiver(this);
        IntentFilter filter = new IntentFilter("com.alipay.mobile.framework.USERLEAVEHINT");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(leaveReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(leaveReceiver);
        super.onDestroy();
    }

    private void loadImage(String url, String type) {
        if (!TextUtils.isEmpty(url)) {
            AsyncTaskExecutor.getInstance().execute(new BioDetailImageLoader(this, url, type), "BIO_DETAIL_IMAGE");
        }
    }

    private void updateActionText() {
        actionButton.setText(isOpened ? "关闭" : "立即开通");
    }

    public void showCloseConfirmDialog(String token, String module, String action, Bundle extras) {
        alert(null, "确定关闭吗？", "关闭", new BioDetailCloseDialogListener(this, token, module, action, extras),
                "取消", null, true);
    }

    /** Sends the change and keeps both buttons unclickable until the answer. */
    public void changeOpenStatus(String status, String token, String module, String action, Bundle extras) {
        updateClickable(false);
        new BioOpenHandler().changeStatus(status, productId, token, module, action, extras, new BioDetailOpenCallback(this));
    }

    public void updateClickable(boolean clickable) {
        runOnUiThread(new BioDetailClickableSetter(this, clickable));
    }

    /** Shows the server's message of the change and the product's state that it left. */
    public void showResultMessage(String token) {
        Boolean opened = BioOpenHandler.OPEN_STATES.get(productId);
        if (opened != null) {
            isOpened = opened;
            updateActionText();
        }
        String message = BioOpenHandler.RESULT_MESSAGES.remove(token);
        if (!TextUtils.isEmpty(message)) {
            runOnUiThread(new BioDetailTask(this, message));
        }
    }

    public void onOpenFailed(String token) {
        VerifyLogCat.i(TAG, "生物开通失败");
        updateClickable(true);
        alert(null, "开通失败，请稍后再试", "我知道了", new BioDetailCodeDialogListener(this), null, null, false);
    }

    public void showTip(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public void openProtoPage(Bundle extras) {
        Intent intent = new Intent(this, BioProtoActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
    }

    public void sendRequest(String seedId, String spm, Map<String, String> params) {
        VerifyBehavorLogger.logBehavor(BehaviourIdEnum.EVENT, seedId, "20000666", spm,
                inputParams.getString("token"), inputParams.getString("verifyId"), null, params);
    }

    public void notifyCancel() {
        if (mModule != null) {
            mMicroModuleContext.notifyAndFinishModule(mModule.getVerifyId(), mModule.getToken(), mModule.getModuleName(),
                    new DefaultModuleResult("1003"));
        } else {
            finish();
        }
    }
}
