/*
 * Shows one past feedback record as a read-only page of store details, photos, verification data
 * and a review status header, and lets the user act on rejected records. onCreate runs init, which
 * builds views, sizes them from the screen width, wires the click handlers and then fills
 * everything from the first order in reportListParcel. The review history list starts collapsed to
 * the header's height and a footer click toggles it to 40% of the screen. For status 2 the header
 * button sends a request whose reply arrives in onReceiveMessage or onFailureNotify and then opens
 * the editing screen with prefill extras.
 */
package com.autonavi.bigwasp.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.apis.utils.core.DensityUtils;
import com.autonavi.bigwasp.R;
import com.autonavi.bigwasp.aos.code.response.ResponseMessage;
import com.autonavi.bigwasp.aos.worker.AosRequestSender;
import com.autonavi.bigwasp.aos.worker.parcel.OrdersParcel;
import com.autonavi.bigwasp.aos.worker.parcel.baseparcel.AccessMetaQueryParcel;
import com.autonavi.bigwasp.aos.worker.parcel.baseparcel.AdditionDetailParcel;
import com.autonavi.bigwasp.aos.worker.parcel.baseparcel.BgcExtReportListParcel;
import com.autonavi.bigwasp.interactive.AddressSelectListener;
import com.autonavi.bigwasp.module.OperateInfo;
import com.autonavi.bigwasp.utils.AppConfig;
import com.autonavi.bigwasp.utils.LoadingDialogUtils;
import com.autonavi.bigwasp.utils.StatusBarUtils;
import com.autonavi.bigwasp.view.ListScrollView;
import com.autonavi.bigwasp.view.PhotoGridView;
import com.autonavi.bigwasp.view.adapter.CheckListAdapter;
import com.autonavi.bigwasp.view.adapter.PhotoGridAdapter2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 历史反馈
public class BWDefaultFeedbackActivity extends BWBaseActivity implements AddressSelectListener {

    /**
     * Intent extra key for the OrdersParcel used to prefill the next screen, set both from the
     * status 3 button and from a successful status 2 query.
     */
    public static final String PRE_FILL = "_P_";
    /**
     * Intent extra key for the widget description returned by the status 2 query.
     */
    public static final String WIDGET_PARCEL = "widget_parcel";
    /**
     * Intent extra key naming the kind of data passed on; only "additional" is put under it here.
     */
    public static final String DATA_TYPE = "data_type";

    // 补充原因标识
    public static final String RECORD_ID = "record_id";

    /**
     * Title bar whose background is recolored by setBarColor when a title bar color is configured.
     */
    private RelativeLayout mTitleBarView = null;

    /**
     * Back arrow; initEvent calls setOnClickListener on it without a null check, so the layout
     * must contain R.id.backbtn.
     */
    private ImageButton m_oBackBtn = null;
    ImageView m_oImageView = null;
    private TextView m_oTitleText = null;
    private TextView mTvTime = null;
    private TextView mTvManageType = null;
    private TextView mTvTitle = null;
    private PhotoGridView m_oPhotoGroup = null;
    private ListView m_oResultList = null;
    private LinearLayout m_oHeadView = null;
    private LinearLayout m_oFootView = null;

    private LinearLayout mOpenTimeLayout = null;
    private LinearLayout mManageTypeLayout = null;

    String m_sLon = null;
    String m_sLat = null;

    /**
     * Photo grid adapter; initLayout sets its image size and initPictureInfo fills it, so it must
     * exist before both.
     */
    private PhotoGridAdapter2 m_oAdapter = null;
    /**
     * Review history adapter, created only when the first order has at least one operate entry;
     * otherwise the list gets a null adapter and the footer toggle does nothing.
     */
    private CheckListAdapter m_oCheckAdapter = null;

    /**
     * Usable text width in pixels for list content, set in initLayout and used as the divisor in
     * getTextHeight, so initLayout has to run before any height is measured.
     */
    private int m_iCheckListContentW = 0;

    // 是否显示详情
    private boolean m_bIsDetailShow = false;
    // 浮窗显示时高度
    private int mRecordHeight;
    // 浮窗高度
    private int m_iDetailHeight = 0;
    // 状态
    private int mStatus;

    /**
     * Record id from the first order, saved by queryFormData so onReceiveMessage can forward it
     * with the next screen's intent.
     */
    private String mRecordId;

