/*
 * Holds the data for one cart item row and renders it in one of two ways: as a dynamic template,
 * through buildDxData and onCargoEvent, or through the fallback ViewHolder and bindFallbackHolder.
 * Both paths share the same fields and the offerCargo object, which holds the quantity. User
 * actions (select, quantity input, delete, detail) do not change the list directly. They are
 * published as FreightParams, CargoChangedEvent and KeyValuePair events, or posted as JsonHolder,
 * for subscribers to handle. offerCargo must be set before binding or reading the quantity,
 * because those paths dereference it without a null check.
 */
package com.alibaba.wireless.lst.page.newcargo.items;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.widgets.TagsLayout;
import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.newcargo.CargoItemHeaderView;
import com.alibaba.wireless.lst.page.newcargo.CargoNumPickerHandler;
import com.alibaba.wireless.lst.page.newcargo.data.OfferCargo;
import com.alibaba.wireless.lst.page.newcargo.events.dx.CargoDxEvent;
import com.alibaba.wireless.lst.page.newcargo.items.dx.FlexibleDxViewHolder;
import com.alibaba.wireless.widget.LeadingImgTextView;
import com.alibaba.wireless.widget.SkuNumPicker;

import app.ui.EventTracker;
import app.core.base.widget.picker.NumChangeEvent;
import app.event2.EventBus2;
import app.util2.CollectionUtils;
import app.cart.track.CartTrack;
import app.cart.track.ViewUtils2;
import cargo.page.CargoPageHelper;
import cargo.dx.config.DxConstants;
import cargo.dx.model.FreightParams;
import cargo.dx.model.JsonHolder;
import cargo.dx.model.KeyValuePair;
import app.component.callback.DataDxItem;
import app.tracking2.PageTracker;
import app.service3.ServiceManager;
import app.feedback.ToastUtils2;
import app.ui.dialog.CommonDialog;
import app.util3.AppContext;
import app.util3.ScreenUtil2;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class CargoItem extends DataDxItem implements View.OnClickListener, CargoItemHeaderView.OnSelectListener {

  /**
   * Computed once when the class loads and used in bindFallbackHolder to size the divider for
   * widthType 1 to 3. For example, on a 1080-pixel-wide screen where 40dp is 120 pixels,
   * SCREEN_WIDTH_MINUS_40 is 960.
   */
  public static final int DP_40 = ScreenUtil2.dpToPx(40);
  public static final int DP_110 = ScreenUtil2.dpToPx(110);
  public static final int SCREEN_WIDTH = ScreenUtil2.getScreenWidth(AppContext.getApplication());
  public static final int SCREEN_WIDTH_MINUS_40 = SCREEN_WIDTH - DP_40;
  public static final int SCREEN_WIDTH_MINUS_110 = SCREEN_WIDTH - DP_110;

  static {
    ScreenUtil2.dpToPx(1);
    ScreenUtil2.dpToPx(60);
  }

  /**
   * Recreated in bindFallbackHolder if it has been set to null, so the picker always gets a
   * handler.
   */
  public CargoNumPickerHandler numPickerHandler = new CargoNumPickerHandler();
  /**
   * Source of the quantity and the object serialized into template data. getQuantity,
   * isQuantityChanged and buildDxData dereference it without a null check; setQuantity ignores a
   * null value.
   */
  public OfferCargo offerCargo;
  /**
   * 产品的标题
   */
  public String titleText;
  public CharSequence priceText;
  public CharSequence daoshouPriceText;
  /**
   * 产品的图片
   */
  public String imageUrl;

  /**
   * Picks the divider width and visibility in bindFallbackHolder: 0 hides the divider, 1 to 3 use
   * the screen-based widths, and any other value shows it at width 0.
   */
  public int widthType;

  /**
   * 标题上的标签
   */
  public List<OfferCargo.TitleTag> titleTags;

  /**
   * 产品的规格信息
   */
  public String specText;

  public String originalPrice;

  public String extraInfo;

  public List<Offer.NewTagsList> tagsList;

  public String backDesc;

  public String couponDesc;

  public long offerId;
  public long cargoId;
  /** The id of the activity whose section holds the row (set by the presenter when it adds the row). */
  public long hashShift;
  /**
   * 错误信息
   */
  public String errorText;
  public int defaultQuantity;
  public int limitQuantity;
  public int minBatch;
  public String unitName;

  /**
   * Together with hasError, this chooses which error or unavailable branch bindFallbackHolder
   * renders.
   */
  public boolean unavailable;

  public String unavailableText;

  /** 批发按量购入阶梯1及阶梯2的价格文案 */
  public CharSequence stepPriceOneText;

  public CharSequence stepPriceTwoText;

  public int pickerStep;

  public boolean hasError;
  /**
   * Only read when hasError is true and errorText is non-null; it switches the row and picker
   * between the drawable and flat-colour backgrounds.
   */
  public boolean highlighted;
  public int purchaseLimit;
  public String eventType;
  public String itemKey;
  public boolean selected;
  public int priceMode;
  public int stock;
  /**
   * A value of 1 marks an invalid item: it gets a delete button instead of a picker, reports
   * selected as its selection state, and sends isDelete true to the template.
   */
  public int status;
  /**
   * Quantity multiple passed to the picker handler and to computeResult; it defaults to 1, so no
   * multiple is enforced unless it is set.
   */
  public int unitStep = 1;
  public String remark;

  public boolean checkedFlag;

  public int count;

  public int positionIndex;

  /**
   * dxData starts as null; the display fields are assigned by the caller after construction.
   */
  public CargoItem(String eventType, String itemKey, int positionIndex, int count) {
    super(null);
    this.eventType = eventType;
    this.itemKey = itemKey;
    hasError = false;
    selected = false;
    this.positionIndex = positionIndex;
    this.count = count;
  }

  public int getQuantity() {
    return offerCargo.getQuantity();
  }

  public void setQuantity(int quantity) {
    if (offerCargo != null) {
      offerCargo.setQuantity(quantity);
    }
  }

  /**
   * Two items are equal exactly when their itemKey strings match; itemKey must be non-null on this
   * object.
   */
  @Override
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    if (!(o instanceof CargoItem)) {
      return false;
    }
    return itemKey.equals(((CargoItem) o).itemKey);
  }

  /**
   * Mixes itemKey, priceText, the error and selected flags, defaultQuantity, status, the quantity,
   * dxData and errorText. priceText and offerCargo must be non-null here.
   */
  @Override
  public int hashCode() {
    int errorHash = hasError ? 999 : 8888;
    int selectedHash = selected ? 823 : 83222;
    int dataHash;
    if (dxData == null) {
      dataHash = 0;
    } else {
      dataHash = dxData.hashCode();
    }
    String errorText = this.errorText;
    int stateHash = errorText != null ? dataHash + errorText.hashCode() : dataHash;
    // Because + binds tighter than >>, the whole sum is shifted right by (cargoId + 4) and then by
    // 16. Java masks an int shift count to its low five bits, so a cargoId of 28 gives a first
    // shift of 0.
    return itemKey.hashCode() + priceText.hashCode() + errorHash + defaultQuantity * 1000 + status * 623 + selectedHash + stateHash + getQuantity() >> (int) (cargoId + 4L) >> 16;
  }

  /**
   * Only state 2 counts as selected. The event carries a one-element key list with this item's key
   * and status, for subscribers to update selection and freight.
   */
  @Override
  public void onSelect(int selectState) {
    boolean select = selectState == 2;
    EventBus2.globalPublishSubject(FreightParams.class).onNext(new FreightParams(Arrays.asList(new String[]{itemKey}), status, select));
  }

  @Override
  public int getLayoutId() {
    return R.layout.p_cargo_item_v5_11;
  }

  @Override
  public String getTag() {
    return eventType;
  }

  /**
   * Compares the stored quantity with the given value; onQuantityInput calls this after storing
   * the corrected quantity.
   */
  public final boolean isQuantityChanged(int newQuantity) {
    // 比较前后数量变化就可以了
    return offerCargo.getQuantity() != newQuantity;
  }

  @Override
  public String getTemplateName() {
    return DxConstants.getSkuViewType();
  }

  /**
   * Handles two views: the delete button, which is wired only for status-1 rows, and the title's
   * parent panel, whose spm tag is set in bindFallbackHolder.
   */
  @Override
  public void onClick(View v) {
    if (v == null)
      return;
    if (v.getId() == R.id.p_cargo_item_single_delete) {
      showDeleteDialog(v.getContext());
    }
    if(v.getId() == R.id.p_cargo_item_right){
      // 跳转详情页
      String spm = (String) v.getTag(R.id.tag_spm);
      ServiceManager.get(EventTracker.class).trackEventDetails(v.getContext(),String.valueOf(offerId),null,spm);
      CartTrack.trackGoDetail(spm);
    }
  }

  /**
   * On the template path the whole row responds to a long press, and a long press always opens the
   * delete confirmation.
   */
  @Override
  public void bindDxHolder(FlexibleAdapter adapter, FlexibleDxViewHolder holder, int position, List payloads) {
    super.bindDxHolder(adapter, holder, position, payloads);

    holder.itemView.setOnLongClickListener(
        new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View v) {
            showDeleteDialog(v.getContext());
            return true;
          }
        });
  }

  /**
   * Writes isDelete, isSelected and abShowCoupon into offerCargo, changing it in place. It then
   * round-trips it through a JSON string, so the template receives a separate JSONObject built
   * from the current values.
   */
  @Override
  public JSONObject buildDxData(FlexibleAdapter adapter, FlexibleDxViewHolder holder, int position) {
    offerCargo.put("isDelete", (status == 1));
    offerCargo.put("isSelected", getSelectedState());
    offerCargo.put("abShowCoupon", CargoPageHelper.isNewAndCouponStrategy());
    return JSON.parseObject(JSON.toJSONString(offerCargo));
  }

  /**
   * For invalid items (status 1) the selected flag is returned; for all other items hasError is
   * returned.
   */
  public final Boolean getSelectedState() {
    Boolean checked = hasError;
    if (this.status == 1) { // 失效商品
      checked = selected;
    }
    return checked;
  }

  /**
   * onclick
   * 选中
   * 输入量
   * 删除
   */
  @Override
  public void onCargoEvent(CargoDxEvent cargoDxEvent, Context context) {
    // The serialize-and-parse step turns whatever args object the event carries into a JSONObject,
    // so the getString and getJSONObject lookups below work.
    JSONObject args = JSON.parseObject(JSON.toJSONString(cargoDxEvent.getArgs()));
    // Any exception from an action is caught and reported as a custom hit with its message, so a
    // failing event never propagates out of this method.
    try {
      // 具体事件的处理
      switch (cargoDxEvent.getEventName()) {
        case "sku_select":
          // Only the exact string "true" selects; a missing value or any other value maps to state
          // 0.
          onSelect(TextUtils.equals(args.getString("selected"), "true") ? 2 : 0);

          break;
        case "sku_input":
          onQuantityInput(cargoDxEvent, context);

          break;
        case "sku_click":
          openDetail(context);

          break;
        case "sku_long_click":
          showDeleteDialog(context);

          break;
        case "sku_delete":
          showDeleteDialog(context);

          break;
        // Posts the coupon model for a subscriber to show; nothing is posted when the args have no
        // couponModel.
        case "sku_conpon":
          // 展示优惠券详情
          JSONObject couponModel = args.getJSONObject("couponModel");
          if (couponModel != null) {
            EventBus2.getDefault().post(JsonHolder.class, new JsonHolder(couponModel));
          }
          break;
      }

    } catch (Throwable e) {
      PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("CargoItem");
      hitBuilder.setControlName("onDxEvent");
      hitBuilder.putProperty("excep", e.getLocalizedMessage());
      hitBuilder.send2();
    }

  }

  /**
   * Same tracking as clicking the right panel in the fallback layout, but with a fixed spm value.
   */
  public final void openDetail(Context context) {
    ServiceManager.get(EventTracker.class).trackEventDetails(context,String.valueOf(offerId),null,"a26eq.8275594.godetail.1");
    CartTrack.trackGoDetail("a26eq.8275594.godetail.1");
  }

  /**
   * 数量发生了变化
   */
  public final void onQuantityInput(CargoDxEvent cargoDxEvent, Context context) {
    if (!(cargoDxEvent.getNumChangeEvent() instanceof NumChangeEvent)) {
      return;
    }

    NumChangeEvent event = (NumChangeEvent) cargoDxEvent.getNumChangeEvent();
    CargoNumPickerHandler.Result ret = CargoNumPickerHandler.computeResult(event.inputNum, event.currentNum, unitStep, stock, limitQuantity, minBatch, purchaseLimit);
    EventBus2.globalPublishSubject(CargoNumPickerHandler.CargoChangedEvent.class).onNext(new CargoNumPickerHandler.CargoChangedEvent(this));

    String msg = getErrorMessage(ret.eventId);
    if (!TextUtils.isEmpty(msg)) {
      ToastUtils2.makeToast(context, msg);
    }
    // The stored value is the corrected target, not the raw input. If computeResult returns 6
    // while the event's newQuantity is 7, then 6 != 7 and the row is refreshed, so it shows the
    // corrected 6.
    offerCargo.setQuantity(ret.targetNum);
    if (isQuantityChanged(event.newQuantity)) {
      refreshPosition();
    }
  }

  /**
   * Used when no template is available; it inflates the same layout id that getLayoutId returns.
   */
  @Override
  public FlexibleViewHolder createFallbackViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
    return new ViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
  }

  /**
   * Looks up every subview once by id at construction. Some lookups use the fully qualified R
   * class and some the imported one, which is the same class.
   */
  public static class ViewHolder extends FlexibleViewHolder {

    public LstImageView image;
    public TextView titleView;
    public View dividerView;
    public TextView errorView;
    public CargoItemHeaderView headerView;
    public SkuNumPicker skuPicker;
    public TextView specView;
    public TextView priceView;
    public TextView orgPriceView;

    public TextView deleteView;
    public TagsLayout tagsView;

    public TextView promotionView;

    public LinearLayout manfanLayout;
    public TextView backDescView;
    public View couponLayout;// 优惠券入口
    public TextView couponDescView;

    public LinearLayout rootLayout;
    public LinearLayout priceLayout;
    public TextView stepPriceOneView;
    public TextView stepPriceTwoView;
    public TextView daoshouPriceView;

    public ViewHolder(View view, FlexibleAdapter adapter) {
      super(view, adapter);
      image = (LstImageView) view.findViewById(com.alibaba.wireless.lst.page.category.R.id.p_cargo_item_img);
      titleView = (TextView) view.findViewById(com.alibaba.wireless.lst.page.category.R.id.p_cargo_item_title_tv);
      dividerView = view.findViewById(com.alibaba.wireless.lst.page.category.R.id.p_cargo_item_divider);
      errorView = (TextView) view.findViewById(com.alibaba.wireless.lst.page.category.R.id.p_cargo_item_error_tv);
      headerView = (CargoItemHeaderView) view.findViewById(com.alibaba.wireless.lst.page.category.R.id.p_cargo_item_header);
      skuPicker = (SkuNumPicker) view.findViewById(com.alibaba.wireless.lst.page.category.R.id.p_cargo_item_sku_picker);
      specView = (TextView) view.findViewById(com.alibaba.wireless.lst.page.category.R.id.p_cargo_item_spec_tv);
      priceView = (TextView) view.findViewById(com.alibaba.wireless.lst.page.category.R.id.p_cargo_item_price_tv);
      orgPriceView = (TextView) view.findViewById(com.alibaba.wireless.lst.page.category.R.id.p_cargo_item_org_price_tv);

      deleteView = (TextView) view.findViewById(com.alibaba.wireless.lst.page.category.R.id.p_cargo_item_single_delete);

      tagsView = (TagsLayout) view.findViewById(R.id.p_cargo_tags);
      promotionView = (TextView) view.findViewById(R.id.p_cargo_promotion);
      manfanLayout = (LinearLayout) view.findViewById(R.id.p_cargo_manfan_ll);
      backDescView = (TextView) view.findViewById(R.id.p_cargo_back_desc);
      couponLayout = view.findViewById(R.id.p_cargo_coupon_ll);
      couponDescView = (TextView) view.findViewById(R.id.p_cargo_coupon_desc);

      rootLayout = (LinearLayout) view.findViewById(R.id.ll);
      priceLayout = (LinearLayout) view.findViewById(R.id.p_cargo_price_ll);
      stepPriceOneView = (TextView) view.findViewById(R.id.p_cargo_step_price_one);
      stepPriceTwoView = (TextView) view.findViewById(R.id.p_cargo_step_price_two);
      daoshouPriceView = (TextView) view.findViewById(R.id.p_cargo_daoshou_price);
    }

    /**
     * These static accessors simply return the cached subview fields.
     */
    public static TagsLayout getTagsView(ViewHolder holder) {
      return holder.tagsView;
    }

    public static TextView getBackDescView(ViewHolder holder) {
      return holder.backDescView;
    }

    public static TextView getCouponDescView(ViewHolder holder) {
      return holder.couponDescView;
    }

    public static TextView getStepPriceOneView(ViewHolder holder) {
      return holder.stepPriceOneView;
    }

    public static TextView getStepPriceTwoView(ViewHolder holder) {
      return holder.stepPriceTwoView;
    }

    public static TextView getPromotionView(ViewHolder holder) {
      return holder.promotionView;
    }

    public static TextView getDaoshouPriceView(ViewHolder holder) {
      return holder.daoshouPriceView;
    }

    public static LinearLayout getManfanLayout(ViewHolder holder) {
      return holder.manfanLayout;
    }

    public static LinearLayout getPriceLayout(ViewHolder holder) {
      return holder.priceLayout;
    }

    public static TextView getDeleteView(ViewHolder holder) {
      return holder.deleteView;
    }

    public static View getCouponLayout(ViewHolder holder) {
      return holder.couponLayout;
    }

  }

  /**
   * Cancel only dismisses. Delete fires the two tracking calls and publishes (eventType, itemKey)
   * as a KeyValuePair; a subscriber performs the actual removal.
   */
  public final void showDeleteDialog(Context context) {
    CommonDialog.Builder builder = new CommonDialog.Builder(context);
    builder.setContent(R.string.cargo_are_you_sure_to_remove_product);
    builder.setCancelable(true);
    builder.setButton1(R.string.cancel, new DialogInterface.OnClickListener() {
      
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.setButton2("删除", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        CartTrack.trackDelete();
        CartTrack.trackOfferDelete();
        EventBus2.globalPublishSubject(KeyValuePair.class)
                .onNext(new KeyValuePair(eventType, itemKey));
      }
    });
    builder.create().show();
  }

  public static void showDeleteDialogFor(CargoItem item, Context context) {
    item.showDeleteDialog(context);
  }

  /**
   * Returns a new list, empty for a null or empty input. Null tags and tags with an empty imageUrl
   * are skipped, and the input order is kept.
   */
  public final List<String> getTagImageUrls(List<OfferCargo.TitleTag> titleTag) {
    List<String> tagImageUrl = new LinkedList<>();
    if (!CollectionUtils.isEmptyCollection(titleTag)) {
      for (OfferCargo.TitleTag tag : titleTag) {
        if (tag != null && !TextUtils.isEmpty(tag.imageUrl)) {
          tagImageUrl.add(tag.imageUrl);
        }
      }
    }
    return tagImageUrl;
  }

  /**
   * Maps the eventId returned by computeResult to toast text; unknown ids return null, so no toast
   * is shown. For example, with minBatch 10 and unitName "件", id 2 gives "最小起批量10件".
   */
  public String getErrorMessage(int eventId) {
    String msg = null;
    switch (eventId) {
      case 4:
        msg = "数量超出库存，已帮您修正";
        break;
      case 1:
        msg = "请选择商品数量";
        break;
      case 3:
        msg = "需按倍数购买，已帮您修正";
        break;
      case 5:
        msg = "超出限购量或活动库存不足";
        break;
      case 2:
        msg = "最小起批量" + minBatch + unitName;
        break;
      case 6:
        msg = "商品已售罄";
        break;
      default:
        break;
    }
    return msg;
  }

  /**
   * Renders the fallback layout in this order: title and image, divider, tags, rebate and coupon
   * sections, error state, spec and price, original price, delivered price, then the picker or
   * delete button, the header and the click handlers. The holder must be this class's ViewHolder.
   */
  @Override
  public void bindFallbackHolder(final FlexibleAdapter adapter, final FlexibleViewHolder vh, int position, List payloads) {
    final ViewHolder holder = (ViewHolder) vh;
    ((LeadingImgTextView) holder.titleView).setTextAndImageUrls(titleText, getTagImageUrls(titleTags));
    if (imageUrl != null) {
      holder.image.setImageUrl(imageUrl);
    }
    int width = 0;
    int dividerVisibility;
    switch (widthType){
      case 0:
        width = 0;
        dividerVisibility = View.INVISIBLE;
        break;
      case 1:
        width = SCREEN_WIDTH_MINUS_40;
        dividerVisibility = View.VISIBLE;
        break;
      case 2:
        width = SCREEN_WIDTH_MINUS_110;
        dividerVisibility = View.VISIBLE;
        break;
      case 3:
        width = SCREEN_WIDTH;
        dividerVisibility = View.VISIBLE;
        break;
      default:
        dividerVisibility = View.VISIBLE;
        width =0;
    }
    // The cast requires the divider's parent to be a RelativeLayout in this layout.
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.dividerView.getLayoutParams();
    params.width = width;
    holder.dividerView.setLayoutParams(params);
    holder.dividerView.setVisibility(dividerVisibility);
    if (CollectionUtils.isEmptyCollection(tagsList)) {
      ViewHolder.getTagsView(holder).setVisibility(View.GONE);
    } else {
      ViewHolder.getTagsView(holder).setVisibility(View.VISIBLE);
      // Lowercases each tag's uitype in place, changing the shared tag objects; every tag must
      // have a non-null uitype or this throws.
      for (Offer.NewTagsList tagsList : tagsList) {
        tagsList.uitype = tagsList.uitype.toLowerCase();
      }
      ViewHolder.getTagsView(holder).bind(tagsList);
    }
    if (TextUtils.isEmpty(backDesc)) {
      ViewHolder.getManfanLayout(holder).setVisibility(View.GONE);
    } else {
      ViewHolder.getManfanLayout(holder).setVisibility(View.VISIBLE);
      ViewHolder.getBackDescView(holder).setText(backDesc);
      // An exposure hit is sent on every bind that shows the rebate section, so rebinding the same
      // row sends it again.
      PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit("Page_LST_ShoppingCart");
      hitBuilder.setControlName("Page_LST_ShoppingCart_SPYHQBG");
      hitBuilder.putProperty("spm-cnt","a26eq.8275594.SPYHQBG.1");
      hitBuilder.send2();
    }

    if(TextUtils.isEmpty(couponDesc)){
      ViewHolder.getCouponLayout(holder).setVisibility(View.GONE);
    }else{
      ViewHolder.getCouponLayout(holder).setVisibility(View.VISIBLE);
      ViewHolder.getCouponDescView(holder).setText(couponDesc);
      PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit("Page_LST_ShoppingCart");
      hitBuilder.setControlName("Page_LST_ShoppingCart_SPMFBG");
      hitBuilder.setSpm("a26eq.8275594.SPMFBG.1");
      hitBuilder.putProperty("spm-cnt", "a26eq.8275594.SPMFBG.1");
      hitBuilder.send2();
    }

    // The branches are checked in order: an error with text, then an error on an unavailable item,
    // then an unavailable item, then the normal state. An item with hasError and a non-null
    // errorText never reaches the unavailable branches.
    if (hasError && errorText != null) {
      if (!errorText.isEmpty()) {
        holder.errorView.setVisibility(View.VISIBLE);
        holder.errorView.setText(errorText);
      } else {
        holder.errorView.setText(null);
        holder.errorView.setVisibility(View.INVISIBLE);
      }
      if (highlighted) {
        holder.itemView.setBackgroundDrawable(ViewUtils2.getDrawableById(R.drawable.cargo_item_bg));
        holder.errorView.setTextColor(0xFFD97621);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(ScreenUtil2.dpToPx(2));
        drawable.setStroke(1, 0xFFD3D3D3);
        holder.skuPicker.setBackgroundDrawable(drawable);
      } else {
        holder.itemView.setBackgroundColor(ViewUtils2.getColorById(R.color.header_hl_bg));

        holder.errorView.setTextColor(0xFFFF5000);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(ScreenUtil2.dpToPx(2));
        drawable.setColor(Color.WHITE);
        drawable.setStroke(1, 0xFFD3D3D3);
        holder.skuPicker.setBackgroundDrawable(drawable);
      }
    } else if (hasError && unavailable) {
      if (unavailableText != null) {
        holder.errorView.setVisibility(View.VISIBLE);
        holder.errorView.setTextColor(0xFFFF5000);
        holder.errorView.setText(unavailableText);
      } else {
        holder.errorView.setText(null);
        holder.errorView.setVisibility(View.INVISIBLE);
      }
      holder.itemView.setBackgroundColor(ViewUtils2.getColorById(R.color.header_hl_bg));
    } else if (unavailable) {
      if (unavailableText != null) {
        holder.errorView.setVisibility(View.VISIBLE);
        holder.errorView.setTextColor(0xFFFF5000);
        holder.errorView.setText(unavailableText);
      } else {
        holder.errorView.setText(null);
        holder.errorView.setVisibility(View.INVISIBLE);
      }
      holder.itemView.setBackgroundColor(0xFFEDF5FA);
    } else {
      holder.errorView.setText(null);
      holder.errorView.setVisibility(View.INVISIBLE);
      holder.itemView.setBackgroundDrawable(ViewUtils2.getDrawableById(R.drawable.cargo_item_bg));
    }

    holder.specView.setText(specText);
    // A max height of 0 collapses an empty spec line while leaving it visible; the else branch
    // lifts the limit again for recycled views.
    if (TextUtils.isEmpty(specText)) {
      holder.specView.setMaxHeight(0);
    } else {
      holder.specView.setMaxHeight(Integer.MAX_VALUE);
    }
    // Shows the plain price layout only when neither step price text is present; otherwise the
    // price layout is hidden and each non-empty step price view is shown.
    if (TextUtils.isEmpty(stepPriceOneText) && TextUtils.isEmpty(stepPriceTwoText)) {
      ViewHolder.getPriceLayout(holder).setVisibility(View.VISIBLE);
      holder.priceView.setText(priceText);

      ViewHolder.getStepPriceOneView(holder).setVisibility(View.GONE);
      ViewHolder.getStepPriceTwoView(holder).setVisibility(View.GONE);
    } else if (!TextUtils.isEmpty(stepPriceOneText) && TextUtils.isEmpty(stepPriceTwoText)) {
      ViewHolder.getPriceLayout(holder).setVisibility(View.GONE);

      ViewHolder.getStepPriceOneView(holder).setVisibility(View.VISIBLE);
      ViewHolder.getStepPriceTwoView(holder).setVisibility(View.GONE);
      ViewHolder.getStepPriceOneView(holder).setText(stepPriceOneText);
    } else if (TextUtils.isEmpty(stepPriceOneText) && !TextUtils.isEmpty(stepPriceTwoText)) {
      ViewHolder.getPriceLayout(holder).setVisibility(View.GONE);

      ViewHolder.getStepPriceOneView(holder).setVisibility(View.GONE);
      ViewHolder.getStepPriceTwoView(holder).setVisibility(View.VISIBLE);
      ViewHolder.getStepPriceTwoView(holder).setText(stepPriceTwoText);
    } else if (!TextUtils.isEmpty(stepPriceOneText) && !TextUtils.isEmpty(stepPriceTwoText)) {
      ViewHolder.getPriceLayout(holder).setVisibility(View.GONE);

      ViewHolder.getStepPriceOneView(holder).setVisibility(View.VISIBLE);
      ViewHolder.getStepPriceTwoView(holder).setVisibility(View.VISIBLE);
      ViewHolder.getStepPriceOneView(holder).setText(stepPriceOneText);
      ViewHolder.getStepPriceTwoView(holder).setText(stepPriceTwoText);
    }
    // When an original price is present, it is given strikethrough and set, but its view stays
    // GONE; only the promotion view is shown.
    if (ViewUtils2.isNotEmpty(originalPrice)) {
      holder.orgPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
      holder.orgPriceView.setText(originalPrice);
      holder.orgPriceView.setVisibility(View.GONE);
      ViewHolder.getPromotionView(holder).setVisibility(View.VISIBLE);
    } else {
      holder.orgPriceView.setText(null);
      holder.orgPriceView.setVisibility(View.GONE);
      ViewHolder.getPromotionView(holder).setVisibility(View.GONE);

    }
    // The delivered price appears only on rows with hasError, and then the main price turns grey;
    // otherwise the main price is coloured #FF5000.
    if (!TextUtils.isEmpty(daoshouPriceText) && hasError) {
      ViewHolder.getDaoshouPriceView(holder).setText(daoshouPriceText);
      ViewHolder.getDaoshouPriceView(holder).setVisibility(View.VISIBLE);
      holder.priceView.setTextColor(Color.parseColor("#333333"));
    } else {
      ViewHolder.getDaoshouPriceView(holder).setText("");
      ViewHolder.getDaoshouPriceView(holder).setVisibility(View.GONE);
      holder.priceView.setTextColor(Color.parseColor("#FF5000"));
    }
    // priceMode 0 gives flag 4 and priceMode 2 gives flag 3; any other mode gives flag 2.
    int priceFlag = priceMode != 2 ? 2 : 3;
    priceFlag = priceMode == 0 ?
            4
            : priceFlag;


    // Same rule as getSelectedState: hasError for normal items, selected for status-1 items.
    boolean finalSelected = hasError;

    if (this.status == 1) { // 失效
      finalSelected = selected;

      ViewHolder.getDeleteView(holder).setVisibility(View.VISIBLE);
      holder.skuPicker.setVisibility(View.GONE);

      ViewHolder.getDeleteView(holder).setOnClickListener(this);
    } else { // 未失效
      ViewHolder.getDeleteView(holder).setVisibility(View.GONE);
      holder.skuPicker.setVisibility(View.VISIBLE);

      if (numPickerHandler == null) {
        numPickerHandler = new CargoNumPickerHandler();
      }
      numPickerHandler.bind(holder.skuPicker, this, unitStep, limitQuantity, pickerStep, stock, purchaseLimit);
      holder.skuPicker.setOnNumChanged(numPickerHandler);
      // A stored quantity of 0 shows defaultQuantity in the picker instead.
      int newQuantity = getQuantity() == 0 ? defaultQuantity : getQuantity();
      holder.skuPicker.show(newQuantity, 0, pickerStep, false);
    }
    ((View)  holder.skuPicker.getParent()).setOnClickListener(null);

    // The title's parent acts as the detail entry; the spm tag set here is what onClick reads
    // before tracking.
    View right = (View)  holder.titleView.getParent();
    right.setTag(R.id.tag_spm, "a26eq.8275594.godetail.1");
    right.setOnClickListener(this);

    // The header receives the selection state as the string "true" or "false", plus the price flag
    // computed above; its callback comes back to onSelect.
    holder.headerView.rendView(2, Boolean.toString(finalSelected),  priceFlag);
    holder.headerView.setOnSelect(this);
    right.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        showDeleteDialog(v.getContext());
        return true;
      }
    });
  }
}
