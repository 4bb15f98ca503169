/*
 * Renders an offer's price-floor card: an optional header with a remark or a countdown, a price
 * area in one of three layouts (trend graph, up to three gear tiers, or main plus second price),
 * an explanation row, an extra link with a progress bar, and a template-driven activities area.
 * createView inflates the layout, caches every child view in fields and creates the CouponManager.
 * bindView then fills those views from an OfferDetail, so createView must run first; bindJson must
 * run before createView because the activities template is read there. bindView also stores the
 * offer and subscribes to two page events, one opening the predicted-price popup and one applying
 * coupons, keeping them in a CompositeSubscription that unbindView and the next bindView cancel.
 * Batch coupon results become a map from activity id to decoded coudanId, which openCouponPage
 * turns into query parameters of the add-on order page.
 */
package app.detail.spec;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.GearPrice;
import com.alibaba.wireless.lst.page.detail.DetailActivity;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.CouponInfoModel;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.page.detail.model.PredictPriceModel;
import com.alibaba.wireless.lst.page.detail.model.PriceFloorModel;
import com.alibaba.wireless.lst.page.detail.mvvm.sku.SkuInfo;
import com.alibaba.wireless.lst.page.detail.utils.PriceFloorUtil;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.widget.view.ProgressView;
import com.alibaba.wireless.widget.view.UrlFrameLayout;
import com.alibaba.wireless.widget.view.UrlLinearLayout;
import com.mikepenz.iconics.view.IconicsTextView;
import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.tao.log.TLog;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import app.text.format.TimeFormatter;
import app.util2.ContextUtils;
import app.event2.EventBus2;
import app.util3.AppContext;
import app.util3.ScreenUtil2;
import app.nav.NavRouter;
import d.c.f.j0.c.intercept.DetailPriceInterceptor;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.offer.track.OfferDetailTracker;
import app.lst.client.page.detail.offer.event.CouponRefreshEvent;
import app.detail.coupon.CouponManager;
import app.detail.predict.popup.PredictPopup;
import app.tracking2.PageTracker;
import d.c.f.e0.w.d.callback.JsonViewFactory;
import app.dinamic.component.DinamicComponent;
import app.rx.DefaultErrorSubscriber;
import app.service2.Services;
import app.feedback.ToastUtils2;
import app.ui.dialog.BottomPopup;
import app.util2.CollectionUtils;
import app.util2.Joiner;

import java.net.URLDecoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * One instance holds the views of one inflated card, so each createView call replaces the cached
 * view fields and the coupon manager.
 */
public class PriceMixedComponent implements JsonViewFactory<OfferDetail> {
    /**
     * Card below the header; bindHeader gives it a 27dp top margin while a header is shown and
     * sets the margin back to 0 otherwise.
     */
    public View subCard;

    /**
     * Header container; bindView also reads its visibility to report the header module in the
     * exposure hit.
     */
    public UrlFrameLayout headerGroup;
    public TUrlImageView headerTag;
    public TextView headerDesc;
    public TextView headerRemark;
    /**
     * Countdown block, shown instead of headerRemark when the header's displayStyle isn't text and
     * both times are present.
     */
    public View countdownView;
    public TextView countdownHint;
    public TextView countdownTime0;
    public TextView countdownUnit0;
    public TextView countdownTime1;
    public TextView countdownUnit1;

    /**
     * Holds the price layouts and the explanation row; its visibility decides whether price is
     * reported in the exposure hit.
     */
    public UrlLinearLayout baseGroup;

    /**
     * Trend-graph layout, visible only when priceArea.style is graph.
     */
    public View graphGroup;
    public ImageView graphBgImage;
    public View graphTextBg;
    public ImageView graphIndicator;
    public TextView graphDaily;
    public TextView graphPrice;
    public TextView graphUnit;
    public TextView graphTag;
    public TextView graphDailyHint;
    public TextView graphNextHint;

    public View gearPricesGroup;
    /**
     * Indexed as gearPriceViews[tier][column]; bindPriceArea passes row i's three views to
     * bindGearPrice together with the i-th GearPrice.
     */
    public TextView[][] gearPriceViews; //最多三档，价格/单位/数量

    /**
     * Main price block; hidden in the graph and gear layouts, and shown by bindBasePrice in the
     * regular layout when mainPrice is non-null.
     */
    public View mainGroup;
    public TUrlImageView mainTagImage;
    public TextView mainTagWord;
    public TextView mainPrice;
    public TextView mainUnit;
    public TextView mainRemark;
    /**
     * Note filled by bindBasePriceNote; always hidden in the gear layout.
     */
    public TextView basePriceNote;

    /**
     * Second price block, bound in both the gear and regular layouts and hidden in the graph
     * layout.
     */
    public View secondGroup;
    public TUrlImageView secondTagImage;
    public TextView secondTagWord;
    public TextView secondPrice;
    public TextView secondUnit;
    public TextView secondRemark;

    /**
     * Explanation row, shown only when priceArea.explanation has a non-empty desc, whatever the
     * price layout.
     */
    public View explanationGroup;
    public TUrlImageView explanationTag;
    public TextView explanationDesc;

    /**
     * Holds the link and the progress bar, both bound by bindExtraLink.
     */
    public View extraGroup;
    public IconicsTextView linkView;
    public ProgressView progressView;

    /**
     * Renders activitiesView from templateJson; bindActivitiesArea creates it and bindActivityArea
     * feeds it data.
     */
    public DinamicComponent componentRenderer;
    /**
     * Set by bindJson and read when createView builds the activities renderer, so bindJson has to
     * come first for the template to reach it.
     */
    public JSONObject templateJson;
    public UrlFrameLayout activitiesArea;
    public View activitiesView;

    /**
     * Created in createView; showPricePopup, loadCouponsForOffer and buildCouponParams use it, so
     * they depend on createView having run.
     */
    public CouponManager activityHelper;

