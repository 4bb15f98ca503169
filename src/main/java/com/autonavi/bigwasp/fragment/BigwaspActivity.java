/*
 * Builds a store application form from a meta parcel and submits it in two rounds. It picks the
 * meta whose name matches the session's meta name and the scene matching the session's scene name,
 * then stacks one card per widget into a vertical container. On creation it sends an initial
 * access check. The submit button validates every card, gathers address and cross-check data, and
 * sends an overall access check. That reply arrives in onReceiveMessage; when nothing blocks,
 * submitNew or submitAdditional builds the final report JSON from the cards and from
 * WidgetFactory.components. The PROPERITY name stored in the request params tells the callback
 * which check answered, and address and photo callbacks are forwarded to every HandlerHolder card.
 */
package com.autonavi.bigwasp.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.apis.utils.core.b_2;
import com.autonavi.bigwasp.R;
import com.autonavi.bigwasp.aos.code.response.ResponseMessage;
import com.autonavi.bigwasp.aos.worker.AosRequestSender;
import com.autonavi.bigwasp.aos.worker.log.EventLogger;
import com.autonavi.bigwasp.aos.worker.parcel.OrdersParcel;
import com.autonavi.bigwasp.aos.worker.parcel.WidgetParcel;
import com.autonavi.bigwasp.aos.worker.parcel.baseparcel.AccessCheckParcel;
import com.autonavi.bigwasp.aos.worker.parcel.baseparcel.AccessMetaQueryParcel;
import com.autonavi.bigwasp.aos.worker.parcel.baseparcel.ReportParcel;
import com.autonavi.bigwasp.fragment.component.BaseComponent2;
import com.autonavi.bigwasp.fragment.component.WidgetFactory;
import com.autonavi.bigwasp.fragment.data.AccessCheckItem;
import com.autonavi.bigwasp.fragment.data.TypeMonitor;
import com.autonavi.bigwasp.fragment.listener.ListenerUtils;
import com.autonavi.bigwasp.interactive.AddressSelectListener;
import com.autonavi.bigwasp.interactive.ConfigureItem;
import com.autonavi.bigwasp.interactive.IConfigureBean;
import com.autonavi.bigwasp.module.AccessData;
import com.autonavi.bigwasp.module.AddressData;
import com.autonavi.bigwasp.module.LicenseData;
import com.autonavi.bigwasp.module.LicenseImageInfo;
import com.autonavi.bigwasp.sdk.BWHelper;
import com.autonavi.bigwasp.sdk.Location;
import com.autonavi.bigwasp.utils.AppConfig;
import com.autonavi.bigwasp.utils.AppSession;
import com.autonavi.bigwasp.utils.BigWaspConstant;
import com.autonavi.bigwasp.utils.LoadingDialogUtils;
import com.autonavi.bigwasp.utils.StatusBarUtils;
import com.autonavi.bigwasp.utils.TokenStore;
import com.autonavi.bigwasp.view.card.HandlerHolder;
import com.autonavi.bigwasp.view.card.LicenseCardView;
import com.autonavi.bigwasp.view.card.PhotoCardView;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面，申请模块的主入口
 */
public class BigwaspActivity extends Activity implements AddressSelectListener, PhotoCardView.PhotoCardListener {
    private ImageButton backButton;
    private TextView titleView;
    private RelativeLayout topLayout;
    private TextView lawHintView;

    /**
     * Read from the "data_type" extra; only the exact value "additional" switches the page into
     * modify-info mode, and everything else builds a new application.
     */
    private String dataType;
    /**
     * Set only in modify-info mode and sent back as record_id by submitAdditional.
     */
    private String recordId;
    /**
     * Set only in modify-info mode, where it replaces the session's meta parcel as the source of
     * widgets.
     */
    private AccessMetaQueryParcel widgetParcel;

    /**
     * Taken from the "_P_" extra when it holds an OrdersParcel; submitNew seeds store_info from
     * it.
     */
    private OrdersParcel ordersParcel;

    /** page layout */
    LinearLayout containerLayout = null;
    private Button submitButton = null;
    /**
     * Created on the first addCardView call and then shared by every card: full width,
     * wrap-content height.
     */
    private LinearLayout.LayoutParams itemLayoutParams = null;
    /**
     * Set by addWidget for the ADDRESS widget type, so it stays null until the widget loop in
     * onCreate has run.
     */
    private HandlerHolder addressCard = null;

    /**
     * Tags each access-check request; the chosen name is stored under KEY in the request params
     * and read back from ResponseMessage.getParams to route the reply.
     */
    enum PROPERITY {
        ENTIRETY, // 整体提交检查
        INIT; // 初始化建店项检查

        /**
         * Map key under which the PROPERITY name travels with a request and its response.
         */
        public static final String KEY = "_k_";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bigwasp_main_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 锁定页面竖向排列
        Intent startIntent = getIntent();
        if (null != startIntent) {
            // The data type must be read before any isAdditionalMode call, because every later
            // branch depends on it.
            dataType = startIntent.getStringExtra("data_type");
            if (isAdditionalMode()) {
                recordId = startIntent.getStringExtra("record_id");
                widgetParcel = (AccessMetaQueryParcel) startIntent.getSerializableExtra("widget_parcel");
            }
        }
        containerLayout = (LinearLayout) findViewById(R.id.bigwasp_ll_main_container);
        //title布局的逻辑
        topLayout = (RelativeLayout) findViewById(R.id.topLayout);
        submitButton = (Button) findViewById(R.id.bigwasp_bt_main_submit);
        titleView = (TextView) findViewById(R.id.licensetitle);
        backButton = (ImageButton) findViewById(R.id.bigwasp_ib_main_back);
        // The on-screen back button goes through the same confirmation dialog as the system back
        // key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        /** 切换焦点，防止输入框自动获取焦点 */
        containerLayout.setFocusableInTouchMode(true);
        // Touching empty container space moves focus to the container, so input fields lose it.
        containerLayout.setOnTouchListener(new ContainerTouchListener(this));
        // Must run after the views above are looked up; applyTheme skips any view that is still
        // null.
        applyTheme();

