/*
 * Turns cart data objects into the list items a cart page binds: a company group header with its
 * head activities, activity rows, offer rows with formatted prices, and brief rows. Each build
 * method takes an item that may be null and creates one if so. Otherwise it overwrites fields in
 * place, so a field it sets only under a condition can keep a value from an earlier build.
 * buildGroupHeader settles the header's error tip first, then hands the header to
 * buildHeadActivities, which copies those tip fields into every head activity. buildCargoItem
 * formats the main and original prices, then calls applyBuyPrice, which calls applyStepPrices with
 * a color chosen from the item's hasError flag.
 */
package cargo.page;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;

import app.cart.track.ViewUtils2;
import app.sku.view.StyledTextBuilder;
import app.util3.AppContext;
import app.util2.CollectionUtils;
import app.util3.ScreenUtil2;
import app.util3.SpannableBuilder;

import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.newcargo.data.Activity;
import com.alibaba.wireless.lst.page.newcargo.data.Company;
import com.alibaba.wireless.lst.page.newcargo.data.CompanyCargoGroup;
import com.alibaba.wireless.lst.page.newcargo.data.HeadActivity;
import com.alibaba.wireless.lst.page.newcargo.data.OfferCargo;
import com.alibaba.wireless.lst.page.newcargo.data.StepPrice;
import com.alibaba.wireless.lst.page.newcargo.items.CargoDxBriefItem;
import com.alibaba.wireless.lst.page.newcargo.items.CargoGroupActivityItem;
import com.alibaba.wireless.lst.page.newcargo.items.CargoGroupHeaderItem;
import com.alibaba.wireless.lst.page.newcargo.items.CargoItem;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class CargoItemBuilder {
    static {
        new ColorSpanProvider();
        new ColorSpanProvider();
    }

    /**
     * Span source that styles text with the textColor field and a 12dp absolute size; getSpans
     * builds new span objects on every call, so each caller gets its own instances.
     */
    public static class ColorSpanProvider implements ViewUtils2.SpanSource {
        public int textColor = -13421773;

        @Override
        public List getSpans() {
            return Arrays.asList(new CharacterStyle[]{new ForegroundColorSpan(this.textColor), new AbsoluteSizeSpan(ScreenUtil2.dpToPx(12))});
        }
    }

    /**
     * Requires a non-null group whose company is non-null, because the company name is read first.
     */
    public static CargoGroupHeaderItem buildGroupHeader(CargoGroupHeaderItem item, CompanyCargoGroup group) {
        String companyName = group.company.getName();
        String groupKey = group.getId();
        if (item == null) {
            item = new CargoGroupHeaderItem();
            // selected starts false only for new items; a reused header keeps its selection.
            item.selected = false;
        }
        item.groupKey = groupKey;
        item.companyId = companyName;
        item.extra = group.getUserId();
        item.company = group.company;
        item.error = group.error;
        // hasCoupon is a string flag: "true" sets the coupon owner and, when the tip is non-empty,
        // replaces the tip; "false" clears both; any other value, including null, leaves both as
        // they were.
        if ("true".equals(group.company.getHasCoupon())) {
            item.companyUserId = group.company.getUserId();
            if (!TextUtils.isEmpty(group.company.getCouponTip())) {
                item.couponTip = group.company.getCouponTip();
            }
        } else if ("false".equals(group.company.getHasCoupon())) {
            item.companyUserId = null;
            item.couponTip = null;
        }
        SpannableStringBuilder companyNameBuilder = new StyledTextBuilder();
        if (companyName != null) {
            companyNameBuilder.append(companyName);
            // The literal {lst_arrow_right} text follows the name only when the shop URL is
            // non-empty; a null name leaves the builder empty.
            if (!TextUtils.isEmpty(group.company.getShopUrl())) {
                companyNameBuilder.append(" ").append("{lst_arrow_right}");
            }
        }
        item.companyUrl = group.company.getShopUrl();
        String str = null;
        com.alibaba.wireless.lst.page.newcargo.data.Error error = group.error;
        // hashSalt 3 marks an error tip and 2 marks none; secondaryText carries the error code and
        // title the message.
        if (error != null) {
            str = error.message;
            item.hashSalt = 3;
            item.secondaryText = error.code;
            item.title = str;
        } else {
            item.hashSalt = 2;
            item.secondaryText = "";
            item.title = null;
        }
        // Without a group error, the first activity carrying an error sets the tip
        if (TextUtils.isEmpty(item.secondaryText) && group.company != null) {
            Activity err = findErrorActivity(group.company.getActivities());
            if (err != null) {
                item.hashSalt = 3;
                item.secondaryText = err.getError().code;
                item.title = err.getError().message;
            } else {
                item.hashSalt = 2;
                item.secondaryText = "";
                item.title = null;
            }
        }
        if (group.company.getActivities() == null || group.company.getActivities().isEmpty()) {
            item.headActivities = new LinkedList();
        } else {
            // The activities are copied into a new list and passed together with the header after
            // its tip fields are settled, so each head activity records the final code and level;
            // its status is read before the fallback below restores the group message.
            item.headActivities = buildHeadActivities(new LinkedList<>(group.company.getActivities()), item, group);
        }
        item.companyName = companyNameBuilder;
        // Example: a group error with message "X" and an empty code, plus no erroring activity,
        // leaves title null above; this line sets it back to "X" while hashSalt stays 2.
        if (item.title == null) {
            item.title = str;
        }
        // loaded is reset on every build, reused or not, and visible mirrors the group's
        // aliWarehouse flag.
        item.loaded = false;
        item.visible = group.aliWarehouse;
        return item;
    }

    /**
     * Returns the first non-null activity with an error, or null for a null or empty list or when
     * none has one.
     */
    public static Activity findErrorActivity(List<Activity> activities) {
        if (CollectionUtils.isEmptyCollection((Collection<?>) activities)) {
            return null;
        }
        for (Activity act : activities) {
            if (act != null && act.getError() != null) {
                return act;
            }
        }
        return null;
    }

    /**
     * Makes one HeadActivity per non-null activity, copying the header's title, hashSalt and code
     * as status, tip level and error code; a null or empty list or a null header gives an empty
     * list. group must be non-null, but its company may be null.
     */
    public static List<HeadActivity> buildHeadActivities(List<Activity> activities, CargoGroupHeaderItem headerItem, CompanyCargoGroup group) {
        List<HeadActivity> items = new LinkedList();
        if (!(CollectionUtils.isEmptyCollection((Collection<?>) activities) || headerItem == null)) {
            for (Activity a : activities) {
                if (a != null) {
                    HeadActivity item = new HeadActivity();
                    item.activity = a;
                    item.status = headerItem.title;
                    item.tipLevel = headerItem.hashSalt;
                    item.aliWarehouse = group.aliWarehouse;
                    if (group.company != null) {
                        item.groupName = group.company.getName();
                    }
                    item.errorCode = headerItem.secondaryText;
                    items.add(item);
                    // Every entry shares the same result list
                    item.activityItems = items;
                }
            }
        }
        return items;
    }

    public static CargoGroupActivityItem buildActivityItem(CargoGroupActivityItem item, String trackName, Activity activity) {
        // A null activity returns the given item untouched, which may itself be null.
        if (activity == null) {
            return item;
        }
        if (item == null) {
            item = new CargoGroupActivityItem();
            item.selected = false;
        }
        item.activity = activity;
        item.activityId = activity.getId();
        item.tagText = activity.getTag();
        if (activity.getDesc() != null) {
            // title is rebuilt from the description's format and params, and subtitle below reuses
            // the same object.
            item.title = ViewUtils2.buildHighlightText(activity.getDesc().format, activity.getDesc().params, true);
        } else {
            item.title = null;
        }
        if (activity.getCoudan() != null) {
            item.linkUrl = activity.getCoudan().mobileUrl;
        } else {
            item.linkUrl = null;
        }
        item.activityId = activity.getId();
        item.trackName = trackName;
        item.gifts = activity.getGiftOffers();
        item.subtitle = item.title;
        item.tagImageUrl = activity.getIconImgUrl();
        // Unlike linkUrl, linkText is written only when a coudan exists, so without one a reused
        // item keeps its earlier text.
        if (activity.getCoudan() != null) {
            item.linkText = activity.getCoudan().urlText;
        }
        item.trackParam = activity.getScene();
        return item;
    }

    /**
     * isInnerItem skips position, count, the hasError flag and the final setQuantity, so for inner
     * items those keep whatever the item already held; offerCargo must be non-null.
     */
    public static CargoItem buildCargoItem(CargoItem item, String trackName, OfferCargo offerCargo, boolean isInnerItem, int quantity, int positionIndex) {
        String tradeUnit;
        String errorMesage = null;
        String errorCode = null;
        if (item == null) {
            item = new CargoItem(trackName, offerCargo.getCartId(), positionIndex, quantity);
        }
        if (!isInnerItem) {
            item.positionIndex = positionIndex;
            item.count = quantity;
        }
        item.titleTags = offerCargo.getTitleTags();
        if (offerCargo.getUnit() != null) {
            tradeUnit = offerCargo.getUnit();
        } else {
            tradeUnit = "件";
        }
        // A message from the error object wins; the offer's plain message is used only when there
        // is none, and then it marks the row highlighted.
        if (offerCargo.getError() != null) {
            errorMesage = offerCargo.getError().getString("message");
            errorCode = offerCargo.getError().getString("code");
        }
        item.highlighted = false;
        item.extraInfo = errorCode;
        CharSequence errorText = errorMesage;
        if (errorText == null && !TextUtils.isEmpty(offerCargo.getMessage())) {
            errorText = offerCargo.getMessage();
            item.highlighted = true;
        }
        item.backDesc = offerCargo.getManFanDesc();
        item.couponDesc = offerCargo.getCouponDesc();
        item.tagsList = offerCargo.getContentTags();
        item.offerId = offerCargo.getOfferId();
        item.limitQuantity = offerCargo.getTradableQuantity();
        item.minBatch = offerCargo.getMinOrderQuantity();
        item.pickerStep = offerCargo.getMinOrderQuantity();
        item.titleText = offerCargo.getTitle();
        item.imageUrl = ViewUtils2.fixImageUrl(offerCargo.getImageUrl());
        item.remark = offerCargo.getSpecId();
        if (!isInnerItem) {
            item.hasError = offerCargo.isChecked();
        }
        if (errorText == null) {
            item.errorText = null;
        } else {
            item.errorText = errorText.toString();
        }
        item.unitName = tradeUnit;
        item.defaultQuantity = offerCargo.getQuantity();
        // A zero min order rate leaves unitStep as it was.
        if (offerCargo.getMinOrderRate() != 0) {
            item.unitStep = offerCargo.getMinOrderRate();
        }
        // stock is set only for a limited offer with a positive limit count.
        if (offerCargo.getLimited() != null && offerCargo.getLimited().booleanValue() && offerCargo.getLimitCount() > 0) {
            item.stock = offerCargo.getLimitCount();
        }
        // Example: limited with limitCount 5 and tradable 20 gives purchaseLimit 5; not limited,
        // or a null flag, gives 20.
        if (offerCargo.getLimited() == null || !offerCargo.getLimited().booleanValue()) {
            item.purchaseLimit = offerCargo.getTradableQuantity();
        } else {
            item.purchaseLimit = Math.min(offerCargo.getLimitCount(), offerCargo.getTradableQuantity());
        }
        // A stale originalPrice from a reused item is cleared first.
        item.originalPrice = null;
        // Example: discount 8.5 and price 10 gives "¥8.5" with original "¥10"; a discount equal to
        // the price shows no original.
        if (offerCargo.getDiscountPrice() != null) {
            item.priceText = "¥" + offerCargo.getDiscountPrice();
            if (offerCargo.getPrice() != null && offerCargo.getDiscountPrice().compareTo(offerCargo.getPrice()) < 0) {
                // The crossed-out original price appears only when the discount is strictly lower.
                item.originalPrice = "¥" + offerCargo.getPrice();
            }
        } else {
            item.priceText = "¥" + offerCargo.getPrice();
            item.originalPrice = null;
        }
        if (item.priceText != null) {
            SpannableStringBuilder priceBuilder = new StyledTextBuilder();
            priceBuilder.append(item.priceText);
            // unitStart marks where the price ends, so only the "/unit" suffix gets styled; for
            // "¥8.5" with unit 件 the styled suffix is "/件".
            int unitStart = priceBuilder.length();
            priceBuilder.append("/" + tradeUnit);
            // The "/unit" suffix is drawn at 12dp in 0xFF999999.
            priceBuilder.setSpan(new AbsoluteSizeSpan(12, true), unitStart, priceBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceBuilder.setSpan(new ForegroundColorSpan(-6710887), unitStart, priceBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            item.priceText = priceBuilder;
        }
        // Runs after hasError is set, since the step price color depends on it.
        applyBuyPrice(item, offerCargo, offerCargo.getStepPrices());
        item.offerCargo = offerCargo;
        if (!isInnerItem) {
            item.setQuantity(offerCargo.getQuantity());
        }
        return item;
    }

    /**
     * Renders the step prices and the buy price line; with an empty buy price only the step prices
     * are filled and daoshouPriceText becomes an empty string.
     */
    public static void applyBuyPrice(CargoItem item, OfferCargo offerCargo, List<StepPrice> stepPrices) {
        // Step prices turn dark grey when a checked item shows a buy price, red otherwise
        int i = -45056;
        if (item.hasError && !TextUtils.isEmpty(offerCargo.getBuyPrice())) {
            i = -13421773;
        }
        applyStepPrices(item, stepPrices, i);
        if (TextUtils.isEmpty(offerCargo.getBuyPrice())) {
            item.daoshouPriceText = "";
            return;
        }
        // The line joins three separately styled segments: the label, the ¥-prefixed buy price and
        // the "/unit" suffix.
        SpannableBuilder spannableBuilder = new SpannableBuilder();
        // The unit falls back to "件" when getUnit is null.
        spannableBuilder.append("到手价约", new TextAppearanceSpan(AppContext.getApplication(), R.style.Text12_Color3));
        spannableBuilder.append("¥" + offerCargo.getBuyPrice(), new TextAppearanceSpan(AppContext.getApplication(), R.style.Text16_LstRed));
        spannableBuilder.append("/" + (offerCargo.getUnit() != null ? offerCargo.getUnit() : "件"), new TextAppearanceSpan(AppContext.getApplication(), R.style.Text12_Color9));
        item.daoshouPriceText = spannableBuilder.build();
    }

    /**
     * Both slots are cleared first so a reused item keeps no stale step prices. Entries that are
     * null or have a null price are skipped but still use up their index, so a null first entry
     * leaves slot one empty and the second entry fills slot two.
     */
    public static void applyStepPrices(CargoItem item, List<StepPrice> stepPrices, int color) {
        item.stepPriceOneText = null;
        item.stepPriceTwoText = null;
        if (stepPrices != null && CollectionUtils.sizeOf(stepPrices) > 0) {
            for (int i = 0; i < stepPrices.size(); i++) {
                StepPrice stepPrice = stepPrices.get(i);
                if (!(stepPrice == null || stepPrice.price == null)) {
                    SpannableStringBuilder priceBuilder = new StyledTextBuilder();
                    priceBuilder.append(stepPrice.priceDesc);
                    // The size and color spans cover only "¥" and the price; the description
                    // before and the "/unit" after stay unstyled. Example: price 9.5 with unit 件
                    // appends "¥9.5/件" after the description, styling "¥9.5".
                    int unitStart = priceBuilder.length();
                    priceBuilder.append("¥");
                    priceBuilder.append(ViewUtils2.toPlainString(stepPrice.price));
                    priceBuilder.setSpan(new AbsoluteSizeSpan(16, true), unitStart, priceBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    priceBuilder.setSpan(new ForegroundColorSpan(color), unitStart, priceBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    priceBuilder.append("/" + stepPrice.unit);
                    // Only the first two step prices are shown
                    if (i == 0) {
                        item.stepPriceOneText = priceBuilder;
                    } else if (i == 1) {
                        item.stepPriceTwoText = priceBuilder;
                    }
                }
            }
        }
    }

    /**
     * Fills a brief row from the given values, always resetting style to 0 and clickable to false.
     * It also writes the offer index as a string under "row" into offerCargo itself, so offerCargo
     * must be non-null and the change is seen by every other holder of that object.
     */
    public static CargoDxBriefItem buildDxBriefItem(CargoDxBriefItem item, String offerKey, long offerId, String imageUrl, String title, String spec, String status, String tag, OfferCargo offerCargo, int offerIndex) {
        if (item == null) {
            item = new CargoDxBriefItem();
        }
        item.key = offerKey;
        item.spec = spec;
        item.style = 0;
        item.status = status;
        item.offerId = offerId;
        item.imageUrl = imageUrl;
        item.tag = tag;
        item.title = title;
        item.clickable = false;
        item.offerCargo = offerCargo;
        offerCargo.put("row", String.valueOf(offerIndex));
        return item;
    }
}