    /**
     * Null until the first bindView, then replaced on each bind, because an unsubscribed
     * CompositeSubscription immediately unsubscribes anything added to it later.
     */
    public CompositeSubscription subscriptions = null;
    /**
     * Last bound offer; the coupon callbacks and openCouponPage read it because they get no data
     * argument.
     */
    public OfferDetail offerDetail = null;

    /**
     * Cancels the event subscriptions and any coupon request that loadCouponsForOffer added; does
     * nothing before the first bind.
     */
    @Override
    public void unbindView(View componentView, OfferDetail data) {
        if (null != subscriptions) {
            subscriptions.unsubscribe();
        }
    }

    @Override
    public void bindJson(JSONObject componentJson) {
        // Only stored here; bindActivitiesArea reads it during createView.
        this.templateJson = componentJson;
    }

    /**
     * Builds the card view and its coupon manager; no data is shown until bindView.
     */
    @Override
    public View createView(final Context context, ComponentModel component) {
        // Inflated with a null root, so the view isn't attached to a parent yet when the lookups
        // below run.
        View componentView = LayoutInflater.from(context).inflate(R.layout.layout_price_floor_mixed, null);

        // The bind*Views helpers only cache child views; they set no data.
        bindHeaderViews(componentView);

        subCard = componentView.findViewById(R.id.price_floor_sub_card);

        bindBaseViews(componentView);

        bindExtraViews(componentView);

        // Builds the activities renderer from templateJson, which bindJson set.
        bindActivitiesArea(componentView);

        // The listener's callbacks report coupon outcomes and read offerDetail, which is only set
        // once bindView has run.
        activityHelper = new CouponManager(context, new CouponManager.CouponListener() {

            // The single-applied callback does nothing here.
            @Override
            public void onCouponApplied(CouponInfoModel.CouponModel couponModel) {

            }

            @Override
            public void onCouponReadyToUse(final CouponInfoModel.CouponModel couponModel) {
                // Names the coupon that was taken before the page changes.
                ToastUtils2.makeToast(context, "已领" + couponModel.desc + "券，正在前往凑单页...");
                // The Handler uses the looper of the thread calling this callback, and
                // couponModel.mUrl is parsed only when the delayed task runs.
                new Handler().postDelayed(new Runnable() {//每领取一个券，稍微延迟一下跳转
                    @Override
                    public void run() {
                        NavRouter.getInstance(context).navigate(Uri.parse(couponModel.mUrl));
                    }
                }, 500);
            }

            @Override
            public void onBatchApplied(List<String> failedActivityIds, String msg, int failNum) {
                // Ignored until bindView has stored an offer with a price-floor model, because the
                // id map is built from its activity area.
                if (null != offerDetail && null != offerDetail.priceFloorModel) {
                    // failNum picks the branch: 0 means everything was taken; failures with a
                    // non-empty map mean partial success; otherwise only msg is shown. Example:
                    // failNum 2 with one lstmj entry in the map gives the partial toast and opens
                    // the page with that one entry.
                    Map<String, String> couponMap = buildCouponParams(failedActivityIds);
                    if (failNum == 0) {
                        //全部领取成功
                        ToastUtils2.makeToast(context, "优惠券领取成功，前往凑单页");
                        // Opens the page even when the map is empty; isCombine is then true and no
                        // id parameters are added.
                        openCouponPage(context, couponMap);
                    } else if (!CollectionUtils.isEmptyMap(couponMap)) {
                        //部分领取成功
                        ToastUtils2.makeToast(context, failNum + "个优惠券领取失败，使用剩余优惠凑单");
                        openCouponPage(context, couponMap);
                    } else if (!TextUtils.isEmpty(msg)) {
                        //全部领取失败
                        ToastUtils2.makeToast(context, msg);
                    }
                }
            }
        });

        // Lets the hosting activity reach the same manager instance.
        if (context instanceof DetailActivity) {
            ((DetailActivity) context).setCouponManager(activityHelper);
        }
        return componentView;
    }

    /**
     * Caches the header and countdown views that bindHeader fills.
     */
    public final void bindHeaderViews(View componentView) {
        headerGroup = (UrlFrameLayout) componentView.findViewById(R.id.price_floor_header_group);
        headerTag = (TUrlImageView) componentView.findViewById(R.id.price_floor_header_tag);
        headerDesc = (TextView) componentView.findViewById(R.id.price_floor_header_desc);
        headerRemark = (TextView) componentView.findViewById(R.id.price_floor_header_remark);
        countdownView = componentView.findViewById(R.id.price_floor_countdown);
        countdownHint = (TextView) componentView.findViewById(R.id.price_floor_countdown_hint);
        countdownTime0 = (TextView) componentView.findViewById(R.id.price_floor_countdown_time_0);
        countdownUnit0 = (TextView) componentView.findViewById(R.id.price_floor_countdown_unit_0);
        countdownTime1 = (TextView) componentView.findViewById(R.id.price_floor_countdown_time_1);
        countdownUnit1 = (TextView) componentView.findViewById(R.id.price_floor_countdown_unit_1);
    }