    /**
     * Binds the history layout before init, because every init step looks views up in it.
     */
    @Override
    protected void onCreate(Bundle p_oSavedInstance) {
        super.onCreate(p_oSavedInstance);
        setContentView(R.layout.bigwasp_history_activity);
        init();
    }

    /**
     * The order matters: views must be found before initLayout sizes them, and initLayout sets
     * m_iCheckListContentW before initData measures text. Any exception, such as an unparsable
     * create time, is printed and stops the remaining steps, leaving a partly filled page.
     */
    private void init() {
        try {
            initHandler();
            initViews();
            initLayout();
            initEvent();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty step kept at the start of init's fixed sequence.
     */
    private void initHandler() {
    }

    /**
     * Fills the store section, falling back from the user's edited values (edit_des) to the POI
     * values for name, point and address. The longitude, latitude, address, title and opening
     * hours views are only filled when edit_des exists. Without store_info both optional rows are
     * hidden.
     */
    private void initStoreInfo(OrdersParcel reportListBean) {
        if (reportListBean == null) {
            return;
        }
        OrdersParcel.StoreInfoBean store_info = reportListBean.getStore_info();
        if (store_info != null) {
            OrdersParcel.StoreInfoBean.EditDesBean edit_des = store_info.getEdit_des();
            if (edit_des != null) {
                String name = edit_des.getName();//名称
                if (TextUtils.isEmpty(name)) {
                    name = store_info.getPoi_name();
                }
                // The point is expected as "lon,lat"; only a split into exactly two parts sets
                // m_sLon and m_sLat, so "116.3,39.9" gives lon 116.3 and lat 39.9 while a
                // malformed value leaves both null.
                String point = edit_des.getPoint();
                if (TextUtils.isEmpty(point)) {
                    point = store_info.getPoi_point();
                }
                if (!TextUtils.isEmpty(point)) {
                    String[] points = point.split(",");
                    if (points != null && points.length == 2) {
                        m_sLon = points[0];
                        m_sLat = points[1];
                    }
                }

                String address = edit_des.getAddress();//地址
                // When no edited address exists, the fallback is city, district, street address
                // and POI name concatenated with no separators.
                if (TextUtils.isEmpty(address)) {
                    address = store_info.getPoi_city() + store_info.getPoi_district() + store_info.getPoi_address() + store_info.getPoi_name();
                }

                if (m_oTitleText != null && !TextUtils.isEmpty(name)) {
                    m_oTitleText.setText(name);
                }

                TextView tvAddress = (TextView) findViewById(R.id.addresstext);
                // Underscores in the address are shown as hyphens.
                if (tvAddress != null && !TextUtils.isEmpty(address)) {
                    address = address.replace("_", "-");
                    tvAddress.setText(address);
                }

                String sTime = null;
                if (store_info.getEdit_des() != null) {
                    sTime = store_info.getEdit_des().getTime();
                }

                // 营业时间
                if (mTvTime != null && !TextUtils.isEmpty(sTime)) {
                    String sTimeReplace = sTime.replace(";", "\n");
                    mOpenTimeLayout.setVisibility(View.VISIBLE);
                    mTvTime.setText(sTimeReplace);
                } else {
                    mOpenTimeLayout.setVisibility(View.GONE);
                }

                // 经营类型
                if (store_info.getEdit_des() != null) {
                    store_info.getEdit_des().getType_cn();
                }

                // The business type row is always hidden here, whatever type the record holds.
                mManageTypeLayout.setVisibility(View.GONE);
            }

            if (m_sLat != null && m_sLon != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, "getStaticAddressPic").start();
            }
        } else {
            mOpenTimeLayout.setVisibility(View.GONE);
            mManageTypeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 计算文本所占高度
     */
    private int getTextHeight(TextView widget, String text) {
        if (widget == null) {
            return 0;
        }
        int height = DensityUtils.dipToPx(18, BWDefaultFeedbackActivity.this);
        if (TextUtils.isEmpty(text)) {
            return height;
        }

        int lines = 0;
        // Each newline-separated segment is measured on its own. For example, a 1300px segment
        // with a 600px content width counts 1300/600 + 1 = 3 lines. String.split drops a trailing
        // empty segment, so a final newline is counted as one extra line.
        if (text.contains("\n")) {
            String[] lineTexts = text.split("\n");
            for (int i = 0; i < lineTexts.length; i++) {
                lines += (int) widget.getPaint().measureText(lineTexts[i]) / m_iCheckListContentW + 1;
            }
            char c = text.charAt(text.length() - 1);
            if (c == '\n') {
                lines += 1;
            }
        } else {
            lines = (int) widget.getPaint().measureText(text) / m_iCheckListContentW + 1;
        }
        return height * lines;
    }

    /**
     * Adds every non-empty store photo path to the grid adapter in list order and then attaches
     * the adapter; nothing is attached when the record has no photos.
     */
    private void initPictureInfo(OrdersParcel reportListBean) {
        if (reportListBean == null) {
            return;
        }
        List<String> photoPaths = null;
        OrdersParcel.PictureInfoBean pictureInfoBean = reportListBean.getPicture_info();
        if (pictureInfoBean != null) {
            photoPaths = pictureInfoBean.getStore_photo();
        }
        if (m_oPhotoGroup != null && photoPaths != null && m_oAdapter != null) {
            int length = photoPaths.size();
            for (int i = 0; i < length; i++) {
                String path = photoPaths.get(i);
                if (!TextUtils.isEmpty(path)) {
                    m_oAdapter.addPhoto(path);
                }
            }
            m_oPhotoGroup.setAdapter(m_oAdapter);
        }
    }

    /**
     * Fills the verification section: phone numbers, qualification name and number, and owner name
     * and card id, setting each view only when its value is non-empty.
     */
    private void initBgcInfo(OrdersParcel reportListBean) {
        if (reportListBean == null) {
            return;
        }
        OrdersParcel.BgcInfoBean bgcInfoBean = reportListBean.getBgc_info();
        if (bgcInfoBean != null) {
            String personName = bgcInfoBean.getOwner_name();
            String cardId = bgcInfoBean.getOwner_card_id();
            String cardName = bgcInfoBean.getQualify_name();
            String cardId2 = bgcInfoBean.getQualify_num();

            LinkedHashMap<String, String> phoneMap = bgcInfoBean.getPhone_verify_result();
            if (phoneMap != null) {
                // The phone numbers are the keys of the verify-result map. Because it is a
                // LinkedHashMap they are joined in insertion order with commas. Empty keys are
                // skipped but still get separators, so keys "a", "", "b" give "a,,b".
                Object[] array = phoneMap.keySet().toArray();
                StringBuilder dealerPhone = new StringBuilder();
                //拼接手机号
                for (int j = 0; j < array.length; j++) {
                    if (!TextUtils.isEmpty((String) array[j])) {
                        dealerPhone.append(array[j]);
                    }
                    if (j != array.length - 1) {
                        dealerPhone.append(",");
                    }
                }
                TextView textViewPhone = (TextView) findViewById(R.id.phonetext);
                if (textViewPhone != null && !TextUtils.isEmpty(dealerPhone.toString())) {
                    textViewPhone.setText(dealerPhone.toString());
                }
            }

            TextView tvCName = (TextView) findViewById(R.id.cnametext);
            if (tvCName != null && !TextUtils.isEmpty(cardName)) {
                tvCName.setText(cardName);
            }

            TextView tvPName = (TextView) findViewById(R.id.pnametext);
            if (tvPName != null && !TextUtils.isEmpty(personName)) {
                tvPName.setText(personName);
            }

            TextView tvCNum = (TextView) findViewById(R.id.cnumtext);
            if (tvCNum != null && !TextUtils.isEmpty(cardId2)) {
                tvCNum.setText(cardId2);
            }

            TextView tvPNum = (TextView) findViewById(R.id.pnumtext);
            if (tvPNum != null && !TextUtils.isEmpty(cardId)) {
                // The owner card id is shown through AppConfig.maskString with the bounds 9 and 14
                // rather than as stored.
                tvPNum.setText(AppConfig.maskString(cardId, 9, 14));
            }
        }
    }

    /**
     * Fills the list header from order_info and returns its estimated height in pixels: 68dp plus
     * the measured height of the description. It returns 0 when data or the header view is
     * missing, the status is unknown or the title is empty, which makes the list only 32dp tall.
     */
    private int initOrderInfo(OrdersParcel reportListBean) {
        if (reportListBean == null || m_oHeadView == null) {
            return 0;
        }
        OrdersParcel.OrderInfoBean orderInfoBean = reportListBean.getOrder_info();
        if (orderInfoBean == null) {
            return 0;
        }
        // 状态
        mStatus = orderInfoBean.getStatus();
        String title = orderInfoBean.getTitle();
        String desc = orderInfoBean.getScript();
        // The create time must be a numeric string; parseLong throws otherwise, and init's catch
        // then stops everything after this point.
        String time = AppConfig.formatTime(Long.parseLong(orderInfoBean.getCreate_time()));

        int iconId = 0;
        int colorId = 0;
        // The status picks the header icon and title color. 1 (in review) is black, 2 (review
        // failed) and 3 (reason needed) are red, and 4 (closed) is green. Any other value leaves
        // iconId at 0 and the header unfilled.
        switch (mStatus) {
            case 1:// 审核中
                iconId = R.drawable.bigwasp_check_doing;
                colorId = R.color.bigwasp_colorBlack;
                break;
            case 2:// 审核失败
            case 3:// 补充原因
                iconId = R.drawable.bigwasp_check_error;
                colorId = R.color.bigwasp_colorRed;
                break;
            case 4:// 已结单
                iconId = R.drawable.bigwasp_check_right;
                colorId = R.color.bigwasp_colorGreen1;
                break;
            default:
                break;
        }
        if (iconId != 0 && !TextUtils.isEmpty(title)) {
            ImageView imageView = (ImageView) m_oHeadView.findViewById(R.id.headicon);
            if (imageView != null) {
                imageView.setBackgroundDrawable(getResources().getDrawable(iconId));
            }

            TextView tvTitle = (TextView) m_oHeadView.findViewById(R.id.headtitle);
            if (tvTitle != null) {
                tvTitle.setText(title);
                tvTitle.setTextColor(getResources().getColor(colorId));
            }

            TextView tvBtn = (TextView) m_oHeadView.findViewById(R.id.headbtn);
            if (tvBtn != null) {
                // The action button is shown only for the two statuses that need user action. It
                // is made INVISIBLE rather than GONE, so the header layout keeps its space.
                if (mStatus == 2 || mStatus == 3) {
                    tvBtn.setVisibility(View.VISIBLE);
                    tvBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bigwasp_sug_shape4));
                    tvBtn.setTextColor(getResources().getColor(colorId));
                } else {
                    tvBtn.setVisibility(View.INVISIBLE);
                }
            }

            TextView tvContent = (TextView) m_oHeadView.findViewById(R.id.headcontent);
            if (tvContent != null && !TextUtils.isEmpty(desc)) {
                tvContent.setText(desc);
            }

            TextView tvTime = (TextView) m_oHeadView.findViewById(R.id.headtime);
            if (tvTime != null && !TextUtils.isEmpty(time)) {
                tvTime.setText(time);
            }

            // 获取一个内容的高度
            View itemView = LayoutInflater.from(BWDefaultFeedbackActivity.this).inflate(R.layout.bigwasp_result_item, null, false);
            TextView contentView = (TextView) itemView.findViewById(R.id.itemcontent);
            // The description is measured with the list item's content TextView, not the header's
            // own view, so header and list rows are measured with the same paint.
            return DensityUtils.dipToPx(68, BWDefaultFeedbackActivity.this) + getTextHeight(contentView, tvContent.getText().toString());
        }

        return 0;
    }

    /**
     * Turns every non-null operate entry into an OperateInfo for the review history adapter, in
     * server order. Each entry also adds 55dp for its fixed parts plus its measured script height
     * to m_iDetailHeight.
     */
    private void initOperateInfo(OrdersParcel reportListBean) {
        if (reportListBean == null) {
            return;
        }
        List<OrdersParcel.OperateInfosBean> operateInfoses = reportListBean.getOperateInfos();

        if (operateInfoses != null && operateInfoses.size() > 0) {
            ArrayList<OperateInfo> operateInfoList = new ArrayList<>();

            // 获取一个内容的高度
            View itemView = LayoutInflater.from(BWDefaultFeedbackActivity.this).inflate(R.layout.bigwasp_result_item, null, false);
            TextView contentView = (TextView) itemView.findViewById(R.id.itemcontent);

            //去掉日期和编辑框等，所有line通用的部分，
            int iCommonHeight = DensityUtils.dipToPx(55, BWDefaultFeedbackActivity.this);
            int length = operateInfoses.size();
            for (int i = 0; i < length; ++i) {
                OrdersParcel.OperateInfosBean operateInfosBean = operateInfoses.get(i);
                if (operateInfosBean != null) {
                    OperateInfo operateInfo = new OperateInfo();
                    operateInfo.title = operateInfosBean.getTitle();
                    operateInfo.script = operateInfosBean.getScript();
                    operateInfo.time = AppConfig.formatTime(operateInfosBean.getOperate_time());

                    m_iDetailHeight += iCommonHeight + getTextHeight(contentView, operateInfo.script);//判断具体的高度
                    operateInfoList.add(operateInfo);
                }
            }
            // The adapter is created only once, so a second call would not replace the list
            // already built.
            if (m_oCheckAdapter == null) {
                m_oCheckAdapter = new CheckListAdapter(BWDefaultFeedbackActivity.this, operateInfoList, m_iCheckListContentW);
            }
        }
    }

    /**
     * Entry point for data: it takes only the first order of reportListParcel and quietly returns
     * when there is no data or no orders.
     */
    private void initData() {
        BgcExtReportListParcel.DataBean dataBean = null;
        if (reportListParcel != null) {
            dataBean = reportListParcel.getData();
        }
        if (dataBean == null) {
            return;
        }
        List<OrdersParcel> orders = dataBean.getOrders();
        if (orders == null || orders.size() <= 0) {
            return;
        }
        OrdersParcel bgcInfo = orders.get(0);
        // Only statuses 1 to 4 can be shown. A missing order or any other status shows an error
        // toast and closes the activity.
        if (bgcInfo == null || bgcInfo.getOrder_info() == null || bgcInfo.getOrder_info().getStatus() <= 0 || bgcInfo.getOrder_info().getStatus() > 4) {
            Toast.makeText(BWDefaultFeedbackActivity.this, "\u7f51\u7edc\u51fa\u73b0\u95ee\u9898\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // 商户信息
        initStoreInfo(bgcInfo);
        // 补充图片
        initPictureInfo(bgcInfo);
        // 补充认证信息
        initBgcInfo(bgcInfo);

        // 下单手机号
        String contact = bgcInfo.getContact();
        // The contact phone is passed through maskString with bounds 4 and 7 before display.
        TextView tvSecurity = (TextView) findViewById(R.id.pphonetext);
        if (tvSecurity != null && !TextUtils.isEmpty(contact)) {
            tvSecurity.setText(AppConfig.maskString(contact, 4, 7));
        }

        // 补采详情
        initOperateInfo(bgcInfo);

        // 展示列表第一项信息
        int itemHeight = initOrderInfo(bgcInfo);

        if (m_oResultList == null || m_oHeadView == null || m_oFootView == null) {
            return;
        }
        // The header has to be added before setAdapter is called on the list.
        m_oResultList.addHeaderView(m_oHeadView);
        // 设置按钮图标
        ImageView footImageView = (ImageView) m_oFootView.findViewById(R.id.footicon);
        if (footImageView != null) {
            footImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bigwasp_arrow_down));
        }

        // The collapsed list height is the header estimate plus 32dp for the footer. For example,
        // a 100px header estimate at density 3 gives 100 + 96 = 196px. It is stored in
        // mRecordHeight so the footer toggle can restore it.
        int footHeight = itemHeight + DensityUtils.dipToPx(32, BWDefaultFeedbackActivity.this);

        m_oResultList.addFooterView(m_oFootView);
        if (m_oResultList != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m_oResultList.getLayoutParams();
            params.height = footHeight;
            mRecordHeight = footHeight;
            m_oResultList.setLayoutParams(params);
        }
        m_oResultList.setAdapter(m_oCheckAdapter);
        m_oResultList.setBackgroundColor(Color.WHITE);

        View footLine = findViewById(R.id.view1);
        if (footLine != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) footLine.getLayoutParams();
            // The vertical line beside the list is sized to the collapsed height minus 15dp plus
            // 56dp; it is not resized when the list expands.
            params.height = footHeight - DensityUtils.dipToPx(15, BWDefaultFeedbackActivity.this) + DensityUtils.dipToPx(56, BWDefaultFeedbackActivity.this);
            footLine.setLayoutParams(params);
        }
    }

