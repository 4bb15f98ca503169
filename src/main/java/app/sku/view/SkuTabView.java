/*
 * Builds a scrollable list of buyable SKU rows for one spec tab, where each row shows title,
 * stock, tier prices, feature attributes, a quantity picker and a price that switches between a
 * discounted and a regular figure. An instance is configured through create, and getView then
 * inflates the rows once and returns that same root on later calls. Price text is written through
 * shared fields (priceView, promotionView, morePriceView, optState), which updateRowPrice repoints
 * at one row's views before calling updatePrice. Event-bus subscriptions that refresh prices are
 * stored as factories while rows are built, subscribed when the root attaches to a window and
 * cleared when it detaches.
 */
package app.sku.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.lst.business.pojo.Feature;
import com.alibaba.lst.business.pojo.FeatureGroup;
import com.alibaba.lst.business.pojo.GearPrice;
import com.alibaba.lst.business.sku.Sku;
import com.alibaba.lst.business.sku.SkuOptState;
import com.alibaba.lst.business.sku.Spec;
import com.alibaba.lst.business.sku.SpecValue;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.widget.SkuNumPicker;
import com.alibaba.wireless.widget.view.LstPriceTextView;
import com.taobao.tao.log.TLog;

import app.util2.CollectionUtils;
import app.event2.EventBus2;
import app.rx.DefaultErrorSubscriber;
import app.cart.track.ViewUtils2;
import app.trade.skunum.SkuNumAdjuster;
import app.util3.AppContext;
import app.util3.SpannableBuilder;
import app.ui.ViewRecycler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Subscription;
import rx.functions.Func0;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class SkuTabView {

  /**
   * Inflated ScrollView, built once in buildView and handed back again by every later getView
   * call.
   */
  private ViewGroup rootView;
  /**
   * Skus keyed by spec path, such as "red/" or "L/red/", matching what buildSpecPath produces.
   */
  private Map<String, Sku> skuMap;
  /**
   * Prefix of the keys in skuMap; null or empty means the spec values form the whole key.
   */
  private String specPath = "";
  private Spec spec;
  /**
   * Supplies the per-row item state; buildView dereferences it for every row, so create must be
   * given a non-null one.
   */
  private SkuOptState.OfferOptState optStateFactory = null;
  /**
   * State of the row whose views the shared price fields currently point to; updatePrice reads its
   * num to pick the discount price.
   */
  private SkuOptState.SkuItemOptState optState;

  /**
   * These point at the most recently built or refreshed row, not at a fixed one; updateRowPrice
   * reassigns them before every refresh.
   */
  private TextView priceView;
  private View promotionView;
  private ViewGroup moreGroup;
  private TextView lessView;
  private TextView morePriceView;

  /**
   * Count threshold: gear mode shows it as the "less than" condition, and when not limited a count
   * at or below it keeps the discount price.
   */
  private int minCount;
  /**
   * When true, minCount goes to SkuNumAdjuster as the minimum order and the discount price stays
   * on whatever the count.
   */
  private boolean limited;
  private int maxCount;
  private String category;
  private boolean gearMode;
  /**
   * Shared by every row's SkuNumAdjuster.
   */
  private PublishSubject<SkuOptState.SkuItemOptState> numSubject;
  private long itemId;
  /**
   * Holds live subscriptions only while the root is attached; it is cleared rather than
   * unsubscribed so it can be filled again.
   */
  private rx.subscriptions.CompositeSubscription subscriptions = new CompositeSubscription();
  /**
   * Subscription factories added while rows are built; all of them are called again on each
   * attach.
   */
  private final List<Func0<Subscription>> subscribers = new ArrayList<>();

  public SkuTabView() {

  }

  public View getView(Activity activity) {
    return buildView(activity);
  }

  /**
   * A cached root is first removed from its old parent, because a view can have only one parent
   * and the caller will add it again.
   */
  private View buildView(Activity activity) {
    if (rootView != null) {
      ViewGroup parent = (ViewGroup) rootView.getParent();
      if (parent != null) {
        parent.removeView(rootView);
      }
      return rootView;
    }

    final ScrollView rootView = (ScrollView) LayoutInflater.from(activity).inflate(R.layout.p_sku_dialog_sku_tab_lo, null);
    this.rootView = rootView;

    rootView.setFocusableInTouchMode(true);
    rootView.setFocusable(true);
    // Any touch in the scroll area hides the soft keyboard, for example after typing a count;
    // returning false still lets the ScrollView scroll.
    rootView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        ViewUtils2.hideKeyboard(rootView);
        return false;
      }
    });
    rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    // The ScrollView takes a single child, so rows go into this vertical container, with dividers
    // drawn between rows only.
    LinearLayout linearLayout = new LinearLayout(activity);
    linearLayout.setOrientation(LinearLayout.VERTICAL);
    linearLayout.setDividerDrawable(rootView.getResources().getDrawable(R.drawable.divider));
    linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT));

    // 没有spec时
    if (spec == null && skuMap.size() == 1) {
      // With no spec and exactly one sku, that sku gets one row whose item state is obtained with
      // all-null keys.
      Sku sku = skuMap.values().iterator().next();
      View item = createSkuItemView(linearLayout, sku, optState = optStateFactory.obtainItemState(null, null, null, null));
      linearLayout.addView(item);
    }

    // specId: 多个sku时
    if (skuMap != null && spec != null) {

      // Rows follow spec.value order; a value with no sku under its path gets no row, and optState
      // ends as the last built row's state.
      for (SpecValue specValue : spec.value) {
        String specPath = buildSpecPath(specValue);
        Sku sku = skuMap.get(specPath);
        if (sku == null) {
          continue;
        }
        View item = createSkuItemView(linearLayout, sku,
            optState = optStateFactory.obtainItemState(sku.specId, this.specPath, sku.name, sku));
        linearLayout.addView(item);
      }
    }

    rootView.addView(linearLayout);

    rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {
        // Each attach calls every factory, so a root that is detached and reattached subscribes
        // again.
        for (Func0<Subscription> subscriber : subscribers) {
          subscriptions.add(subscriber.call());
        }
      }

      @Override
      public void onViewDetachedFromWindow(View v) {
        // Subscriptions are released once the root leaves the window. The composite is only
        // cleared, so they are made again when the root is attached once more.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
          subscriptions.clear();
        }
      }
    });

    return rootView;
  }

  /**
   * Builds the skuMap key: with specPath "" and value "red" the key is "red/", and with specPath
   * "L" it is "L/red/".
   */
  private String buildSpecPath(SpecValue specValue) {
    if (specPath == null || specPath.isEmpty()) {
      return specValue.name + "/";
    }
    return specPath + "/" + specValue.name + "/";
  }

  /**
   * Inflates and fills one row, leaving the shared price fields pointing at its views.
   */
  private View createSkuItemView(ViewGroup rootView, final Sku sku, SkuOptState.SkuItemOptState skuOptState) {
    final ViewGroup v = (ViewGroup) LayoutInflater.from(rootView.getContext()).inflate(R.layout.p_sku_dialog_sku_tab_frag_lo, rootView, false);
    TextView titleView = (TextView) v.findViewById(R.id.p_sku_dialog_sku_tab_item_title);
    TextView stockView = (TextView) v.findViewById(R.id.p_sku_dialog_sku_tab_item_stock);
    LinearLayout gearPriceLayout = (LinearLayout) v.findViewById(R.id.p_sku_dialog_tab_gear_price);
    View gearPriceDivider = v.findViewById(R.id.p_sku_dialog_tab_gear_divider);
    priceView = (TextView) v.findViewById(R.id.p_sku_dialog_sku_tab_item_price);
    promotionView = v.findViewById(R.id.p_sku_promotion);

    // gear mode
    moreGroup = (ViewGroup) v.findViewById(R.id.p_sku_more_price_group);
    lessView = (TextView) v.findViewById(R.id.p_sku_condition_less);
    morePriceView = (TextView) v.findViewById(R.id.p_sku_price_more);
    // Row-local copies let this row's callbacks refresh its own views even after later rows
    // repoint the shared fields.
    final TextView rowPriceView = priceView;
    final View rowPromotionView = promotionView;
    final TextView rowMorePriceView = morePriceView;
    final SkuOptState.SkuItemOptState rowState = skuOptState;

    TextView multipleView = (TextView) v.findViewById(R.id.p_sku_dialog_sku_tab_item_multiple);
    TextView soldOutView = (TextView) v.findViewById(R.id.p_sku_dialog_sku_tab_item_soldout_tv);
    final SkuNumPicker numPickerView = (SkuNumPicker) v.findViewById(R.id.p_sku_dialog_sku_tab_item_num_selector);

    // 阶梯价格
    if (sku.multiGearPriceModelList == null || sku.multiGearPriceModelList.isEmpty()) {
      gearPriceLayout.setVisibility(View.GONE);
      gearPriceDivider.setVisibility(View.GONE);
    } else {
      TLog.logd("Category", "SkuDialog", "has multiGearPriceModelList size = " + sku.multiGearPriceModelList.size() + ", showGearPrice...");
      gearPriceLayout.setVisibility(View.VISIBLE);
      gearPriceDivider.setVisibility(View.VISIBLE);
      fillGearPrices(gearPriceLayout, sku.multiGearPriceModelList, sku.unit);
    }

    final ViewGroup featureLayout = (ViewGroup) v.findViewById(R.id.p_sku_dialog_tab_item_feature);
    View featureDivider = v.findViewById(R.id.p_sku_dialog_tab_item_feature_divider);
    //特征属性
    if (CollectionUtils.isEmptyCollection(sku.productAttrs)) {
      featureLayout.setVisibility(View.GONE);
      featureDivider.setVisibility(View.GONE);
    } else {
      featureLayout.setVisibility(View.VISIBLE);
      featureDivider.setVisibility(View.VISIBLE);
      // Fills featureLayout with one PreferenceHolder per FeatureGroup; toFeatureGroups puts two
      // attributes on each line.
      ViewRecycler<PreferenceHolder, FeatureGroup> viewRecycler = new ViewRecycler<>(featureLayout);
      viewRecycler.updateItems(new Func0<PreferenceHolder>() {
        @Override
        public PreferenceHolder call() {
          return createPreferenceHolder();
        }
      }, toFeatureGroups(sku.productAttrs));
    }

    // A null name is replaced on the Sku object itself, so later readers of sku.name also see "".
    if (sku.name == null) {
      sku.name = "";
    }
    titleView.setText(sku.name);


    moreGroup.setVisibility(gearMode ? View.VISIBLE : View.GONE);
    lessView.setVisibility(gearMode ? View.VISIBLE : View.GONE);
    if (gearMode) {
      // Fills the condition text with the minCount field and the sku's unit.
      lessView.setText(String.format(v.getResources().getString(R.string.add_cart_count_less), minCount, sku.unit));
    }

    // The first render asks for the discount, so a discounted price shows whenever one exists for
    // the row's current count.
    updatePrice(sku, true);
    if (!sku.sellOut) {
      soldOutView.setVisibility(View.GONE);
      // 购买倍数
      int mult = sku.multiple == null ? 0 : ViewUtils2.parseIntOrZero(sku.multiple);
      int max = sku.effectiveStock == null ? 0 : ViewUtils2.parseIntOrZero(sku.effectiveStock);
      // Shadows the field: the picker starts at the state's saved num when positive, otherwise at
      // sku.num, e.g. saved 0 and sku.num "3" gives 3.
      int minCount = skuOptState.num > 0 ? skuOptState.num : ViewUtils2.parseIntOrZero(sku.num);
      // -1 is passed when the tab is not limited.
      int moq = this.limited ? this.minCount : -1;
      final SkuNumAdjuster skuNumAdjuster = new SkuNumAdjuster(numPickerView, itemId, mult, max,
          category, this.maxCount, moq, limited, skuOptState, numSubject);
      skuNumAdjuster.setListener(new SkuNumAdjuster.OnNumChangedListener() {
        @Override
        public void onNumChanged(int num) {
          // Not limited with minCount 10: a count of 8 keeps the discount price and 12 shows the
          // regular price; a limited tab always asks for the discount.
          updateRowPrice(sku, limited || SkuTabView.this.minCount <= 0 || num <= SkuTabView.this.minCount,
              rowPriceView, rowPromotionView, rowMorePriceView, rowState);
        }
      });

      numPickerView.setOnNumChanged(skuNumAdjuster);
      numPickerView.show(minCount, 0, 0, true);

      // With a max count set and a start count of 0, the adjuster's onNumChanged is called once
      // with 0 and 1.
      if (this.hasMaxCount() && minCount == 0) {
        skuNumAdjuster.onNumChanged(0, 1);
      }

      // The multiple label is shown only for multiples above 1.
      if (mult > 1) {
        multipleView.setText(String.format(Locale.CHINA, "%s倍购买", sku.multiple));
      } else {
        multipleView.setVisibility(View.GONE);
      }

      stockView.setText(sku.effectiveStock + sku.unit + "可售");
      RelativeLayout.LayoutParams stockLpms = (RelativeLayout.LayoutParams) stockView.getLayoutParams();
      // Gear mode anchors stock to the bottom left of the picker; otherwise it sits at the top
      // left of the multiple label.
      if (gearMode) {
        stockLpms.addRule(RelativeLayout.LEFT_OF, R.id.p_sku_dialog_sku_tab_item_num_selector);
        stockLpms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      } else {
        stockLpms.addRule(RelativeLayout.LEFT_OF, R.id.p_sku_dialog_sku_tab_item_multiple);
        stockLpms.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      }
      stockView.setLayoutParams(stockLpms);

    } else {
      // Sold-out rows grey the title and replace the picker with the sold-out label.
      titleView.setTextColor(Color.LTGRAY);
      soldOutView.setVisibility(View.VISIBLE);
      numPickerView.setVisibility(View.GONE);

    }

    // Only non-limited tabs with a positive threshold listen for SkuFlagHolder: an enabled,
    // not-visible flag on a sku with a price shows the regular price, and any other event restores
    // the discount.
    if (!limited && this.minCount > 0) {
      final Context context = rootView.getContext();
      subscribers.add(new Func0<Subscription>() {
        @Override
        public Subscription call() {
          return EventBus2.getInstance(context).subscribe3(SkuFlagHolder.class, new DefaultErrorSubscriber<SkuFlagHolder>() {
            @Override
            public void onNext(SkuFlagHolder flagHolder) {
              if (flagHolder.enabled && sku.price != null) {
                if (!flagHolder.visible) {
                  updateRowPrice(sku, false, rowPriceView, rowPromotionView, rowMorePriceView, rowState);
                  return;
                }
              }
              updateRowPrice(sku, true, rowPriceView, rowPromotionView, rowMorePriceView, rowState);
            }
          });
        }
      });

      // Subscribed while the root is attached and released when it detaches.
    }


    TextView
        unitTextView =
        (TextView) v.findViewById(R.id.p_sku_unit);
    // The unit follows the price after a slash, e.g. unit "box" gives "/box".
    unitTextView.setText("/" + sku.unit);

    if (gearMode) {
      TextView
          gearUnitTextView =
          (TextView) v.findViewById(R.id.p_sku_unit_more);
      gearUnitTextView.setText("/" + sku.unit);
    }

    return v;
  }

  /**
   * Renders into whatever views the shared fields point at, so callers set them first through
   * updateRowPrice.
   */
  private void updatePrice(Sku sku, boolean discount) {

    SpannableString skuPrice = new SpannableString("");
    SpannableString discountPrice = new SpannableString("");

    // The count comes from the item state of the row being updated.
    int num = optState == null ? 0 : optState.num;
    // The discount price depends on the count from optState, or 0 without a state.
    BigDecimal discountPriceDecimal = sku.getDiscountPrice(num);

    if (discountPriceDecimal != null) {
      SpannableBuilder builder = new SpannableBuilder();

      String rmb = "¥";
      builder.append(rmb, new TextAppearanceSpan(AppContext.getApplication(), R.style.Text12_LstRed));
      // Both prices render as a small "¥" followed by the number with trailing zeros stripped,
      // e.g. "12.50" becomes "12.5" and "20.00" becomes "20".
      builder.append(discountPriceDecimal.stripTrailingZeros().toPlainString(), new TextAppearanceSpan(AppContext.getApplication(), R.style.Text18_LstRed));

      discountPrice = builder.build();
    }

    if (!TextUtils.isEmpty(sku.price)) {
      SpannableBuilder builder = new SpannableBuilder();

      String rmb = "¥";
      builder.append(rmb, new TextAppearanceSpan(AppContext.getApplication(), R.style.Text12_LstRed));
      builder.append(new BigDecimal(sku.price).stripTrailingZeros().toPlainString(),
          new TextAppearanceSpan(AppContext.getApplication(), R.style.Text18_LstRed));

      skuPrice = builder.build();
    }


    // The discount is used only when asked for and a discounted price was actually built;
    // otherwise the regular price shows.
    boolean hasDiscountPrice = !TextUtils.isEmpty(discountPrice);
    if (discount && hasDiscountPrice) {
      discount = true;
    } else {
      discount = false;
    }
    SpannableString price = discount ? discountPrice : skuPrice;

    // Gear mode shows both prices side by side, discounted in priceView and regular in
    // morePriceView, whatever the discount flag, and hides the promotion badge.
    if (gearMode) {
      promotionView.setVisibility(View.GONE);
      priceView.setText(discountPrice);
      this.morePriceView.setText(skuPrice);
    } else {
      this.promotionView.setVisibility(discount ? View.VISIBLE : View.GONE);
      priceView.setText(price);
    }

    // Sold-out prices are greyed after the text is set.
    if (sku.sellOut) {
      priceView.setTextColor(Color.LTGRAY);
      if (gearMode) {
        morePriceView.setTextColor(Color.LTGRAY);
      }
    }
  }

  /**
   * Pairs attributes two per group: five attributes give three groups, the last with an empty
   * second half, and an empty list gives no groups.
   */
  private List<FeatureGroup> toFeatureGroups(List<Feature> attrs) {
    List<FeatureGroup> featureGroups = new ArrayList<>();

    for (int i = 0; i < attrs.size(); i += 2) {
      int ix2 = i + 1;
      FeatureGroup featureGroup;
      if (ix2 < attrs.size()) {
        featureGroup = new FeatureGroup(attrs.get(i).name, attrs.get(i).value, attrs.get(ix2).name, attrs.get(ix2).value);
      } else {
        featureGroup = new FeatureGroup(attrs.get(i).name, attrs.get(i).value, "", "");
      }

      featureGroups.add(featureGroup);

    }

    return featureGroups;
  }

  private boolean hasMaxCount() {
    return maxCount > 0;
  }

  /**
   * The fields must be repointed before updatePrice runs, or the price would land in whichever row
   * was touched last.
   */
  private void updateRowPrice(Sku sku, boolean discount, TextView rowPriceView, View rowPromotionView,
                              TextView rowMorePriceView, SkuOptState.SkuItemOptState rowState) {
    this.priceView = rowPriceView;
    this.promotionView = rowPromotionView;
    this.morePriceView = rowMorePriceView;
    this.optState = rowState;
    updatePrice(sku, discount);
  }

  /**
   * Stores every argument as given; getView must come after this, since buildView reads skuMap,
   * spec and optStateFactory.
   */
  public static SkuTabView create(long itemId, String category, int maxCount, int minCount,
                                  boolean limited,
                                  boolean gearMode, String specPath, SkuOptState.OfferOptState optStateFactory,
                                  Map<String, Sku> skuMap, Spec spec, PublishSubject<SkuOptState.SkuItemOptState> numSubject) {
    SkuTabView t = new SkuTabView();
    t.skuMap = skuMap;
    t.specPath = specPath;
    t.spec = spec;
    t.optStateFactory = optStateFactory;
    t.numSubject = numSubject;
    t.itemId = itemId;
    t.minCount = minCount;
    t.limited = limited;
    t.gearMode = gearMode;
    t.category = category;
    t.maxCount = maxCount;
    return t;
  }

  private PreferenceHolder createPreferenceHolder() {
    // Inflated against rootView for its layout params without attaching, then given match-width,
    // wrap-height params.
    View v = LayoutInflater.from(rootView.getContext()).inflate(R.layout.p_cargo_preference_item_group, rootView, false);
    v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return new PreferenceHolder(v);
  }

  /**
   * Binds one FeatureGroup to a line of up to two "name: value" pairs.
   */
  public static class PreferenceHolder implements ViewRecycler.RecyclableItem<FeatureGroup> {
    private View itemView;
    TextView nameView;
    TextView valueView;
    TextView name1View;
    TextView value1View;

    public PreferenceHolder(View itemView) {
      this.itemView = itemView;
      nameView = (TextView) itemView.findViewById(R.id.preference_name);
      valueView = (TextView) itemView.findViewById(R.id.preference_value);
      name1View = (TextView) itemView.findViewById(R.id.preference_name_1);
      value1View = (TextView) itemView.findViewById(R.id.preference_value_1);
    }

    @Override
    public void bind(FeatureGroup featureGroup, int index) {
      // The whole line is hidden when the first pair lacks a name or value, even if the second
      // pair is complete.
      if (TextUtils.isEmpty(featureGroup.name) || TextUtils.isEmpty(featureGroup.value)) {
        itemView.setVisibility(View.GONE);
        return;
      }

      if (TextUtils.isEmpty(featureGroup.name) || TextUtils.isEmpty(featureGroup.value)) {
        nameView.setVisibility(View.GONE);
        valueView.setVisibility(View.GONE);
      } else if (nameView != null && valueView != null) {
        nameView.setText(featureGroup.name + ": ");
        valueView.setText(featureGroup.value);
      }

      // The second pair hides on its own, as with the empty second half of an odd final group.
      if (TextUtils.isEmpty(featureGroup.name1) || TextUtils.isEmpty(featureGroup.value1)) {
        name1View.setVisibility(View.GONE);
        value1View.setVisibility(View.GONE);
      } else if (name1View != null && value1View != null) {
        name1View.setText(featureGroup.name1 + ": ");
        value1View.setText(featureGroup.value1);
      }
    }

    @Override
    public View getView() {
      return itemView;
    }
  }

  /**
   * 填充价格阶梯数量
   */
  private void fillGearPrices(LinearLayout priceContainer, List<GearPrice> infos, String unit) {
    // Clears earlier tiers, then inflates one view per tier in list order.
    priceContainer.removeAllViews();
    for (int index = 0; index < infos.size(); index++) {
      GearPrice priceInfo = infos.get(index);
      View view = LayoutInflater.from(priceContainer.getContext()).inflate(R.layout.item_sku_tab_gear_price, priceContainer, false);
      LstPriceTextView priceView = (LstPriceTextView) view.findViewById(R.id.item_sku_gear_price_text);
      TextView amountView = (TextView) view.findViewById(R.id.item_sku_gear_amount_text);
      float defTextSize = 18;
      float decimalSize = 15;
      priceView.setPriceTextWithDot(priceInfo.promotionPrice, defTextSize, decimalSize);
      // A tier with a null or negative countAt ends the loop; its priced view is not added, and
      // neither are later tiers.
      if (priceInfo.countAt == null || priceInfo.countAt < 0) {
        break;
      }
      // Labels a range such as "10~49box", or "≥10box" when nextCountAt is null or negative.
      if (priceInfo.nextCountAt == null || priceInfo.nextCountAt < 0) {
        amountView.setText("≥" + priceInfo.countAt + unit);
      } else {
        amountView.setText(priceInfo.countAt + "~" + priceInfo.nextCountAt + unit);
      }
      // Adding at the loop index keeps tiers in list order, because every earlier tier has already
      // been added.
      priceContainer.addView(view, index);

    }
  }
}