    /**
     * Caches every view of the price area: graph, gear tiers, main and second price, note and
     * explanation.
     */
    public final void bindBaseViews(View view) {
        baseGroup = (UrlLinearLayout) view.findViewById(R.id.price_floor_base_group);//每个样式背景

        //价格样式
        graphGroup = view.findViewById(R.id.price_floor_graph_group);
        graphBgImage = (ImageView) view.findViewById(R.id.price_floor_graph_bg);
        graphTextBg = view.findViewById(R.id.price_floor_graph_text_bg);
        graphIndicator = (ImageView) view.findViewById(R.id.price_floor_graph_indicator);
        graphDaily = (TextView) view.findViewById(R.id.price_floor_graph_daily);
        graphPrice = (TextView) view.findViewById(R.id.price_floor_graph_price);
        graphUnit = (TextView) view.findViewById(R.id.price_floor_graph_unit);
        graphTag = (TextView) view.findViewById(R.id.price_floor_graph_tag);
        graphDailyHint = (TextView) view.findViewById(R.id.price_floor_graph_daily_hint);
        graphNextHint = (TextView) view.findViewById(R.id.price_floor_graph_next_hint);

        //阶梯价
        gearPricesGroup = view.findViewById(R.id.price_floor_gear_prices);
        // Rows follow the tier order of multiGearPriceModelList; the ids ending _1 to _3 fill rows
        // 0 to 2.
        gearPriceViews = new TextView[][] {
                {(TextView) view.findViewById(R.id.price_floor_gear_price_1),
                (TextView) view.findViewById(R.id.price_floor_gear_unit_1),
                (TextView) view.findViewById(R.id.price_floor_gear_count_1)},
                {(TextView) view.findViewById(R.id.price_floor_gear_price_2),
                (TextView) view.findViewById(R.id.price_floor_gear_unit_2),
                (TextView) view.findViewById(R.id.price_floor_gear_count_2)},
                {(TextView) view.findViewById(R.id.price_floor_gear_price_3),
                (TextView) view.findViewById(R.id.price_floor_gear_unit_3),
                (TextView) view.findViewById(R.id.price_floor_gear_count_3)}
        };

        //一口价/团购价
        mainGroup = view.findViewById(R.id.price_floor_base_main);
        mainTagImage = (TUrlImageView) view.findViewById(R.id.price_floor_base_main_tag_img);
        mainTagWord = (TextView) view.findViewById(R.id.price_floor_base_main_tag_word);
        mainPrice = (TextView) view.findViewById(R.id.price_floor_base_main_price);
        mainUnit = (TextView) view.findViewById(R.id.price_floor_base_main_unit);
        mainRemark = (TextView) view.findViewById(R.id.price_floor_base_main_remark);
        basePriceNote = (TextView) view.findViewById(R.id.price_floor_base_price_note);

        //二口价/现货价
        secondGroup = view.findViewById(R.id.price_floor_base_second);
        secondTagImage = (TUrlImageView) view.findViewById(R.id.price_floor_base_second_tag_img);
        secondTagWord = (TextView) view.findViewById(R.id.price_floor_base_second_tag_word);
        secondPrice = (TextView) view.findViewById(R.id.price_floor_base_second_price);
        secondUnit = (TextView) view.findViewById(R.id.price_floor_base_second_unit);
        secondRemark = (TextView) view.findViewById(R.id.price_floor_base_second_remark);

        //价格说明
        explanationGroup = view.findViewById(R.id.price_floor_base_explanation);
        explanationTag = (TUrlImageView) view.findViewById(R.id.price_floor_base_explanation_tag);
        explanationDesc = (TextView) view.findViewById(R.id.price_floor_base_explanation_desc);
    }

    public final void bindExtraViews(View componentView) {
        // Caches the link and progress views that bindExtraLink fills.
        extraGroup = componentView.findViewById(R.id.price_floor_extra);
        linkView = (IconicsTextView) componentView.findViewById(R.id.price_floor_link);
        progressView = (ProgressView) componentView.findViewById(R.id.price_floor_progress);
    }

    /**
     * Fills the cached views from data. Each bind replaces the event subscriptions, binds the
     * header, price area, extra link and activities, then reports which modules ended up visible.
     */
    @Override
    public void bindView(View componentView, final OfferDetail data) {
        // Stored first so the coupon callbacks and openCouponPage see the offer now being shown.
        this.offerDetail = data;//记录data
        if (data.priceFloorModel != null) {
            // Hands the activity area to CouponManager's coupon-center data before any popup or
            // coupon request reads it.
            CouponManager.initCouponCenterData(data.priceFloorModel.activityArea);
        }
        // Drops the previous bind's event subscriptions so a reused view doesn't react twice to
        // one event.
        if (null != subscriptions) {
            subscriptions.unsubscribe();
        }
        subscriptions = new CompositeSubscription();
        //监听点击“预测价格”事件
        Activity activity = ContextUtils.findActivity(componentView);
        if (null != activity) {
            subscriptions.add(EventBus2
                    .getInstance(activity)
                    .subscribe3(DetailPriceInterceptor.PresentMarker.class, new DefaultErrorSubscriber<DetailPriceInterceptor.PresentMarker>() {
                        @Override
                        public void onNext(DetailPriceInterceptor.PresentMarker event) {
                            // Uses the data captured by this bind; the next bind replaces the
                            // subscription along with it.
                            showPricePopup(data);
                        }
                    }));

            subscriptions.add(EventBus2.getInstance(activity).subscribe3(CouponRefreshEvent.class, new DefaultErrorSubscriber<CouponRefreshEvent>() {
                @Override
                public void onNext(CouponRefreshEvent event) {
                    // Applies coupons for the offer bound here; the outcome arrives through the
                    // CouponManager listener.
                    loadCouponsForOffer(data);
                }
            }));
        }
        // Each call sets its own module's visibility, which the exposure string below reads, so
        // these calls must come first.
        bindHeader(data.priceFloorModel);
        bindPriceArea(data.getUnit(), data.priceFloorModel, data.offerType);
        bindExtraLink(data.offerId, data.priceFloorModel, data.offerType);
        bindActivityArea(data);

        // Builds a comma list of visible modules. Example: header and price visible, activities
        // hidden gives header,price, and the last comma is then removed, leaving header,price;
        // with nothing visible the string stays empty.
        StringBuilder modulesBuilder = new StringBuilder();
        if (headerGroup.getVisibility() == View.VISIBLE) {
            modulesBuilder.append("header,");
        }
        if (baseGroup.getVisibility() == View.VISIBLE) {//基础价格和价格说明
            modulesBuilder.append("price,");
        }
        if (activitiesArea.getVisibility() == View.VISIBLE) {
            modulesBuilder.append("activity,");
        }
        if (modulesBuilder.length() > 0) {
            modulesBuilder.deleteCharAt(modulesBuilder.length() - 1);
        }
        // Sent on every bind, including a rebind of the same offer.
        OfferDetailTracker.getInstance().trackPriceFloorExposure(data.offerId, modulesBuilder.toString(),data.offerType);

    }

