package com.alipay.mobile.verifyidentity.prodmanger.biopen.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lstretailer.R;
import com.alipay.mobile.verifyidentity.info.EnvInfoUtil;
import com.alipay.mobile.verifyidentity.prodmanager.TitleBarAdapter;
import com.alipay.mobile.verifyidentity.prodmanger.biopen.adapter.BioListAdapter;
import com.alipay.mobile.verifyidentity.prodmanger.biopen.handler.BioOpenHandler;
import com.alipay.mobile.verifyidentity.ui.BaseVerifyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：生物登录-首页中控. The biometric products (fingerprint, face login) with whether each is open;
 * a row opens the product's detail page, the links and the title bar's right button open their pages.
 */
public class BioListActivity extends BaseVerifyActivity {

    public static final String TAG = "BioListActivity";
    private static final long DOUBLE_CLICK_INTERVAL = 500;

    public Bundle inputParams;
    public List<JSONObject> bioList = new ArrayList<>();
    public BioListAdapter listAdapter;
    public String firstLinkUrl;
    public String secondLinkUrl;
    public String rightButtonUrl;
    public TitleBarAdapter titleBar;
    public BioListLeaveReceiver leaveReceiver;
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bio_product_list);
        inputParams = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        String products = inputParams.getString("bioList");
        if (!TextUtils.isEmpty(products)) {
            JSONArray array = JSON.parseArray(products);
            for (int i = 0; i < array.size(); i++) {
                bioList.add(array.getJSONObject(i));
            }
        }
        firstLinkUrl = inputParams.getString("firstLinkUrl");
        secondLinkUrl = inputParams.getString("secondLinkUrl");
        rightButtonUrl = inputParams.getString("rightButtonUrl");

        titleBar = new TitleBarAdapter(this);
        titleBar.setTitle(inputParams.getString("title", "生物识别"));
        titleBar.setRightButtonText(inputParams.getString("rightButtonText"));
        titleBar.setOnLeftButtonClickListener(new BioListLeftButtonListener(this));
        titleBar.setOnRightButtonClickListener(new BioListRightButtonListener(this));
        ((ViewGroup) findViewById(R.id.rl_titlebar)).addView(titleBar.getView());

        TextView firstLink = (TextView) findViewById(R.id.bio_first_link);
        firstLink.setText(inputParams.getString("firstLinkText"));
        firstLink.setOnClickListener(new BioListLinkClickListener(this));
        TextView secondLink = (TextView) findViewById(R.id.bio_second_link);
        secondLink.setText(inputParams.getString("secondLinkText"));
        secondLink.setOnClickListener(new BioListSecondLinkClickListener(this));

        listAdapter = new BioListAdapter(this);
        ListView listView = (ListView) findViewById(R.id.bio_product_list);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openProduct(position);
            }
        });
        listAdapter.refreshData(bioList, checkOpenStatus(bioList));

        leaveReceiver = new BioListLeaveReceiver(this);
        IntentFilter filter = new IntentFilter("com.alipay.mobile.framework.USERLEAVEHINT");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(leaveReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        listAdapter.refreshData(bioList, checkOpenStatus(bioList));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(leaveReceiver);
        super.onDestroy();
    }

    /** A product is open as the server last confirmed it, else as the list was given. */
    public List<Boolean> checkOpenStatus(List<JSONObject> products) {
        List<Boolean> status = new ArrayList<>();
        for (JSONObject product : products) {
            Boolean changed = BioOpenHandler.OPEN_STATES.get(product.getString("productId"));
            status.add(changed != null ? changed : "open".equalsIgnoreCase(product.getString("status")));
        }
        return status;
    }

    public boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean doubleClick = lastClickTime != 0 && now - lastClickTime < DOUBLE_CLICK_INTERVAL;
        lastClickTime = now;
        return doubleClick;
    }

    public void openUrlPage(Bundle extras) {
        Intent intent = new Intent(this, BioProtoActivity.class);
        extras.putString("dynamicTitle", "true");
        intent.putExtras(extras);
        startActivity(intent);
    }

    /** Face login on a device without face recognition only gets a hint; any other row opens its detail page. */
    public void openProduct(int position) {
        JSONObject product = listAdapter.getItem(position);
        String productId = product.getString("productId");
        if ("FACELOGIN".equalsIgnoreCase(productId) && !JSON.parseObject(EnvInfoUtil.getBioInfo()).getBooleanValue("face")) {
            alert(null, "当前设备无法使用人脸识别", "我知道了", new BioListFaceHintDialogListener(this), null, null, false);
            return;
        }
        Intent intent = new Intent(this, BioDetailActivity.class);
        Bundle extras = new Bundle(inputParams);
        for (String key : product.keySet()) {
            extras.putString(key, product.getString(key));
        }
        extras.putBoolean("isOpened", listAdapter.isOpened(position));
        intent.putExtras(extras);
        startActivity(intent);
    }
}