        // Modify-info mode uses a different title and submit label.
        if (isAdditionalMode()) {
            titleView.setText(getString(R.string.bigwasp_modify_info));
            submitButton.setText(getString(R.string.bigwasp_submit_changes));
        } else {
            titleView.setText(getString(R.string.bigwasp_bigwasptitle));
            submitButton.setText(getString(R.string.bigwasp_submit));
        }
        // Any null along the parcel → data → meta → scene → check chain throws a
        // NullPointerException. That exception is caught below, so the form stays empty, but
        // onCreate still goes on to the init check and the rest of its setup.
        try {
            AccessMetaQueryParcel tempParcel;
            if (isAdditionalMode()) {
                tempParcel = widgetParcel;
            } else {
                tempParcel = AppSession.getInstance().getMetaParcel();
            }
            // The form is built only when the parcel's code equals the success code; otherwise the
            // container stays empty.
            if (tempParcel.getCode() == BigWaspConstant.AosCode.SUCCESS.getCode()) {
                AccessMetaQueryParcel accessMetaQueryParcel = tempParcel;
                AccessMetaQueryParcel.DataBean.MetaBean demo = null;
                AccessMetaQueryParcel.DataBean.MetaBean.SCENESBean SCENESBeen_demo = null;
                // Takes the first meta whose NAME equals the session meta name; later duplicates
                // are ignored.
                for (AccessMetaQueryParcel.DataBean.MetaBean metaBean : accessMetaQueryParcel.getData().getMeta()) {
                    if (metaBean.getNAME().equals(AppSession.getInstance().getMetaName())) {
                        demo = metaBean;
                        break;
                    }
                }
                if (demo != null) {
                    // Same first-match rule for the scene inside the chosen meta.
                    for (AccessMetaQueryParcel.DataBean.MetaBean.SCENESBean scenesBean : demo.getSCENES()) {
                        if (scenesBean.getSCENE().equals(AppSession.getInstance().getSceneName())) {
                            SCENESBeen_demo = scenesBean;
                            break;
                        }
                    }
                }

                if (demo != null && SCENESBeen_demo != null) {
                    AccessMetaQueryParcel.DataBean.MetaBean.SCENESBean.CheckBean checkBean = SCENESBeen_demo.getCheck();
                    // The single suit id is stored in the session for the init check below; the
                    // submit suit id is stored for the overall check the submit button sends.
                    String singleSuitId = checkBean.getValidity().getSingle().getSuit_id();
                    AppSession.getInstance().getSuitIds().setSingleSuitId(singleSuitId);
                    checkBean.getValidity().getProcess().getSuit_id();
                    String entiretySuitId = checkBean.getValidity().getSubmit().getSuit_id();
                    AppSession.getInstance().getSuitIds().setSubmitSuitId(entiretySuitId);

                    // Widgets are added in parcel order, which is also the order the submit
                    // methods walk the cards.
                    List<WidgetParcel> widgetParcels = SCENESBeen_demo.getWidget();
                    for (WidgetParcel widgetParcel : widgetParcels) {
                        if (isAdditionalMode()) {
                            // In modify-info mode, a widget with empty tips gets no card at all.
                            if (!TextUtils.isEmpty(widgetParcel.getTips())) {
                                // WidgetFactory gets the first chance to build a component; when
                                // it returns null, addWidget falls back to the built-in photo,
                                // license and address cards.
                                BaseComponent2 baseComponent2 = WidgetFactory.create(this, widgetParcel);
                                if (baseComponent2 != null) {
                                    addCardView(baseComponent2);
                                } else {
                                    addWidget(widgetParcel);
                                }
                            }
                        } else {
                            BaseComponent2 baseComponent2 = WidgetFactory.create(this, widgetParcel);
                            if (baseComponent2 != null) {
                                addCardView(baseComponent2);
                            } else {
                                addWidget(widgetParcel);
                            }
                        }
                    }
                    // The submit button, legal hint and permissions are set up only when a
                    // matching meta and scene were found.
                    setupSubmitAndLaw();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // 初始化准入校验
        try {
            // Tagging with INIT makes onReceiveMessage show a blocking dialog instead of
            // submitting. If no single suit id was stored, for example because the form could not
            // be built, no init check is sent.
            Map<String, Object> map = new HashMap<>();
            map.put(PROPERITY.KEY, PROPERITY.INIT.name());
            JSONObject jsonObject = new JSONObject();
            String suitId = AppSession.getInstance().getSuitIds().getSingleSuitId();
            if (!TextUtils.isEmpty(suitId)) {
                jsonObject.put("suit_id", suitId);
                AosRequestSender.checkAccess(this, map, jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        /** 数据交叉校验 */
        Intent intent = getIntent();
        if (null != intent) {
            // This must run after the widget loop, because addressCard is only assigned while the
            // cards are created.
            Serializable serializable = intent.getSerializableExtra("_P_");
            if (serializable instanceof OrdersParcel) {
                ordersParcel = (OrdersParcel) serializable;
                // Passes the orders to WidgetFactory statically, so components it builds can read
                // them.
                WidgetFactory.setOrders(ordersParcel);
                /** 特殊处理 */
                HandlerHolder handlerHolder = addressCard;
                if (null != handlerHolder) {
                    handlerHolder.setOrders(ordersParcel);
                }
            }
        }
        // When ListenerUtils fires its action, WidgetFactory's components are released.
        ListenerUtils.register(this, new ListenerUtils.ActionCallback() {
            @Override
            public final void onAction() {
                WidgetFactory.release();
            }
        });

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("result","success");
            // Logs that the page opened successfully.
            EventLogger.log("P00002","S001",2,jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否为修改资料入口
     */
    private boolean isAdditionalMode() {
        // A null or empty data type gives false; otherwise the value must equal "additional"
        // exactly.
        return !TextUtils.isEmpty(dataType) && dataType.equals("additional");
    }

    //显示主题样式
    private void applyTheme() {
        // Every failure in theming is swallowed, so the page keeps its layout defaults.
        try {
            int topColor = AppConfig.getTopColor();
            // A top colour of 0 means no colour was configured; the layout background is left as
            // it is.
            if (topColor != 0 && topLayout != null) {
                topLayout.setBackgroundColor(topColor);
            }
            String backStyle = AppConfig.getBackStyle();
            if (!TextUtils.isEmpty(backStyle) && backButton != null && titleView != null) {
                // Back style "0" gives the dark back icon with a black title, and "1" gives the
                // white icon with a white title. Other values change nothing.
                if (backStyle.equals("0")) {
                    backButton.setBackgroundResource(R.drawable.bigwasp_back);
                    titleView.setTextColor(getResources().getColor(R.color.bigwasp_colorBlack));
                } else if (backStyle.equals("1")) {
                    backButton.setBackgroundResource(R.drawable.bigwasp_back_white);
                    titleView.setTextColor(getResources().getColor(R.color.bigwasp_colorWhite));
                }
            }
            String statusColor = AppConfig.getStatusBarColorFlag();
            // The status bar is tinted only when its flag is "1" and a top colour is also set.
            if (!TextUtils.isEmpty(statusColor) && statusColor.equals("1") && topColor != 0) {
                StatusBarUtils.setStatusBarColor(this, topColor);
            }
            String statusBarDark = AppConfig.getStatusBarTextFlag();
            if (!TextUtils.isEmpty(statusBarDark)) {
                // Text flag "1" calls setStatusBarMode with false and "0" calls it with true; any
                // other value leaves the status bar mode alone.
                if (statusBarDark.equals("1")) {
                    StatusBarUtils.setStatusBarMode(this, false);
                } else if (statusBarDark.equals("0")) {
                    StatusBarUtils.setStatusBarMode(this, true);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving the page needs a confirmation. The negative button has no listener, so it only
        // closes the dialog.
        new AlertDialog.Builder(this).setMessage("确定要退出当前页面？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0,
                            int arg1) {
                        finish();
                    }

                }).create().show();
    }

    /**
     * Applied over the same ranges as each URLSpan, so the links are coloured but not underlined.
     */
    class NoUnderlineSpan extends UnderlineSpan {

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setUnderlineText(false);
        }
    }
    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before the activity goes away, since a submit may still
        // be in flight.
        LoadingDialogUtils.dismiss();
        // Clears WidgetFactory's static state so components from this page are not reused by the
        // next instance.
        WidgetFactory.clear();
        super.onDestroy();
    }

    /**
     * 初始化提交按钮、免责声明与权限
     */
    private void setupSubmitAndLaw() {
        // If the submit colour cannot be read or applied, the button keeps its default background.
        try {
            submitButton.setBackgroundColor(AppConfig.getSubmitColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The loading dialog opens first. Every exit below must dismiss it, either
                    // through showMessage or in the catch blocks, or it stays on screen; a
                    // successful pass leaves it open until the access-check reply.
                    LoadingDialogUtils.show(BigwaspActivity.this, "资料提交中...");
                    int childCount = containerLayout.getChildCount();
                    // An empty container, for example when the form could not be built, fails at
                    // once.
                    if (childCount <= 0) {
                        showMessage("资料审核失败");
                        return;
                    }
                    // The first BaseComponent2 that reports itself invalid stops the submit; views
                    // of other types are not checked here.
                    for (int i = 0; i < childCount; ++i) {
                        View view = containerLayout.getChildAt(i);
                        if (view instanceof BaseComponent2) {
                            if (!((BaseComponent2) view).isValid()) {
                                showMessage("有必填项未填写或填写有误，无法提交");
                                return;
                            }
                        }
                    }

                    JSONObject jsonObject = new JSONObject(); // 放在最外层的
                    // {"channel":"","data":{"tid":"","city":"","detail_addr":"","x":"","y":"","user_name":"","province":"",
                    // "county":"","town":""},"suit_id":""}
                    JSONObject addressJsonObject = new JSONObject();
                    // Only HandlerHolder cards with non-empty address text add to the address
                    // object; with several address cards, the last one's values win.
                    for (int i = 0; i < childCount; ++i) {
                        View view = containerLayout.getChildAt(i);
                        if (view == null) {
                            continue;
                        }
                        if (!(view instanceof HandlerHolder)) {
                            continue;
                        }
                        AddressData addressData = ((HandlerHolder) view).getData();
                        if (addressData == null) {
                            continue;
                        }
                        if (TextUtils.isEmpty(addressData.m_sAddressText)) {
                            continue;
                        }
                        // The address text is underscore-separated. With four parts, for example
                        // "P_C_D_Street 1", the fields are province P, city C, county D, town ""
                        // and detail "Street 1".
                        String[] strings = addressData.m_sAddressText.split("_");
                        if (strings.length == 4) {
                            addressJsonObject.put("province", strings[0]);
                            // When province and city parts are equal, the province is used for
                            // city; both branches end with the same value.
                            if (strings[0].equals(strings[1])) {
                                //查检城市
                                addressJsonObject.put("city", strings[0]);
                            } else {
                                addressJsonObject.put("city", strings[1]);
                            }
                            addressJsonObject.put("county", strings[2]);
                            addressJsonObject.put("town", "");
                            addressJsonObject.put("detail_addr", strings[3]);
                        } else if (strings.length == 5) {
                            addressJsonObject.put("province", strings[0]);
                            if (strings[0].equals(strings[1])) {
                                addressJsonObject.put("city", strings[0]);
                            } else {
                                addressJsonObject.put("city", strings[1]);
                            }
                            addressJsonObject.put("county", strings[2]);
                            addressJsonObject.put("town", strings[3]);
                            addressJsonObject.put("detail_addr", strings[4]);
                        }
                        // Longitude goes in x and latitude in y, whatever the part count.
                        addressJsonObject.put("x", addressData.m_dLon);
                        addressJsonObject.put("y", addressData.m_dLat);
                    }
                    boolean unFilled = false; // 未填写项
                    // Components that have been garbage collected are skipped. For each live
                    // component, every cross-check category is tried, but only DATA contributes,
                    // and its JSON is merged into the address object.
                    for (Map.Entry<String, WeakReference<BaseComponent2>> entry : WidgetFactory.components.entrySet()) {
                        BaseComponent2 component = entry.getValue().get();
                        if (component == null) {
                            continue;
                        }
                        try { // 查检是否是必填项
                            for (IConfigureBean.CrossCheck crossCheck : IConfigureBean.CrossCheck.all()) {
                                JSONObject jsonObj;
                                switch (crossCheck) {
                                    case DATA:
                                        jsonObj = component.buildCrossCheckData(crossCheck);
                                        AppConfig.mergeJson(addressJsonObject, jsonObj);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            // A failing component shows its own error and the loop continues, so
                            // every faulty component is marked before the submit is refused.
                            component.showError(e.getMessage());
                            unFilled = true;
                            e.printStackTrace();
                        }
                    }

                    if (unFilled) {
                        showMessage("有必填项未填写或填写有误，无法提交");
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("result","unfilled");
                            EventLogger.log("P00002","S004",5,obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return;
                    }

                    // tid and user_name are added after the cross-check merge, so they overwrite
                    // any keys of the same name a component supplied.
                    addressJsonObject.put("tid", BWHelper.getInstance().getTid());
                    addressJsonObject.put("user_name", BWHelper.getInstance().getUserId());

                    // Outer payload: suit_id, channel and the data object, matching the shape
                    // shown above.
                    jsonObject.put("suit_id", AppSession.getInstance().getSuitIds().getSubmitSuitId());
                    jsonObject.put("channel", "collection_sdk");
                    jsonObject.put("data", addressJsonObject);

                    // 整体提交准入校验
                    Map<String, Object> map = new HashMap<>();
                    // Tagging with ENTIRETY makes onReceiveMessage either show the first blocking
                    // reason or go on to submitNew or submitAdditional.
                    map.put(PROPERITY.KEY, PROPERITY.ENTIRETY.name());
                    AosRequestSender.checkAccess(BigwaspActivity.this, map, jsonObject);
                } catch (NullPointerException e) {
                    LoadingDialogUtils.dismiss();
                    Toast.makeText(AppSession.getInstance().getContext(), "请填写完整店铺信息", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    LoadingDialogUtils.dismiss();
                    Toast.makeText(AppSession.getInstance().getContext(), "网络不畅，请稍后再试", Toast.LENGTH_LONG).show();
                }
            }
        });

        lawHintView = (TextView) findViewById(R.id.lawHint);
        SpannableString ss = new SpannableString(getString(R.string.bigwasp_lawtext));
        // The spans cover fixed character ranges of the law text resource: 7–15, 16–25 and 26–38,
        // end exclusive. If the text changes, these indices must be changed with it or the links
        // will cover the wrong words.
        ss.setSpan(new URLSpan("http://docs.example/h5/h5/publish/241/index.html"), 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bigwasp_colorBlue2)), 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new NoUnderlineSpan(), 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new URLSpan("http://docs.example/h5/h5/publish/238/index.html"), 16, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bigwasp_colorBlue2)), 16, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new NoUnderlineSpan(), 16, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new URLSpan("https://docs.example/h5/h5/publish/801/index.html"), 26, 38, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bigwasp_colorBlue2)), 26, 38, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new NoUnderlineSpan(), 26, 38, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        lawHintView.setText(ss);
        // A transparent highlight stops a coloured block from flashing over a link when it is
        // tapped.
        lawHintView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // Without LinkMovementMethod, the URLSpans would be drawn but would not respond to taps.
        lawHintView.setMovementMethod(LinkMovementMethod.getInstance());
        boolean hide = false;
        try {
            // Modify-info mode always hides the hint. If reading the config throws, hide stays
            // false and the hint is shown.
            hide = AppConfig.isLawHintHidden();
            if (isAdditionalMode()) {
                hide = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        lawHintView.setVisibility(hide ? View.GONE : View.VISIBLE);
        // This is the same view as lawHintView; tapping it also starts a VIEW intent for a fixed
        // page.
        TextView textView = (TextView) findViewById(R.id.lawHint);
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse("https://docs.example/h5/h5/user/122494/929/index.html");
                    Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
                    startActivity(viewIntent);
                }
            });
        }

        //动态获取权限 准备目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(BigwaspActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                ensureStorageDir();
            }
        } else {
            ensureStorageDir();
        }