    /**
     * 构建活动Id到凑单Id的映射
     */
    public final Map<String, String> buildCouponParams(List<String> failedActivityIds) {

        // Maps activityId to the URL-decoded coudanId for every lstmj activity, and for lstcoupon
        // activities whose coudanId is in failedActivityIds. Example: an lstmj activity a1 with
        // coudanId c%201 maps a1 to c 1. Returns an empty map when no offer is bound, no manager
        // exists or there are no predict activities.
        Map<String, String> couponMap = new HashMap<>();
        if (null != offerDetail && null != offerDetail.priceFloorModel) {
            if (null != activityHelper) {
                List<PredictPriceModel.PredictPriceActivity> activities = activityHelper.getPredictActivities(offerDetail.priceFloorModel.activityArea);
                if (CollectionUtils.isEmptyCollection(activities)) {
                    return couponMap;
                }
                // A later activity with the same activityId overwrites the earlier entry; null
                // activities are skipped.
                for (PredictPriceModel.PredictPriceActivity activity : activities) {
                    if (null == activity) {
                        continue;
                    }
                    // A decoding failure, or any other exception for one activity, skips only that
                    // entry and the loop continues.
                    try {
                        if ("lstmj".equals(activity.scene)) {
                            couponMap.put(activity.activityId, URLDecoder.decode(activity.coudanId, "utf-8"));
                        } else if ("lstcoupon".equals(activity.scene) && failedActivityIds.contains(activity.coudanId)) {
                            couponMap.put(activity.activityId, URLDecoder.decode(activity.coudanId, "utf-8"));
                        }
                    } catch (Exception ignore) {
                    }
                }
            }
        }
        return couponMap;
    }