    /**
     * 设置标题栏背景色，title字体颜色，返回箭头样式，状态栏颜色和标题栏文字颜色
     */
    private void setBarColor() {
        try {
            int barColor = AppConfig.getTitleBarColor();
            if (barColor != 0 && mTitleBarView != null) {
                mTitleBarView.setBackgroundColor(barColor);
            }

            String backStyle = AppConfig.getBackButtonStyle();
            if (!TextUtils.isEmpty(backStyle) && m_oBackBtn != null && mTvTitle != null) {
                if (backStyle.equals("0")) {
                    m_oBackBtn.setBackgroundResource(R.drawable.bigwasp_back);
                    mTvTitle.setTextColor(getResources().getColor(R.color.bigwasp_colorBlack));
                } else if (backStyle.equals("1")) {
                    m_oBackBtn.setBackgroundResource(R.drawable.bigwasp_back_white);
                    mTvTitle.setTextColor(getResources().getColor(R.color.bigwasp_colorWhite));
                }
            }

            String styleStatus = AppConfig.getStatusBarTintStyle();
            if (!TextUtils.isEmpty(styleStatus) && styleStatus.equals("1") && barColor != 0) {
                StatusBarUtils.setStatusBarColor(BWDefaultFeedbackActivity.this, barColor);
            }

            String statusColor = AppConfig.getStatusBarMode();
            if (!TextUtils.isEmpty(statusColor)) {
                if (statusColor.equals("1")) {
                    StatusBarUtils.setStatusBarLightMode(BWDefaultFeedbackActivity.this, false);
                } else if (statusColor.equals("0")) {
                    StatusBarUtils.setStatusBarLightMode(BWDefaultFeedbackActivity.this, true);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Finds the activity views and inflates the list header and footer detached, so initData can
     * later add them to the list.
     */
    private void initViews() {
        m_oBackBtn = (ImageButton) findViewById(R.id.backbtn);
        m_oImageView = (ImageView) findViewById(R.id.addressview);
        m_oTitleText = (TextView) findViewById(R.id.titletext);
        m_oPhotoGroup = (PhotoGridView) findViewById(R.id.photogroup);
        mTvTitle = (TextView) findViewById(R.id.historytitle);
        mTitleBarView = (RelativeLayout) findViewById(R.id.title);
        m_oAdapter = new PhotoGridAdapter2(BWDefaultFeedbackActivity.this);
        m_oResultList = (ListView) findViewById(R.id.showList);

        mOpenTimeLayout = (LinearLayout) findViewById(R.id.openTimeLayout);
        mManageTypeLayout = (LinearLayout) findViewById(R.id.manageTypeLayout);
        mTvTime = (TextView) findViewById(R.id.timetext);
        mTvManageType = (TextView) findViewById(R.id.typetext);

        m_oHeadView = (LinearLayout) LayoutInflater.from(BWDefaultFeedbackActivity.this).inflate(R.layout.bigwasp_result_header, null, false);
        m_oFootView = (LinearLayout) LayoutInflater.from(BWDefaultFeedbackActivity.this).inflate(R.layout.bigwasp_result_footer, null, false);

        setBarColor();
    }

    /**
     * Sizes the views from the screen width in dp minus a 40dp margin. For example, 1080px at
     * density 3 is 360dp, so the title, photo grid and list get 320dp and the text content width
     * is 320 - 92 = 228dp.
     */
    private void initLayout() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int mWidth = outMetrics.widthPixels;
        int mHeight = outMetrics.heightPixels;
        float density = outMetrics.density;
        int mWidthDp = (int) (mWidth / density);
        int mHeightDp = (int) (mHeight / density);
        int mWidthDpReal = mWidthDp - 40;

        if (m_oTitleText != null) {
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) m_oTitleText.getLayoutParams();
            params2.width = DensityUtils.dipToPx(mWidthDpReal, BWDefaultFeedbackActivity.this);
            m_oTitleText.setLayoutParams(params2);
        }

        if (m_oPhotoGroup != null) {
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) m_oPhotoGroup.getLayoutParams();
            params2.width = DensityUtils.dipToPx(mWidthDpReal, BWDefaultFeedbackActivity.this);
            m_oPhotoGroup.setLayoutParams(params2);
        }

        if (m_oResultList != null) {
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) m_oResultList.getLayoutParams();
            params2.width = DensityUtils.dipToPx(mWidthDpReal, BWDefaultFeedbackActivity.this);
            m_oResultList.setLayoutParams(params2);
        }

        m_iCheckListContentW = DensityUtils.dipToPx(mWidthDpReal - 92, BWDefaultFeedbackActivity.this);

        if (m_oHeadView != null) {
            // 内容
            TextView tvContent = (TextView) m_oHeadView.findViewById(R.id.headcontent);
            if (tvContent != null) {
                RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) tvContent.getLayoutParams();
                params4.width = m_iCheckListContentW;
                tvContent.setLayoutParams(params4);
            }

            TextView tvBtn = (TextView) m_oHeadView.findViewById(R.id.headbtn);
            if (tvBtn != null) {
                RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) tvBtn.getLayoutParams();
                // Places the header button so its right edge sits 16dp inside the content width,
                // using the width already set in the layout.
                params4.leftMargin = DensityUtils.dipToPx(mWidthDpReal - 16, BWDefaultFeedbackActivity.this) - params4.width;
                tvBtn.setLayoutParams(params4);
            }
        }

        if (m_oFootView != null) {
            ImageView arrowView = (ImageView) m_oFootView.findViewById(R.id.footicon);
            if (arrowView != null) {
                RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
                // Centers the footer arrow by offsetting it by half of the content width less
                // 32dp.
                params4.leftMargin = DensityUtils.dipToPx((mWidthDpReal - 32) / 2, BWDefaultFeedbackActivity.this);
                arrowView.setLayoutParams(params4);
            }
        }

        ListScrollView scrollView = (ListScrollView) findViewById(R.id.scroll);
        scrollView.setListView(m_oResultList);
        if (scrollView != null) {
            int statusBarHeight = 0;
            // The status bar height is read from the platform dimension "status_bar_height" and
            // converted to dp; if the resource is absent it counts as 0.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            statusBarHeight = (int) (statusBarHeight / density);
            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
            // The scroll area fills the screen below a 44dp title bar and the status bar. For
            // example, 720dp of screen height with a 24dp status bar gives 652dp.
            params3.height = DensityUtils.dipToPx(mHeightDp - 44 - statusBarHeight, BWDefaultFeedbackActivity.this);
            scrollView.setLayoutParams(params3);
        }

        if (m_oAdapter != null) {
            // Photo cells use a 51dp total margin and two columns with a 5:3 aspect. A 360dp
            // screen gives cells of (360 - 51) / 2 = 154dp by 154 * 3 / 5 = 92dp.
            mWidthDpReal = mWidthDp - 51;
            int width = mWidthDpReal / 2;
            m_oAdapter.setImageSize(width, width * 3 / 5);
        }
    }

    private void initEvent() {

        m_oBackBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        if (m_oHeadView != null) {
            TextView tvBtn = (TextView) m_oHeadView.findViewById(R.id.headbtn);
            if (tvBtn != null) {
                tvBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Status 2 fetches form details from the server first; the loading dialog
                        // stays up until queryFormData gives up or a response or failure callback
                        // dismisses it.
                        if (mStatus == 2) { // 需要详细填写信息
                            LoadingDialogUtils.showLoadingDialog(BWDefaultFeedbackActivity.this, "\u52a0\u8f7d\u4e2d...");
                            queryFormData();
                        } else if (mStatus == 3) {  // 补齐原因标识
                            Intent intent = new Intent();
                            BgcExtReportListParcel.DataBean dataBean = reportListParcel.getData();
                            if (dataBean != null) {
                                List<OrdersParcel> orders = dataBean.getOrders();
                                if (orders != null && orders.size() > 0) {
                                    OrdersParcel reportListBean = orders.get(0);
                                    intent.putExtra(PRE_FILL, reportListBean);
                                }
                            }
                            startView(intent);
                        }
                    }
                });
            }
        }

        if (m_oFootView != null) {
            RelativeLayout tvContent = (RelativeLayout) m_oFootView.findViewById(R.id.footlayout);
            if (tvContent != null) {
                tvContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Collapsing restores the height saved in initData and shows the photo
                        // grid again. Expanding sets the list to 40% of the screen height and
                        // hides the photos with INVISIBLE, so their space is kept.
                        if (m_bIsDetailShow) {// 如果已显示，请收起
                            if (m_oResultList != null && m_oCheckAdapter != null) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m_oResultList.getLayoutParams();
                                params.height = mRecordHeight;
                                m_oResultList.setLayoutParams(params);
                                m_oCheckAdapter.setDetailShown(false);
                                m_oCheckAdapter.notifyDataSetChanged();

                                m_bIsDetailShow = false;
                                m_oPhotoGroup.setVisibility(View.VISIBLE);
                                ImageView footImageView = (ImageView) m_oFootView.findViewById(R.id.footicon);
                                footImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bigwasp_arrow_down));
                            }
                        } else {// 如果已收起，请展示
                            if (m_oResultList != null && m_oCheckAdapter != null) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m_oResultList.getLayoutParams();
                                params.height = DensityUtils.getScreenHeight(BWDefaultFeedbackActivity.this) * 40 / 100;
                                m_oResultList.setLayoutParams(params);
                                m_oCheckAdapter.setDetailShown(true);
                                m_oPhotoGroup.setVisibility(View.INVISIBLE);
                                m_oCheckAdapter.notifyDataSetChanged();

                                m_bIsDetailShow = true;
                                ImageView footImageView = (ImageView) m_oFootView.findViewById(R.id.footicon);
                                footImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bigwasp_arrow_up));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 获取表单数据
     */
    private void queryFormData() {
        // Builds the request for a rejected record's form: channel "collection_sdk" plus its
        // record id under the same key used for the intent extra. The result comes back through
        // onReceiveMessage or onFailureNotify.
        BgcExtReportListParcel.DataBean dataBean = reportListParcel.getData();
        List<OrdersParcel> orders = dataBean.getOrders();
        if (orders != null && orders.size() > 0) {
            OrdersParcel bgcInfo = orders.get(0);
            if (bgcInfo != null && bgcInfo.getOrder_info() != null) {
                mRecordId = bgcInfo.getOrder_info().getRecord_id();
                // Without a record id no request is sent, so the loading dialog shown by the click
                // is dismissed.
                if (TextUtils.isEmpty(mRecordId)) {
                    LoadingDialogUtils.dismissLoadingDialog();
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("channel", "collection_sdk");
                    jsonObject.put(RECORD_ID, mRecordId);
                } catch (JSONException e) {
                }
                AosRequestSender.sendRequest(this, null, jsonObject);
            }
        }
    }

    @Override
    public void onReceiveMessage(@NonNull ResponseMessage request) {
        // Only AdditionDetailParcel responses are handled, and any other content is ignored. The
        // addition data and the store's edited address are merged by AppConfig.buildPrefillMap,
        // whose "prefill_parcel" and "widgets" entries become the next screen's extras.
        Serializable content = request.getContent();
        AccessMetaQueryParcel additionalAccessMeta = null;
        OrdersParcel prefillAdditional = null;

        if (content instanceof AdditionDetailParcel) {
            LoadingDialogUtils.dismissLoadingDialog();
            try {
                AdditionDetailParcel additionDetailParcel = (AdditionDetailParcel) content;
                Map<String, Object> addition = AppConfig.buildPrefillMap(additionDetailParcel.getAddition(), getPoiAddress());
                if (addition != null) {
                    prefillAdditional = (OrdersParcel) addition.get("prefill_parcel");
                    additionalAccessMeta = (AccessMetaQueryParcel) addition.get("widgets");
                }
            } catch (Exception e) {
            }

            // The screen opens only when both parts were built. A failed cast or build is
            // swallowed and ends in the error toast instead.
            if (prefillAdditional != null && additionalAccessMeta != null) {
                Intent intent = new Intent();
                intent.putExtra(PRE_FILL, prefillAdditional);
                intent.putExtra(WIDGET_PARCEL, additionalAccessMeta);
                intent.putExtra(DATA_TYPE, "additional");
                intent.putExtra(RECORD_ID, mRecordId);
                startView(intent);
            } else {
                Toast.makeText(BWDefaultFeedbackActivity.this, "\u7f51\u7edc\u9519\u8bef", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns the edited store description of the first order, or null when any level is missing,
     * for use as the address input of buildPrefillMap.
     */
    private OrdersParcel.StoreInfoBean.EditDesBean getPoiAddress() {
        BgcExtReportListParcel.DataBean dataBean = reportListParcel.getData();
        if (dataBean == null) {
            return null;
        }
        List<OrdersParcel> orders = dataBean.getOrders();
        OrdersParcel ordersParcel;
        if (orders != null && orders.size() > 0) {
            ordersParcel = orders.get(0);
        } else {
            ordersParcel = null;
        }
        if (ordersParcel != null && ordersParcel.getStore_info() != null) {
            return ordersParcel.getStore_info().getEdit_des();
        }
        return null;
    }

    @Override
    public void onFailureNotify(@NonNull ResponseMessage request) {
        // Any failed request dismisses the loading dialog so the page becomes usable again, then
        // shows an error toast.
        LoadingDialogUtils.dismissLoadingDialog();
        Toast.makeText(BWDefaultFeedbackActivity.this, "\u7f51\u7edc\u51fa\u73b0\u95ee\u9898\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_LONG).show();
    }
}