        //动态获取所有权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the permissions still denied are requested, under request code 1, which
            // onRequestPermissionsResult handles. Nothing is requested when all of them are
            // already granted.
            List<String> permissions = AppConfig.getDeniedPermissions(AppSession.getInstance().getContext(),
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            if (!permissions.isEmpty()) {
                String[] permissionArray = permissions.toArray(new String[permissions.size()]);
                ActivityCompat.requestPermissions(BigwaspActivity.this, permissionArray, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1, the one sent from setupSubmitAndLaw, is handled here; other codes
        // go to the superclass.
        switch (requestCode) {
            case 1: {
                if (grantResults != null) {
                    // A granted read or write storage permission creates the directory and returns. Otherwise,
                    // including null results, the storage-disabled toast is shown.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        ensureStorageDir();
                        return;
                    }
                    Toast.makeText(this, "存储权限禁用了，请在设置中打开存储权限后重新进入模块", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "存储权限禁用了，请在设置中打开存储权限后重新进入模块", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 创建路径
     */
    private void ensureStorageDir() {
        // File.mkdir creates only the last path segment, so the storage root must already exist. A
        // failed mkdir is ignored.
        String path = AppConfig.getStorageRoot(this) + "/bigwasp/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * 根据控件类型添加卡片
     */
    private void addWidget(WidgetParcel widgetParcel) throws NullPointerException, InvalidParameterException {
        // The widget id is mapped through UICode.fromCode; types other than shop photo,
        // credentials and address add no card.
        switch (BigWaspConstant.UICode.fromCode(widgetParcel.getWid())) {
            case SHOP_FACE:
                addCardView(new PhotoCardView(this, widgetParcel, this)); // 店铺照
                break;

            case CREDENTIALS:
                addCardView(new LicenseCardView(this, widgetParcel));
                break;

            case ADDRESS: { // 特殊处理
                // The address card is also kept in a field, so onCreate can pass it the orders
                // parcel afterwards.
                addressCard = new HandlerHolder(this, widgetParcel);
                addCardView(addressCard);
                break;
            }

            default:
                break;
        }
    }

    /**
     * 添加卡片
     */
    private void addCardView(@NonNull BaseComponent2 baseComponent) {
        // All cards share one params object, so every card fills the width and wraps its height.
        if (null == itemLayoutParams) { // 宽高
            itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        containerLayout.addView(baseComponent, itemLayoutParams);
    }

    /**
     * 消息提示
     */
    private void showMessage(String message) {
        // An empty message only dismisses the loading dialog; submitNew uses this after
        // validateRecords has already shown its own toast.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(BigwaspActivity.this, message, Toast.LENGTH_LONG).show();
        }
        LoadingDialogUtils.dismiss();
    }

    /**
     * Builds the modification report. jsonArray, photoObject and bgcObject are created only when a
     * license or photo card supplies data, so picture, picture_info and bgc_info are omitted when
     * there is none.
     */
    private void submitAdditional() throws JSONException, NullPointerException {
        JSONObject topJsonObject = new JSONObject();
        JSONObject extraInfo = new JSONObject();
        JSONObject storeInfo = new JSONObject();
        JSONObject editDesJsonObject = new JSONObject();
        JSONArray jsonArray = null;
        JSONObject photoObject = null;
        JSONObject bgcObject = null;
        for (int i = 0; i < containerLayout.getChildCount(); i++) {
            View cardView = containerLayout.getChildAt(i);
            if (cardView instanceof LicenseCardView) {
                LicenseData licenseData = ((LicenseCardView) cardView).getData();

                if (null == jsonArray) {
                    jsonArray = new JSONArray();
                }
                // The license image path goes into the flat picture list, and its details go under
                // qualify_photo; a later license card overwrites qualify_photo.
                jsonArray.put(licenseData.m_sLicenseOssPath);

                JSONObject qualifyPhotoJsonObject = new JSONObject();
                qualifyPhotoJsonObject.put("url", licenseData.m_sLicenseOssPath);
                qualifyPhotoJsonObject.put("source", licenseData.m_iLicenseImageType);
                qualifyPhotoJsonObject.put("ocr_file_path", licenseData.m_sLicenseOcrPath);
                if (null == photoObject) {
                    photoObject = new JSONObject();
                }
                photoObject.put("qualify_photo", qualifyPhotoJsonObject);
                // Only when the verify state is -1 are the ID image path and its owner_card_photo
                // entry added as well.
                if (licenseData.m_iVerifyState == -1) {
                    jsonArray.put(licenseData.m_sIndentifyOssPath);
                    JSONObject ownerCardPhotoJsonObject = new JSONObject();
                    ownerCardPhotoJsonObject.put("url", licenseData.m_sIndentifyOssPath);
                    ownerCardPhotoJsonObject.put("source", licenseData.m_iIndentifyImageType);
                    photoObject.put("owner_card_photo", ownerCardPhotoJsonObject);
                }

                if (null == bgcObject) {
                    bgcObject = new JSONObject();
                }
                bgcObject.put("owner_name", licenseData.m_sPersonName);
                bgcObject.put("owner_card_id", licenseData.m_sPersonNum);
                // qualify_verify_result is always sent as the constant 2, whatever the card holds.
                bgcObject.put("qualify_verify_result", 2);
                bgcObject.put("qualify_num", licenseData.m_sLicenseNum);
                bgcObject.put("cert_record_id", licenseData.m_sCertRecordId);
                bgcObject.put("qualify_name", licenseData.m_sCompanyName);
            } else if (cardView instanceof PhotoCardView) {
                ArrayList<LicenseImageInfo> infos = ((PhotoCardView) cardView).getData();
                if (infos != null && infos.size() > 0) {
                    // At most three photos are sent. With five photos, only indices 0–2 are used,
                    // as store_photo1 to store_photo3; null entries are skipped, but their key
                    // numbers are still consumed.
                    int size = infos.size() > 3 ? 3 : infos.size();
                    for (int j = 0; j < size; j++) {
                        LicenseImageInfo imageInfo = infos.get(j);
                        if (imageInfo != null) {
                            if (null == jsonArray) {
                                jsonArray = new JSONArray();
                            }
                            jsonArray.put(imageInfo.url);

                            JSONObject ownerCardPhotoJsonObject = new JSONObject();
                            ownerCardPhotoJsonObject.put("lon", imageInfo.lon + "");
                            ownerCardPhotoJsonObject.put("lat", imageInfo.lat + "");
                            ownerCardPhotoJsonObject.put("angle", imageInfo.angle + "");
                            ownerCardPhotoJsonObject.put("url", imageInfo.url);
                            ownerCardPhotoJsonObject.put("source", imageInfo.source);
                            ownerCardPhotoJsonObject.put("accuracy", imageInfo.accuracy + "");
                            ownerCardPhotoJsonObject.put("loc_type", imageInfo.locType + "");
                            ownerCardPhotoJsonObject.put("pic_time", imageInfo.picTime + "");
                            if (null == photoObject) {
                                photoObject = new JSONObject();
                            }
                            photoObject.put("store_photo" + (j + 1), ownerCardPhotoJsonObject);
                        }
                    }
                }
            } else if (cardView instanceof HandlerHolder) {
                //组合地址信息
                AddressData data = ((HandlerHolder) cardView).getData();
                // Underscores become spaces for the display address, for example "P_C_D_Street"
                // gives "P C D Street"; point is "lon,lat".
                editDesJsonObject.put("address", data.m_sAddressText.replace("_", " "));
                editDesJsonObject.put("point", data.m_dLon + "," + data.m_dLat);
                String[] strings = data.m_sAddressText.split("_");
                // Unlike the submit-time address object, city here is always the second part. town
                // is set only for five parts, and detail_address is always the last part.
                if (strings.length == 4 || strings.length == 5) {
                    editDesJsonObject.put("province", strings[0]);
                    editDesJsonObject.put("city", strings[1]);
                    editDesJsonObject.put("district", strings[2]);
                    if (strings.length == 5) {
                        editDesJsonObject.put("town", strings[3]);
                    }
                    editDesJsonObject.put("detail_address", strings[strings.length - 1]);
                }
            }
        }

        // 收集各控件上报数据
        for (Map.Entry<String, WeakReference<BaseComponent2>> entry : WidgetFactory.components.entrySet()) {
            // A component that throws is skipped for its remaining report categories, but the
            // other components are still collected.
            try {
                BaseComponent2 component = entry.getValue().get();
                if (component == null) {
                    continue;
                }
                for (IConfigureBean.Report report : IConfigureBean.Report.all()) {
                    // buildModifyReportData is used here, while submitNew uses buildReportData;
                    // each category's JSON is merged into the object for that category.
                    JSONObject jsonObj = component.buildModifyReportData(report);
                    switch (report) {
                        case TOP:
                            AppConfig.mergeJson(topJsonObject, jsonObj);
                            break;
                        case STORE_INFO:
                            AppConfig.mergeJson(storeInfo, jsonObj);
                            break;
                        case EDIT_DES:
                            AppConfig.mergeJson(editDesJsonObject, jsonObj);
                            break;
                        case EXTRA_INFO:
                            AppConfig.mergeJson(extraInfo, jsonObj);
                            break;
                        case BGC_INFO:
                            AppConfig.mergeJson(bgcObject, jsonObj);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Nesting order of the report: edit_des inside store_info, store_info inside extra_info,
        // and extra_info inside the top object.
        storeInfo.put("edit_des", editDesJsonObject);
        extraInfo.put("store_info", storeInfo);
        extraInfo.put("ext_session_id", BWHelper.getInstance().getSessionID());
        extraInfo.put("ext_account_type", BWHelper.getInstance().getInitApp().cpName());
        extraInfo.put("ext_account_id", BWHelper.getInstance().getUserId());
        if (bgcObject != null) {
            extraInfo.put("bgc_info", bgcObject);
        }
        if (jsonArray != null) {
            topJsonObject.put("picture", jsonArray);
        }
        if (photoObject != null) {
            topJsonObject.put("picture_info", photoObject);
        }
        topJsonObject.put("extra_info", extraInfo);
        topJsonObject.put("record_id", this.recordId);
        topJsonObject.put("channel", "collection_sdk");
        // The reply comes back to onReceiveMessage as a ReportParcel.
        AosRequestSender.reportModification(this, null, topJsonObject);
    }

    /**
     * Builds the new-store report. Every object is created up front, so all keys are present even
     * when the matching cards are absent.
     */
    private void submitNew() throws JSONException, NullPointerException {
        JSONObject topJsonObject = new JSONObject(); // 放在最外层的
        JSONObject pictureInfo = new JSONObject();
        JSONObject extraInfo = new JSONObject();
        JSONObject bgcInfo = new JSONObject();
        JSONObject storeInfo = new JSONObject();
        JSONObject editDes = new JSONObject();
        JSONObject geocode_locations = new JSONObject();
        JSONObject allow_check_list = new JSONObject();
        JSONObject edit_des_result = new JSONObject();
        JSONArray pictureArray = new JSONArray();

        // When orders were passed in, their store_info is converted to JSON through Gson and
        // becomes the base of storeInfo; the keys set below overwrite its fields.
        if (null != ordersParcel && null != ordersParcel.getStore_info()) {
            String sJsonArray = new Gson().toJson(ordersParcel.getStore_info());
            JSONObject temp = new JSONObject(sJsonArray);
            storeInfo = temp;
        }

        for (int i = 0; i < containerLayout.getChildCount(); i++) {
            View cardView = containerLayout.getChildAt(i);
            if (cardView instanceof LicenseCardView) { //img
                LicenseData licenseData = ((LicenseCardView) cardView).getData();
                // License handling matches submitAdditional, except that the objects already
                // exist.
                pictureArray.put(licenseData.m_sLicenseOssPath);
                JSONObject qualifyPhotoJsonObject = new JSONObject();
                qualifyPhotoJsonObject.put("url", licenseData.m_sLicenseOssPath);
                qualifyPhotoJsonObject.put("source", licenseData.m_iLicenseImageType);
                qualifyPhotoJsonObject.put("ocr_file_path", licenseData.m_sLicenseOcrPath);
                pictureInfo.put("qualify_photo", qualifyPhotoJsonObject);
                if (licenseData.m_iVerifyState == -1) {
                    pictureArray.put(licenseData.m_sIndentifyOssPath);
                    JSONObject ownerCardPhotoJsonObject = new JSONObject();
                    ownerCardPhotoJsonObject.put("url", licenseData.m_sIndentifyOssPath);
                    ownerCardPhotoJsonObject.put("source", licenseData.m_iIndentifyImageType);
                    pictureInfo.put("owner_card_photo", ownerCardPhotoJsonObject);
                }
                bgcInfo.put("owner_name", licenseData.m_sPersonName);
                bgcInfo.put("owner_card_id", licenseData.m_sPersonNum);
                bgcInfo.put("qualify_verify_result", 2);
                bgcInfo.put("qualify_num", licenseData.m_sLicenseNum);
                bgcInfo.put("cert_record_id", licenseData.m_sCertRecordId);
                bgcInfo.put("qualify_name", licenseData.m_sCompanyName);
            } else if (cardView instanceof PhotoCardView) {// photoArray
                PhotoCardView photoCardView = (PhotoCardView) cardView;
                ArrayList<LicenseImageInfo> photoList = photoCardView.getData();
                // Caps the photos at three, as in submitAdditional; allow_check_list and
                // edit_des_result get one entry per photo that is not null.
                int photoCount = photoList.size() > 3 ? 3 : photoList.size();
                for (int j = 0; j < photoCount; j++) {
                    LicenseImageInfo imageInfo = photoList.get(j);
                    if (imageInfo != null) {
                        pictureArray.put(imageInfo.url);
                        JSONObject ownerCardPhotoJsonObject = new JSONObject();
                        ownerCardPhotoJsonObject.put("lon", imageInfo.lon + "");
                        ownerCardPhotoJsonObject.put("lat", imageInfo.lat + "");
                        ownerCardPhotoJsonObject.put("angle", imageInfo.angle + "");
                        ownerCardPhotoJsonObject.put("url", imageInfo.url);
                        ownerCardPhotoJsonObject.put("source", imageInfo.source);
                        ownerCardPhotoJsonObject.put("accuracy", imageInfo.accuracy + "");
                        ownerCardPhotoJsonObject.put("loc_type", imageInfo.locType + "");
                        ownerCardPhotoJsonObject.put("pic_time", imageInfo.picTime + "");
                        pictureInfo.put("store_photo" + (j + 1), ownerCardPhotoJsonObject);

                        // for tag:allow_check_list
                        allow_check_list.put("store_photo" + (j + 1), "1");

                        //有效性校验
                        JSONArray validityArray = new JSONArray();
                        // Both arguments are the same card; it serves as the configure bean and
                        // the configure item. A failure abandons the whole submit without sending
                        // anything, and showMessage("") only dismisses the loading dialog because
                        // validateRecords has already shown its toast.
                        if (!validateRecords(photoCardView,photoCardView, validityArray)) {
                            showMessage("");
                            return;
                        }
                        // Each store_photo key receives its own array, but all of them are built
                        // from the same card's access data.
                        edit_des_result.put("store_photo" + (j + 1), validityArray);
                    }
                }
            } else if (cardView instanceof HandlerHolder) {
                //组合地址信息
                HandlerHolder handlerHolder = (HandlerHolder) cardView;
                AddressData data = handlerHolder.getData();
                String[] strings;
                // The type from TypeMonitor decides how the address is filled. For the 2011 type,
                // the edit description comes from the address text and the poi fields are blanked.
                // For 2012, the POI fields come from the card. For 2013, the same is done with the
                // POI fields set first.
                if (TypeMonitor.INSTANCE.getType() == TypeMonitor.DefaultConfig._TYPE_2011.getType()) {
                    editDes.put("address", data.m_sAddressText.replace("_", " "));
                    editDes.put("point", data.m_dLon + "," + data.m_dLat);
                    strings = data.m_sAddressText.split("_");
                    if (strings.length == 4 || strings.length == 5) {
                        editDes.put("province", strings[0]);
                        editDes.put("city", strings[1]);
                        editDes.put("district", strings[2]);
                        if (strings.length == 5) {
                            editDes.put("town", strings[3]);
                        }
                        editDes.put("detail_address", strings[strings.length - 1]);
                    }
                    storeInfo.put("poi_province", "");
                    storeInfo.put("poi_city", "");
                    storeInfo.put("poi_district", "");
                    storeInfo.put("poi_detail_address", "");
                } else if (TypeMonitor.INSTANCE.getType() == TypeMonitor.DefaultConfig._TYPE_2012.getType()) {
                    editDes.put("address", data.m_sAddressText.replace("_", " "));
                    editDes.put("point", data.m_dLon + "," + data.m_dLat);
                    strings = data.m_sAddressText.split("_");
                    if (strings.length == 4 || strings.length == 5) {
                        editDes.put("province", strings[0]);
                        editDes.put("city", strings[1]);
                        editDes.put("district", strings[2]);
                        if (strings.length == 5) {
                            editDes.put("town", strings[3]);
                        }
                        editDes.put("detail_address", strings[strings.length - 1]);
                    }
                    // getPoiAddress is read by index 0 to 3: province, city, district and detail
                    // address.
                    String[] poiAddress = handlerHolder.getPoiAddress();
                    storeInfo.put("poi_province", poiAddress[0]);
                    storeInfo.put("poi_city", poiAddress[1]);
                    storeInfo.put("poi_district", poiAddress[2]);
                    storeInfo.put("poi_detail_address", poiAddress[3]);
                } else if (TypeMonitor.INSTANCE.getType() == TypeMonitor.DefaultConfig._TYPE_2013.getType()) {
                    String[] poiAddress = handlerHolder.getPoiAddress();
                    storeInfo.put("poi_province", poiAddress[0]);
                    storeInfo.put("poi_city", poiAddress[1]);
                    storeInfo.put("poi_district", poiAddress[2]);
                    storeInfo.put("poi_detail_address", poiAddress[3]);
                    strings = data.m_sAddressText.split("_");
                    if (strings.length == 4 || strings.length == 5) {
                        editDes.put("province", strings[0]);
                        editDes.put("city", strings[1]);
                        editDes.put("district", strings[2]);
                        if (strings.length == 5) {
                            editDes.put("town", strings[3]);
                        }
                        editDes.put("detail_address", strings[strings.length - 1]);
                    }
                    editDes.put("address", data.m_sAddressText.replace("_", " "));
                    editDes.put("point", data.m_dLon + "," + data.m_dLat);
                }

                //默认值
                editDes.put("pcode", "");
                editDes.put("ccode", "");
                editDes.put("dcode", "");
                storeInfo.put("poi_pcode", "");
                storeInfo.put("poi_ccode", "");
                storeInfo.put("poi_dcode", "");
                // The geocoded coordinates are sent as strings, separately from the point built
                // from m_dLon and m_dLat.
                geocode_locations.put("lon", data.m_dGeoLon + "");
                geocode_locations.put("lat", data.m_dGeoLat + "");

                // for edit_des_result
                HashMap<String, ArrayList<AccessData>> hashMap = handlerHolder.getAccessData();
                ArrayList<AccessData> blueArray = hashMap.get("0");
                ArrayList<AccessData> redArray = hashMap.get("1");
                if (blueArray != null) {
                    JSONArray jsonArray = new JSONArray();
                    for (AccessData data1 : blueArray) {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("showCode", data1.m_sShowCode);
                        jsonObject1.put("reason", data1.m_sReason);
                        jsonObject1.put("detailReason", data1.m_sDetailReason);
                        jsonArray.put(jsonObject1);
                    }

                    edit_des_result.put("address", jsonArray);
                }
                if (redArray != null) {
                    JSONArray jsonArray = new JSONArray();
                    for (AccessData data1 : redArray) {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("showCode", data1.m_sShowCode);
                        jsonObject1.put("reason", data1.m_sReason);
                        jsonObject1.put("detailReason", data1.m_sDetailReason);
                        jsonArray.put(jsonObject1);
                    }

                    edit_des_result.put("point", jsonArray);
                }
            }
        }

        // 收集各控件上报数据
        for (Map.Entry<String, WeakReference<BaseComponent2>> entry : WidgetFactory.components.entrySet()) {
            try {
                BaseComponent2 component = entry.getValue().get();
                if (component == null) {
                    continue;
                }
                for (IConfigureBean.Report report : IConfigureBean.Report.all()) {
                    JSONObject jsonObj = component.buildReportData(report);

                    switch (report) {
                        case TOP:
                            AppConfig.mergeJson(topJsonObject, jsonObj);
                            break;
                        case STORE_INFO:
                            AppConfig.mergeJson(storeInfo, jsonObj);
                            break;
                        case EDIT_DES:
                            AppConfig.mergeJson(editDes, jsonObj);
                            break;
                        case EXTRA_INFO:
                            AppConfig.mergeJson(extraInfo, jsonObj);
                            break;
                        case BGC_INFO:
                            AppConfig.mergeJson(bgcInfo, jsonObj);
                            break;
                        case EDIT_DES_RESULT:
                            AppConfig.mergeJson(edit_des_result, jsonObj);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // ext_poi_id
        storeInfo.put("ext_poi_id", AppSession.getInstance().getExtPoiId());
        storeInfo.put("edit_des", editDes);
        storeInfo.put("geocode_locations", geocode_locations);

        storeInfo.put("ext_cp_name", BWHelper.getInstance().getInitApp().extCpName());

        // These allow-check flags are always "1", next to the per-photo flags added above.
        allow_check_list.put("name", "1");
        allow_check_list.put("address", "1");
        allow_check_list.put("point", "1");
        allow_check_list.put("type", "1");
        allow_check_list.put("tel", "1");
        allow_check_list.put("contact", "1");

        // extra_info
        extraInfo.put("store_info", storeInfo);
        extraInfo.put("allow_check_list", allow_check_list);
        extraInfo.put("edit_des_result", edit_des_result);
        extraInfo.put("bgc_info", bgcInfo);

        extraInfo.put("ext_session_id", BWHelper.getInstance().getSessionID());
        extraInfo.put("ext_account_type", BWHelper.getInstance().getInitApp().cpName());
        extraInfo.put("ext_account_id", BWHelper.getInstance().getUserId());

        extraInfo.put("interactive", "0");
        extraInfo.put("orderType", "bgc");
        extraInfo.put("poi_vip", "0");
        extraInfo.put("allow_check", 1);

        // The SDK version is a fixed literal sent with every new-store report.
        extraInfo.put("sdk_version", "A2.2.0.5");

        // A null location throws a NullPointerException here. onReceiveMessage catches it and
        // shows the incomplete-information toast.
        Location location = BWHelper.getInstance().getLocation();
        topJsonObject.put("longitude", location.longitude);
        topJsonObject.put("latitude", location.latitude);
        topJsonObject.put("picture", pictureArray);
        topJsonObject.put("picture_info", pictureInfo);
        topJsonObject.put("extra_info", extraInfo);
        topJsonObject.put("channel", "collection_sdk");
        topJsonObject.put("dip", 16200);
        topJsonObject.put("sourcepage", 105);
        topJsonObject.put("promotion", 0);
        topJsonObject.put("errorcode", 0);
        topJsonObject.put("adcode", location.adcode);
        topJsonObject.put("tid", BWHelper.getInstance().getTid());

        // 2012类型按2013类型提交
        if (TypeMonitor.INSTANCE.getType() == TypeMonitor.DefaultConfig._TYPE_2012.getType()) {
            topJsonObject.put("type", TypeMonitor.DefaultConfig._TYPE_2013.getType());
        }
        /** 设置access_token */
        TokenStore.load();
        String tokenStore = TokenStore.getToken();
        topJsonObject.put("access_token", TextUtils.isEmpty(tokenStore) ? "" : tokenStore);

        // The reply comes back to onReceiveMessage as a ReportParcel.
        AosRequestSender.reportOrder(this, null, topJsonObject);
    }

    /**
     * Returns false when a required widget ("1") is not filled, or when any access record has type
     * "1"; each returns after showing a toast. Otherwise every record's showCode, reason and
     * detailReason is appended to jsonArrayResult. Records appended before a failing one stay in
     * the array. An empty access map returns true and appends nothing.
     */
    private static boolean validateRecords(@NonNull IConfigureBean configureBean, @NonNull ConfigureItem configureItem, @NonNull JSONArray jsonArrayResult) throws JSONException, NullPointerException {
        if ("1".equals(configureBean.getWidgetBean().getRequired())) { // 控件必填
            if (!configureItem.isFilled()) { // 该控件未填
                Toast.makeText(AppSession.getInstance().getContext(), "有必填项未填", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        Map<String, ArrayList<AccessData>> map = configureItem.getAccessData();
        for (Map.Entry<String, ArrayList<AccessData>> ent : map.entrySet()) {
            ArrayList<AccessData> list = ent.getValue();
            for (AccessData data : list) {
                if ("1".equals(data.m_sType)) {
                    Toast.makeText(AppSession.getInstance().getContext(), "必填数据未过审", Toast.LENGTH_LONG).show();
                    return false;
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("showCode", data.m_sShowCode);
                jsonObject.put("reason", data.m_sReason);
                jsonObject.put("detailReason", data.m_sDetailReason);
                jsonArrayResult.put(jsonObject);
            }
        }
        return true;
    }

    // AOS 回调

    @Override
    public void onReceiveMessage(@NonNull ResponseMessage responseMessage) {
        // Every response is logged as a string before it is handled.
        b_2.c(responseMessage.toString());
        Map<String, Object> tmpMap = responseMessage.getParams();
        Serializable serializable = responseMessage.getParcel();
        // A ReportParcel answers reportOrder or reportModification. On success, the event is
        // logged, a toast is shown and the activity closes.
        if (serializable instanceof ReportParcel) {
            ReportParcel reportParcel = (ReportParcel) serializable;
            if (reportParcel.getCode() != BigWaspConstant.AosCode.SUCCESS.getCode()) {
                showMessage("资料提交失败，请稍后再试");
                return;
            }
            JSONObject object=new JSONObject();
            try {
                object.put("result","success");
                EventLogger.log("P00002","S004",5,object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showMessage("资料提交成功");
            finish();
        } else if (serializable instanceof AccessCheckParcel) {
            AccessCheckParcel checkParcel = (AccessCheckParcel) serializable;
            if (checkParcel.getCode() == BigWaspConstant.AosCode.SUCCESS.getCode()) {
                Object object = tmpMap.get(PROPERITY.KEY);
                // Overall check: getCheckResult with "1" gives the blocking entries. The first
                // one's detailReason is shown, or a default text when it is null, and the submit
                // stops.
                if (PROPERITY.ENTIRETY.name().equals(object)) { // 整体提交检查
                    LinkedTreeMap<String, AccessCheckParcel.DataBean> linkedTreeMap = checkParcel.getData();
                    if (linkedTreeMap != null && linkedTreeMap.size() > 0) {
                        List<AccessCheckParcel.DataBean> list = AccessCheckParcel.getCheckResult(linkedTreeMap,"1");
                        if (list != null && list.size() > 0) {
                            AccessCheckParcel.DataBean dataBean = list.get(0);
                            String message = dataBean.getDesc().getDetailReason();
                            message = null == message ? "店铺完整信息交叉准入效验未通过" : message;
                            showMessage(message);
                            JSONObject object1=new JSONObject();
                            try {
                                object1.put("result","fail");
                                EventLogger.log("P00002","S004",5,object1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                    }
                    // With no blocking entry, the final report is built; the mode decides which
                    // builder runs.
                    try {
                        if (!isAdditionalMode()) {
                            submitNew();
                        } else {
                            submitAdditional();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        // A NullPointerException from the builders, for example an empty address
                        // card or a missing location, is reported as incomplete store information.
                        Toast.makeText(AppSession.getInstance().getContext(), "请填写完整店铺信息", Toast.LENGTH_LONG).show();
                    }
                } else if (PROPERITY.INIT.name().equals(object)) { // 初始化建店项检查
                    /** 校验 */
                    Map<String, List<AccessCheckItem>> resultMap = AccessCheckParcel.convertDataBeansToAccessDataBeans(checkParcel.getData());
                    if (resultMap.get("1").size() > 0) {
                        String message = resultMap.get("1").get(0).getMessage();
                        new AlertDialog.Builder(this)
                                .setMessage(message)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        finish();
                                    }
                                }).show();
                    }
                }
            } else if (PROPERITY.ENTIRETY.name().equals(tmpMap.get(PROPERITY.KEY))) {
                showMessage("资料提交失败，请稍后再试");
            }
        }
    }

    @Override
    public void onFailureNotify(@NonNull ResponseMessage responseMessage) {
        b_2.c(responseMessage.toString());
        // Dismisses the loading dialog, so a failed request does not leave the page blocked.
        LoadingDialogUtils.dismiss();
        Toast.makeText(AppSession.getInstance().getContext(), "失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onPhotoAdded(LicenseImageInfo imageInfo) {
        // A null image or an image with source 0 is ignored; any other image is forwarded to every
        // address card.
        if (null == imageInfo || imageInfo.source == 0) {
            return;
        }
        for (int i = 0; i < containerLayout.getChildCount(); i++) {
            View cardView = containerLayout.getChildAt(i);
            if (cardView instanceof HandlerHolder) {
                HandlerHolder handlerHolder = (HandlerHolder) cardView;
                handlerHolder.updatePhoto(imageInfo);
            }
        }
    }

    @Override
    public final void onPoiSelected(String poi) {
        // An empty POI string is ignored; otherwise it is passed to every address card.
        if (TextUtils.isEmpty(poi)) {
            return;
        }
        for (int i = 0; i < containerLayout.getChildCount(); i++) {
            View cardView = containerLayout.getChildAt(i);
            if (cardView instanceof HandlerHolder) {
                HandlerHolder handlerHolder = (HandlerHolder) cardView;
                handlerHolder.updatePoi(poi);
            }
        }
    }

}