    /**
     * Chooses a layout from priceArea: style graph shows the trend graph and the note; gear prices
     * show up to three tiers plus the second price; anything else shows the main price, the note
     * and the second price. With no model or no price area the whole base group is hidden.
     */
    public final void bindPriceArea(String unit, PriceFloorModel priceFloorModel, String offerType) {
        if (priceFloorModel != null && priceFloorModel.priceArea != null) {
            String priceNoteText = null;
            String priceNoteLink = null;
            // The note text and link come from extraData, not priceArea, and stay null when either
            // is missing, which hides the note.
            if (priceFloorModel.extraData != null) {
                if (priceFloorModel.extraData.priceNote != null) {
                    priceNoteText = priceFloorModel.extraData.priceNote.text;
                    priceNoteLink = priceFloorModel.extraData.priceNote.link;
                }
            }
            baseGroup.setVisibility(View.VISIBLE);
            //背景图
            baseGroup.setBackgroundUrl(priceFloorModel.priceArea.bgUrl);
            baseGroup.setScaleType("centerCrop");
            if ("graph".equals(priceFloorModel.priceArea.style)) {
                //价格走势样式
                graphGroup.setVisibility(View.VISIBLE);
                // Each layout hides the groups it doesn't use, since the same views are reused
                // across binds.
                gearPricesGroup.setVisibility(View.GONE);//阶梯价隐藏
                mainGroup.setVisibility(View.GONE);
                secondGroup.setVisibility(View.GONE);
                bindGraphStyle(priceFloorModel.priceArea, unit);
                bindBasePriceNote(priceNoteText, priceNoteLink, priceFloorModel.priceArea.theme, offerType);
            } else {
                if(priceFloorModel.priceArea.isGearPrice()){
                    //阶梯价
                    graphGroup.setVisibility(View.GONE);//走势图隐藏
                    mainGroup.setVisibility(View.GONE);//一口价隐藏
                    // The gear layout never shows the price note, even when extraData has one.
                    basePriceNote.setVisibility(View.GONE);
                    gearPricesGroup.setVisibility(View.VISIBLE);//阶梯价栏展示
                    //阶梯价
                    for (int i = 0; i < priceFloorModel.priceArea.multiGearPriceModelList.size() && i < 3; i++){
                        GearPrice gearPrice = priceFloorModel.priceArea.multiGearPriceModelList.get(i);
                        bindGearPrice(gearPrice, unit, priceFloorModel.priceArea.theme, gearPriceViews[i][0], gearPriceViews[i][1], gearPriceViews[i][2]);
                    }
                    //现货价(第二口价)：
                    bindBasePrice(priceFloorModel.priceArea.secondPrice,
                            unit, priceFloorModel.priceArea.theme, false,
                            secondGroup, secondTagImage, secondTagWord, secondPrice, secondUnit, secondRemark);
                }else{
                    //非阶梯价
                    //常规样式
                    graphGroup.setVisibility(View.GONE);//走势图隐藏
                    gearPricesGroup.setVisibility(View.GONE);//阶梯价栏隐藏
                    //一口价/团购价
                    bindBasePrice(priceFloorModel.priceArea.mainPrice,
                            unit, priceFloorModel.priceArea.theme, true,
                            mainGroup, mainTagImage, mainTagWord, mainPrice, mainUnit, mainRemark);
                    //一口价信息
                    bindBasePriceNote(priceNoteText, priceNoteLink, priceFloorModel.priceArea.theme, offerType);

                    //现货价(第二口价)：
                    bindBasePrice(priceFloorModel.priceArea.secondPrice,
                            unit, priceFloorModel.priceArea.theme, false,
                            secondGroup, secondTagImage, secondTagWord, secondPrice, secondUnit, secondRemark);
                }
            }

            // The desc is highlighted using its replacements and the area's theme.
            if (priceFloorModel.priceArea.explanation != null && !TextUtils.isEmpty(priceFloorModel.priceArea.explanation.desc)) {
                explanationGroup.setVisibility(View.VISIBLE);
                explanationTag.setImageUrl(priceFloorModel.priceArea.explanation.tagImg);
                explanationDesc.setText(PriceFloorUtil.buildHighlightedSpan(priceFloorModel.priceArea.explanation.desc, priceFloorModel.priceArea.explanation.replacements, priceFloorModel.priceArea.theme));
            } else {
                explanationGroup.setVisibility(View.GONE);
            }
        } else {
            baseGroup.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the tag, the description and either a remark (displayStyle text) or a countdown; with
     * no header the group is hidden and the sub card's top margin goes back to 0.
     */
    public final void bindHeader(PriceFloorModel priceFloorModel) {
        if (priceFloorModel != null && priceFloorModel.header != null) {//头部不为空
            // 27dp top margin on the sub card while a header is shown.
            setMargins(subCard, 0, ScreenUtil2.dpToPx(27), 0, 0);
            headerGroup.setVisibility(View.VISIBLE);
            headerGroup.setBackgroundUrl(priceFloorModel.header.bgUrl);
            headerGroup.setScaleType("centerCrop");
            headerTag.setImageUrl(priceFloorModel.header.tagImg);
            headerDesc.setText(priceFloorModel.header.desc);
            if ("text".equals(priceFloorModel.header.displayStyle)) {//标准模式
                headerRemark.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.GONE);
                headerRemark.setTextColor(ContextCompat.getColor(headerRemark.getContext(), PriceFloorUtil.getDarkTextColor(priceFloorModel.header.theme)));
                headerRemark.setText(priceFloorModel.header.remark);
            } else {//在此处处理，是否活动结束
                headerRemark.setVisibility(View.GONE);
                // The countdown needs both times; the remaining duration is endTime minus
                // systemTime, so it is measured from the model's systemTime, not the device clock.
                if (priceFloorModel.header.systemTime != null && priceFloorModel.header.endTime != null) {
                    countdownView.setVisibility(View.VISIBLE);
                    countdownHint.setTextColor(ContextCompat.getColor(countdownHint.getContext(), PriceFloorUtil.getDarkTextColor(priceFloorModel.header.theme)));
                    final String[] time = TimeFormatter.splitDuration(priceFloorModel.header.endTime - priceFloorModel.header.systemTime);
                    // A null split hides both number views; the hint and unit views are left as
                    // they are.
                    if (time == null) {
                        countdownTime0.setVisibility(View.GONE);
                        countdownTime1.setVisibility(View.GONE);
                    } else {
                        countdownTime0.setVisibility(View.VISIBLE);
                        countdownTime0.setText(time[0]);
                        // Values shorter than three characters use 11sp, longer ones 8sp. Example:
                        // 05 gives 11sp, 120 gives 8sp.
                        if (null != time[0] && time[0].length() < 3) {
                            countdownTime0.setTextSize(11);//字号放大
                        } else {
                            countdownTime0.setTextSize(8);
                        }
                        countdownUnit0.setText(time[1]);
                        countdownUnit0.setTextColor(ContextCompat.getColor(countdownUnit0.getContext(), PriceFloorUtil.getDarkTextColor(priceFloorModel.header.theme)));
                        // The second number/unit pair is shown only when the split has at least
                        // four entries.
                        if (time.length > 3) {
                            countdownTime1.setVisibility(View.VISIBLE);
                            countdownTime1.setText(time[2]);
                            countdownUnit1.setText(time[3]);
                            countdownUnit1.setTextColor(ContextCompat.getColor(countdownUnit1.getContext(), PriceFloorUtil.getDarkTextColor(priceFloorModel.header.theme)));
                        } else {
                            countdownTime1.setVisibility(View.GONE);
                        }
                    }
                } else {
                    countdownView.setVisibility(View.GONE);
                }
            }
        } else {
            headerGroup.setVisibility(View.GONE);
            setMargins(subCard, 0, 0, 0, 0);
        }
    }

    /**
     * Picks promotion or normal drawables and colors from theme for every graph view, then fills
     * the daily figure from secondPrice.minPrice and the main price, unit and tag from mainPrice.
     */
    public final void bindGraphStyle(PriceFloorModel.PriceArea priceArea, String unit) {
        graphBgImage.setImageResource("promotion".equals(priceArea.theme) ? R.drawable.detail_graph_price_promotion_bg : R.drawable.detail_graph_price_normal_bg);
        graphTextBg.setBackgroundResource("promotion".equals(priceArea.theme) ? R.drawable.detail_graph_price_text_promotion_bg : R.drawable.detail_graph_price_text_normal_bg);
        graphIndicator.setImageResource("promotion".equals(priceArea.theme) ? R.drawable.detail_graph_price_promotion_indicator : R.drawable.detail_graph_price_normal_indicator);
        graphDailyHint.setTextColor("promotion".equals(priceArea.theme) ? Color.parseColor("#99FFFFFF") : ContextCompat.getColor(graphTag.getContext(), R.color.color_999999));
        graphNextHint.setTextColor("promotion".equals(priceArea.theme) ? Color.parseColor("#99FFFFFF") : ContextCompat.getColor(graphTag.getContext(), R.color.color_999999));
        // The daily figure is the second price's minimum, prefixed with the yuan sign.
        if (priceArea.secondPrice != null && priceArea.secondPrice.minPrice != null) {
            graphDaily.setText("￥" + priceArea.secondPrice.minPrice);
            graphDaily.setTextColor("promotion".equals(priceArea.theme) ? Color.parseColor("#99FFFFFF") : Color.parseColor("#A0A5B4"));
        }
        if (priceArea.mainPrice != null) {
            if (priceArea.mainPrice.minPrice != null) {
                graphPrice.setText(PriceFloorUtil.buildPriceSpan(graphPrice.getContext(), priceArea.mainPrice.minPrice, priceArea.theme));
            }
            // An empty unit leaves graphUnit unchanged.
            if (!TextUtils.isEmpty(unit)) {
                graphUnit.setText("/" + unit);
                graphUnit.setTextColor("promotion".equals(priceArea.theme) ?
                        ContextCompat.getColor(graphUnit.getContext(), R.color.color_lst_orange) :
                        ContextCompat.getColor(graphUnit.getContext(), R.color.white));
            }
            if (priceArea.mainPrice.tagWord != null) {
                graphTag.setText(priceArea.mainPrice.tagWord);
                graphTag.setTextColor("promotion".equals(priceArea.theme) ? Color.parseColor("#99FFFFFF") : ContextCompat.getColor(graphTag.getContext(), R.color.color_lst_orange));
            }
        }
    }

    /**
     * Fills one tier row with the unit, the count range and the price span, all colored by theme.
     * The range ends one before the next tier starts: countAt 10 and nextCountAt 50 with unit box
     * gives 10-49box; a tier with no nextCountAt shows ≥10box.
     */
    public final void bindGearPrice(GearPrice gearPrice, String unit, String theme,
                                TextView gearPrice_price, TextView gearPrice_unit, TextView gearPrice_count){
        gearPrice_unit.setText("/" + unit);
        gearPrice_unit.setTextColor(ContextCompat.getColor(gearPrice_unit.getContext(),  PriceFloorUtil.getMainTextColor(theme)));
        //价格区间
        if(gearPrice.nextCountAt == null){
            gearPrice_count.setText("\u2265" + gearPrice.countAt + unit);
        }else {
            gearPrice_count.setText(gearPrice.countAt + "-" + (gearPrice.nextCountAt - 1) + unit);
        }
        gearPrice_count.setTextColor(ContextCompat.getColor(gearPrice_count.getContext(), PriceFloorUtil.getMainTextColor(theme)));
        //价格显示
        gearPrice_price.setText(PriceFloorUtil.buildGearPriceSpan(gearPrice_price.getContext(), gearPrice, theme));
        gearPrice_price.getPaint().setAntiAlias(true);
    }

    /**
     * Shared by the main and second price blocks; isMainPrice selects the colors and the range
     * span that PriceFloorUtil builds. A null basePrice hides the whole block.
     */
    public final void bindBasePrice(PriceFloorModel.BasePrice basePrice, String unit, String theme, boolean isMainPrice,
                               View basePriceGroup, TUrlImageView tagImg, TextView tagWord, TextView price, TextView priceUnit, TextView priceRemark) {
        if (basePrice == null) {
            basePriceGroup.setVisibility(View.GONE);
        } else {// base不为空
            basePriceGroup.setVisibility(View.VISIBLE);
            // The tag image is hidden when tagImg is empty; tagWord is set either way.
            if (TextUtils.isEmpty(basePrice.tagImg)) {
                tagImg.setVisibility(View.GONE);
            } else {
                tagImg.setVisibility(View.VISIBLE);
                tagImg.setImageUrl(basePrice.tagImg);
            }
            tagWord.setTextColor(ContextCompat.getColor(tagWord.getContext(), PriceFloorUtil.getHintTextColor(theme)));
            tagWord.setText(basePrice.tagWord);

            price.setText(PriceFloorUtil.buildPriceRangeSpan(basePriceGroup.getContext(), theme, isMainPrice, basePrice));
            // Strike-through is on only for status strikethrough and is switched off otherwise,
            // because the paint is reused across binds.
            price.getPaint().setStrikeThruText("strikethrough".equals(basePrice.status));
            price.getPaint().setAntiAlias(true);

            priceUnit.setTextColor(ContextCompat.getColor(tagWord.getContext(), PriceFloorUtil.getPriceColor(theme, isMainPrice)));
            priceUnit.setText("/" + unit);

            priceRemark.setTextColor(ContextCompat.getColor(tagWord.getContext(), PriceFloorUtil.getPriceTextColor(theme, isMainPrice)));
            priceRemark.setText(basePrice.remark);
        }
    }

    /**
     * Shows the note when its text is non-empty; a non-empty link also adds a right arrow with 4dp
     * padding, a click handler and an exposure hit.
     */
    public final void bindBasePriceNote(String priceNote, final String link, String theme, final String offerType) {
        if (TextUtils.isEmpty(priceNote)) {
            basePriceNote.setVisibility(View.GONE);
        } else {
            basePriceNote.setVisibility(View.VISIBLE);
            basePriceNote.setText(priceNote);
            basePriceNote.setTextColor(ContextCompat.getColor(basePriceNote.getContext(), PriceFloorUtil.getSubTextColor(theme)));
            basePriceNote.setBackgroundResource(PriceFloorUtil.getNoteBackground(theme));
            // Clearing the drawable, the padding and the listener undoes a clickable state left by
            // an earlier bind.
            if (TextUtils.isEmpty(link)) {
                //正常非点击状态
                basePriceNote.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                basePriceNote.setCompoundDrawablePadding(0);
                basePriceNote.setOnClickListener(null);
            } else {
                //可点击状态
                basePriceNote.setCompoundDrawablesWithIntrinsicBounds(0, 0, PriceFloorUtil.getArrowIcon(theme), 0);
                basePriceNote.setCompoundDrawablePadding(ScreenTool.dip2px(basePriceNote.getContext(), 4));
                basePriceNote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Navigation errors are logged, and the click hit is still sent
                        // afterwards.
                        try {
                            TLog.logi("Detail", "PriceMixedComponent", "onClick basePriceNote, url = " + link);
                            Services.getNavigationService().navigate(basePriceNote.getContext(), Uri.parse(link));
                        } catch (Exception e) {
                            TLog.loge("Detail.PriceMixedComponent", "onClick basePriceNote ", e);
                        }
                        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_offerdetail");
                        builder.setControlName("price_note_click");
                        builder.setSpm("a26eq.8275576." + OfferDetailTracker.valueOrNormal(offerType) + ".price_note");
                        builder.send2();
                    }
                });
                // Exposure is sent on every bind that shows a clickable note.
                PageTracker.HitBuilder exposeBuilder = PageTracker.newExposeHit("Page_LST_offerdetail");
                exposeBuilder.setControlName("price_note_bg");
                exposeBuilder.setSpm("a26eq.8275576." + OfferDetailTracker.valueOrNormal(offerType) + ".price_note");
                exposeBuilder.send2();
            }
        }
    }

    /**
     * The extra group is hidden when there is no model or no extraData, or when the price area
     * uses gear prices.
     */
    public final void bindExtraLink(final String offerId, final PriceFloorModel priceFloorModel, final String offerType) {
        if (priceFloorModel == null || priceFloorModel.extraData == null ||
                (priceFloorModel.priceArea != null && priceFloorModel.priceArea.isGearPrice())) {
            extraGroup.setVisibility(View.GONE);
        } else {
            extraGroup.setVisibility(View.VISIBLE);
            if (priceFloorModel.extraData.link == null) {
                linkView.setVisibility(View.GONE);
            } else {
                // The link shows when there is no progress, no price area, or a second price. So a
                // progress bar with a price area but no second price hides the link and leaves
                // only the progress bar.
                if (priceFloorModel.extraData.progress == null || priceFloorModel.priceArea == null || priceFloorModel.priceArea.secondPrice != null) {
                    linkView.setVisibility(View.VISIBLE);
                    linkView.setTextColor((priceFloorModel.priceArea != null && "promotion".equals(priceFloorModel.priceArea.theme)) ?
                            ContextCompat.getColor(linkView.getContext(), R.color.white) :
                            ContextCompat.getColor(linkView.getContext(), R.color.color_999999));
                    // The braced token is drawn as an icon by IconicsTextView.
                    linkView.setText(priceFloorModel.extraData.link.title + " {lst-arrow-right}");
                    linkView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //跳转
                            if (!TextUtils.isEmpty(priceFloorModel.extraData.link.url)) {
                                // Navigates with a null context; an empty url skips navigation,
                                // but the click hit is still sent.
                                Services.getNavigationService().navigate(null, Uri.parse(priceFloorModel.extraData.link.url));
                            }
                            //埋点(点击)
                            PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_offerdetail");
                            builder.setControlName("report_price");
                            builder.setSpm("a26eq.8275576." + OfferDetailTracker.valueOrNormal(offerType) + ".report_price");
                            builder.putProperty("offerId", offerId);
                            builder.send2();
                        }
                    });
                    //埋点(曝光)
                    PageTracker.HitBuilder exposeBuilder = PageTracker.newExposeHit("Page_LST_offerdetail");
                    exposeBuilder.setControlName("report_price_BG");
                    exposeBuilder.setSpm("a26eq.8275576." + OfferDetailTracker.valueOrNormal(offerType) + ".report_price_BG");
                    exposeBuilder.putProperty("offerId", offerId);
                    exposeBuilder.send2();
                } else {
                    linkView.setVisibility(View.GONE);
                }
            }
            // The progress bar depends only on extraData.progress, whether or not the link is
            // shown.
            if (priceFloorModel.extraData.progress == null) {
                progressView.setVisibility(View.GONE);
            } else {
                progressView.setVisibility(View.VISIBLE);
                progressView.bind(priceFloorModel.extraData.progress);
            }
        }
    }

    /**
     * Creates the activities renderer with a config holding the template from bindJson and adds
     * its view to activitiesArea. If the renderer returns no view, the area stays empty and
     * bindActivityArea skips data binding.
     */
    public final void bindActivitiesArea(View componentView) {
        activitiesArea = (UrlFrameLayout) componentView.findViewById(R.id.price_floor_activities_area);
        componentRenderer = new DinamicComponent();
        ComponentModel componentModel = new ComponentModel();
        componentModel.config = new HashMap<>();
        componentModel.config.put("template", templateJson);
        // Uses the host activity when one is found, otherwise the application context.
        ContextWrapper context = ContextUtils.findActivity(activitiesArea);
        activitiesView = componentRenderer.createView(context != null ? context : AppContext.getApplication(), componentModel);//生成一个动态容器对应的view对象
        if (activitiesView != null) {
            // Removes any earlier child so repeated calls don't stack views.
            activitiesArea.removeAllViews();
            activitiesArea.addView(activitiesView);
        }
    }

    /**
     * Builds the renderer's data model from JSON copies of the offer and its price-floor model,
     * then adds the layout width and the tracking prefix.
     */
    public final void bindActivityArea(OfferDetail data) {
        // The background falls back to null when any step of the chain is missing or bgUrl is
        // empty.
        activitiesArea.setBackgroundUrl(data.priceFloorModel != null && data.priceFloorModel.activityArea != null && !TextUtils.isEmpty(data.priceFloorModel.activityArea.bgUrl) ? data.priceFloorModel.activityArea.bgUrl : null);
        activitiesArea.setScaleType("centerCrop");
        int screenWidth = ScreenUtil2.getScreenWidth();//375dp对应viewport的宽度，screenWidth则是当前设备的宽度，px值来表示
        // The round trip yields JSONObjects, so the fields below are picked by their serialized
        // names; priceFloor is null-checked when the model is absent.
        JSONObject priceFloor = JSON.parseObject(JSON.toJSONString(data.priceFloorModel));//将priceFloorModel转为json字符串，再重新转回JSON对象
        JSONObject detail = JSON.parseObject(JSON.toJSONString(data));
        JSONObject model = new JSONObject();
        model.put("activityArea", priceFloor != null ? priceFloor.get("activityArea") : null);
        model.put("predictPriceModel", detail.get("predictPriceModel"));
        model.put("fullPredictPriceModel", detail.get("fullPredictPriceModel"));
        model.put("unit", detail.get("unit"));
        model.put("baseUnit", detail.get("baseUnit"));
        model.put("activityModelList", detail.get("activityModelList"));
        model.put("offerId", detail.get("offerId"));

        // cardWidth is the screen width minus 9dp on each side, expressed in a 375-unit-wide
        // viewport. Example: a 1080px screen with 9dp = 27px gives (1080 - 54) * 375 / 1080 =
        // 356.25.
        model.put("cardWidth", (screenWidth - ScreenUtil2.dpToPx(9) * 2) * 375f / screenWidth);

        // The same prefix the native hits in this class use, ending with a dot.
        model.put("spmPrefix", "a26eq.8275576." + OfferDetailTracker.valueOrNormal(data.offerType) + ".");

        if (activitiesView != null) {
            componentRenderer.bindData(activitiesView, model);//將真实数据和静态模板结合在一起
        }
    }

    /**
     * 展示预测价格弹窗
     */
    @Deprecated
    public final void showPricePopup(OfferDetail data) {
        // Builds the predicted-price popup from the activity area's coupons and a
        // PredictPriceModel parsed from activitiesInfo.predictPriceModel; it opens only when
        // bindAll returns true.
        List<CouponInfoModel.CouponModel> couponList = null;
        if (data.priceFloorModel != null) {
            couponList = activityHelper.getCoupons(data.priceFloorModel.activityArea);
        }
        PredictPriceModel chosenPriceModel = null;
        if (data.priceFloorModel != null && data.priceFloorModel.activityArea != null && data.priceFloorModel.activityArea.activitiesInfo != null) {
            JSONObject predictPriceJson = data.priceFloorModel.activityArea.activitiesInfo.getJSONObject("predictPriceModel");
            if (null != predictPriceJson) {
                // A parse failure is logged, and the popup then gets a null model.
                try {
                    chosenPriceModel = JSON.parseObject(JSON.toJSONString(predictPriceJson), PredictPriceModel.class);
                } catch (Exception e) {
                    TLog.loge("Detail.PriceMixedComponent", "showPricePopup... parse PredictPriceModel fail", e);
                }
            }
        }
        // Built in the activities area's context, and the dialog is shown on that view.
        PredictPopup popup = new PredictPopup(activitiesArea.getContext(), data.offerType);
        if (popup.bindAll(chosenPriceModel, null, data.getUnit(), data.baseUnit, data.getActivityModelList(), couponList)) {
            BottomPopup dialog = BottomPopup.createWithView(activitiesArea.getContext(), popup.getRootLayout());
            dialog.setTitle(R.string.detail_promotion_activities);
            dialog.show(activitiesArea);
        }
    }

    /**
     * Applies the coupons that affect this offer through CouponManager. The request's subscription
     * joins subscriptions, so unbindView or the next bind cancels it; results come back through
     * the listener set in createView.
     */
    public final void loadCouponsForOffer(OfferDetail data) {
        List<CouponInfoModel.CouponModel> couponList = null;
        if (null != data.priceFloorModel) {
            couponList = activityHelper.getAffectCoupons(data.priceFloorModel.activityArea);
        }
        // No tracking hit is sent in that case.
        if (CollectionUtils.isEmptyCollection(couponList)) {
            return;//没有待领取的优惠券则直接return了
        }
        subscriptions.add(activityHelper.applyCoupons(couponList));
        // The click is tracked only when coupons were actually requested.
        OfferDetailTracker.getInstance().trackAddOnClick(data.offerId);
    }

    /**
     * 构造跳转到优惠券页面
     */
    public final void openCouponPage(Context context, Map<String, String> activityList) {
        // The base URL comes from the coudanV3 online switch, with a built-in default when its
        // value is empty.
        OnlineSwitch s = OnlineSwitch.getSwitch("coudanV3");//凑单
        String couponPageURL = s.getValue();
        if(TextUtils.isEmpty(couponPageURL)){
            couponPageURL = "https://m.trade.example/rbx-lsttrade/coudan.html?wh_weex=true&__existtitle__=true&sourceScene=DETAIL";
        }
        Uri couponURI = Uri.parse(couponPageURL);
        // isCombine is false for exactly one entry and true otherwise, including an empty map.
        couponURI = couponURI.buildUpon().appendQueryParameter("isCombine", activityList.size() == 1 ? "false" : "true").build();
        //若优惠券只有单个，在此传递给凑单页面detailOfferId和skuId
        if(activityList.size() == 1){
            Uri.Builder builder = couponURI.buildUpon();
            builder.appendQueryParameter("detailOfferId", offerDetail.offerId);
            if (!CollectionUtils.isEmptyCollection(offerDetail.getSkuInfos())) {
                SkuInfo skuInfo = offerDetail.getSkuInfos().get(0);
                if (null != skuInfo && !TextUtils.isEmpty(skuInfo.skuId)) {
                    builder.appendQueryParameter("skuId", skuInfo.skuId);
                }
            }
            couponURI = builder.build();
        }
        // Example: keys a1 and a2 give activityId a1,a2 and searchKeyWord
        // {"activityIdsStr":"a1;a2"}.
        Set<String> activityIds = activityList.keySet();
        if (!CollectionUtils.isEmptyCollection(activityIds)) {
            Joiner joiner = new Joiner(",");
            joiner.withMapper(new Func1<Object, String>() {
                @Override
                public String call(Object o) {
                    return String.valueOf(o);
                }
            });
            String activityIdParam = joiner.join(activityIds.iterator());
            String searchKeyWord = "{\"activityIdsStr\":\"" + activityIdParam.replace(",", ";") + "\"}";
            couponURI = couponURI.buildUpon()
                    .appendQueryParameter("activityId", activityIdParam)
                    .appendQueryParameter("searchKeyWord", searchKeyWord)
                    .build();
        }

        // Coupon ids are joined the same way and wrapped in brackets, so c1 and c2 become [c1,c2];
        // for the HashMap from buildCouponParams, values iterate in the same order as the keys, so
        // positions line up.
        Collection<String> couponIds = activityList.values();
        if (!CollectionUtils.isEmptyCollection(couponIds)) {
            Joiner joiner = new Joiner(",");
            joiner.withMapper(new Func1<Object, String>() {
                @Override
                public String call(Object o) {
                    return String.valueOf(o);
                }
            });
            String couponIdParam = joiner.join(couponIds.iterator());
            couponURI = couponURI.buildUpon().appendQueryParameter("activities", "[" + couponIdParam + "]").build();
        }
        NavRouter.getInstance(context).navigate(couponURI);
    }

    /**
     * Reuses the view's margin params when it has them; otherwise it creates match-parent by
     * wrap-content margin params, which replace whatever width and height the view had.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams layoutParams;
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        } else {
            layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.setMargins(left, top, right, bottom);
        // Setting the params again requests a new layout, so the new margin takes effect.
        view.setLayoutParams(layoutParams);
    }
}
