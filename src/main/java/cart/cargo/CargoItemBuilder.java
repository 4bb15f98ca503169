/*
 * Turns cart data objects into list-row items, filling a passed-in item or creating one when null,
 * so rows can be refreshed in place. buildCargoItem works at offer level and buildSkuCargoItem at
 * SKU level. Both pick a display price, add a grey "/unit" suffix, then call bindStepPrices, which
 * reads the just-set errorShown flag to colour step prices and builds the receipt-price line.
 * buildGroupHeaderItem fills the seller header and coupon text, then wraps the seller's activities
 * through buildHeadActivities, which copies header fields set earlier.
 */
package cart.cargo;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;

import app.common.foundation.ui.AppContextHolder;
import app.cart.track.ViewUtils2;
import app.sku.view.StyledTextBuilder;
import app.util3.ScreenUtil2;
import app.util3.SpannableBuilder;
import app.util2.CollectionUtils;

import com.alibaba.wireless.lst.page.cargo.data.Activity;
import com.alibaba.wireless.lst.page.cargo.data.CompanyCargoGroup;
import com.alibaba.wireless.lst.page.cargo.data.Error;
import com.alibaba.wireless.lst.page.cargo.data.HeadActivity;
import com.alibaba.wireless.lst.page.cargo.data.OfferCargo;
import com.alibaba.wireless.lst.page.cargo.data.SkuCargo;
import com.alibaba.wireless.lst.page.cargo.data.StepPrice;
import com.alibaba.wireless.lst.page.cargo.items.CargoBriefItem;
import com.alibaba.wireless.lst.page.cargo.items.CargoGroupActivityItem;
import com.alibaba.wireless.lst.page.cargo.items.CargoGroupHeaderItem;
import com.alibaba.wireless.lst.page.cargo.items.CargoItem;
import com.alibaba.wireless.lst.page.category.R;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class CargoItemBuilder {
    static {
        new ColorStyleProvider();
        new ColorStyleProvider();
    }

    /**
     * Supplies the span list ViewUtils2 consumes: a colour span from textColor plus an absolute
     * size of 12dp, converted to pixels here because the single-argument AbsoluteSizeSpan
     * constructor takes pixels.
     */
    public static class ColorStyleProvider implements ViewUtils2.SpanSource {
        /**
         * ARGB colour int; bindStepPrices uses the same value for step prices when errorShown is
         * true and buyPrice is non-empty.
         */
        public int textColor = -13421773;

        @Override
        public List getSpans() {
            return Arrays.asList(new CharacterStyle[]{new ForegroundColorSpan(this.textColor), new AbsoluteSizeSpan(ScreenUtil2.dpToPx(12))});
        }
    }

    /**
     * Precondition: offerCargo and skuCargo are non-null. SKU data wins where it exists (image,
     * error, price), while title, tags, unit and minimum batch come from the offer.
     */
    public static CargoItem buildSkuCargoItem(com.alibaba.wireless.lst.page.cargo.items.CargoItem cargoItem, String groupId, OfferCargo offerCargo, SkuCargo skuCargo, boolean keepUserState, int mode) {
        if (cargoItem == null) {
            cargoItem = new com.alibaba.wireless.lst.page.cargo.items.CargoItem(groupId, skuCargo.cartId);
        }
        cargoItem.titleTags = offerCargo.titleTags;
        String imageUrl = offerCargo.offerImage;
        // A null or empty SKU image keeps the offer image.
        if (!(skuCargo.imgUrl == null || skuCargo.imgUrl.isEmpty())) {
            imageUrl = skuCargo.imgUrl;
        }
        Error error = offerCargo.error;
        CharSequence charSequence = null;
        // unavailableText reflects only the offer-level error and is cleared when there is none,
        // so a reused item never keeps an old message.
        if (error != null) {
            cargoItem.unavailableText = error.message;
        } else {
            cargoItem.unavailableText = null;
        }
        // The SKU's own error is read only when the offer has no error; with an offer error,
        // errorText can still come from purchaseMessage below.
        if (offerCargo.error == null) {
            error = skuCargo.error;
            charSequence = error != null ? error.message : null;
        }
        String specText = ViewUtils2.joinValues(skuCargo.propValue);
        String unit = offerCargo.unit != null ? offerCargo.unit : "件";
        cargoItem.highlighted = false;
        // purchaseMessage is a fallback used only when no error message was picked, and it marks
        // the row highlighted; e.g. no errors and purchaseMessage "X" give errorText "X" and
        // highlighted true.
        if (charSequence == null && !TextUtils.isEmpty(skuCargo.purchaseMessage)) {
            charSequence = skuCargo.purchaseMessage;
            cargoItem.highlighted = true;
        }
        cargoItem.stepQty = offerCargo.effectiveStock;
        cargoItem.backDescText = skuCargo.manFanDesc;
        cargoItem.tags = offerCargo.tagsList;
        cargoItem.serialNo = skuCargo.skuId;
        cargoItem.titleText = offerCargo.offerTitle;
        // With keepUserState true, errorShown and selectedQty keep what the reused item holds,
        // while count still follows the server quantity.
        if (!keepUserState) {
            cargoItem.errorShown = offerCargo.checked;
        }
        cargoItem.imageUrl = ViewUtils2.fixImageUrl(imageUrl);
        if (charSequence != null) {
            cargoItem.errorText = charSequence.toString();
        } else {
            cargoItem.errorText = null;
        }
        int moq = offerCargo.moq;
        cargoItem.minBatch = moq;
        cargoItem.remark = skuCargo.specId;
        cargoItem.checkable = true;
        cargoItem.offerId = offerCargo.offerId;
        cargoItem.stockQty = skuCargo.maxQuantity;
        // Example: mode 1 with moq 10 gives maxLimit 10; any other mode gives 1.
        if (mode == 1) {
            cargoItem.maxLimit = moq;
        } else {
            cargoItem.maxLimit = 1;
        }
        cargoItem.unit = unit;
        cargoItem.specText = specText;
        int quantity = skuCargo.quantity;
        cargoItem.count = quantity;
        if (!keepUserState) {
            cargoItem.selectedQty = quantity;
        }
        cargoItem.step = skuCargo.multiple;
        // Price choice runs from discount, to preview, to list price. An originalPrice line is
        // added only when the list price is strictly higher. A stale originalPrice from a reused
        // item is cleared first.
        cargoItem.originalPrice = null;
        if (skuCargo.discountPrice != null) {
            cargoItem.priceText = "¥" + ViewUtils2.toPlainString(skuCargo.discountPrice);
            // Example: discountPrice 8 and price 10 give priceText "¥8" and originalPrice "¥10";
            // discountPrice 10 and price 10 give no originalPrice.
            if (!(skuCargo.price == null || skuCargo.discountPrice.compareTo(skuCargo.price) >= 0)) {
                cargoItem.originalPrice = "¥" + ViewUtils2.toPlainString(skuCargo.price);
            }
        } else if (skuCargo.previewPrice != null) {
            cargoItem.priceText = "¥" + ViewUtils2.toPlainString(skuCargo.previewPrice);
            if (!(skuCargo.price == null || skuCargo.previewPrice.compareTo(skuCargo.price) >= 0)) {
                cargoItem.originalPrice = "¥" + ViewUtils2.toPlainString(skuCargo.price);
            }
        } else {
            cargoItem.priceText = "¥" + ViewUtils2.toPlainString(skuCargo.price);
            cargoItem.originalPrice = null;
        }
        if (cargoItem.priceText != null) {
            SpannableStringBuilder styledTextBuilder = new StyledTextBuilder();
            styledTextBuilder.append(cargoItem.priceText);
            // length marks where the suffix starts, so the spans cover only "/unit" and leave the
            // price in default style.
            int length = styledTextBuilder.length();
            styledTextBuilder.append("/" + unit);
            // The "/unit" suffix, for example "/件" after "¥9.9", is styled 12dp and colour
            // -6710887 (0xFF999999).
            styledTextBuilder.setSpan(new AbsoluteSizeSpan(12, true), length, styledTextBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledTextBuilder.setSpan(new ForegroundColorSpan(-6710887), length, styledTextBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cargoItem.priceText = styledTextBuilder;
        }
        // Runs last because bindStepPrices reads errorShown, which is set above unless
        // keepUserState preserved it.
        bindStepPrices(cargoItem, offerCargo, skuCargo.stepPrices);
        return cargoItem;
    }

    /**
     * Precondition: companyCargoGroup and its company are non-null, since company is read at once.
     * A new header starts unchecked; a reused one keeps its checkedState.
     */
    public static CargoGroupHeaderItem buildGroupHeaderItem(CargoGroupHeaderItem cargoGroupHeaderItem, CompanyCargoGroup companyCargoGroup) {
        String name = companyCargoGroup.company.name;
        String id = companyCargoGroup.getId();
        if (cargoGroupHeaderItem == null) {
            cargoGroupHeaderItem = new CargoGroupHeaderItem();
            cargoGroupHeaderItem.checkedState = false;
        }
        cargoGroupHeaderItem.companyId = id;
        cargoGroupHeaderItem.companyName = name;
        cargoGroupHeaderItem.groupKey = companyCargoGroup.getUserId();
        // hasCoupon is a string flag: "true" copies the seller userId, "false" clears it, and any
        // other value, null included, leaves the previous companyUserId.
        if ("true".equals(companyCargoGroup.company.hasCoupon)) {
            cargoGroupHeaderItem.companyUserId = companyCargoGroup.company.userId;
        } else if ("false".equals(companyCargoGroup.company.hasCoupon)) {
            cargoGroupHeaderItem.companyUserId = null;
        }
        SpannableStringBuilder styledTextBuilder = new StyledTextBuilder();
        // The name gets a space and the {lst_arrow_right} token only when a shop URL exists; with
        // a null name, displayName stays empty.
        if (name != null) {
            styledTextBuilder.append(name);
            if (!TextUtils.isEmpty(companyCargoGroup.company.shopUrl)) {
                styledTextBuilder.append(" ").append("{lst_arrow_right}");
            }
        }
        cargoGroupHeaderItem.shopUrl = companyCargoGroup.company.shopUrl;
        Error error = companyCargoGroup.error;
        String message = null;
        // offset, sellerTag and subtitle must be set before buildHeadActivities, which copies them
        // into each head activity. Example: an error gives offset 3, sellerTag its code and
        // subtitle its message; no error gives 2, an empty tag and a null subtitle.
        if (error != null) {
            message = error.message;
            cargoGroupHeaderItem.offset = 3;
            cargoGroupHeaderItem.sellerTag = error.code;
            cargoGroupHeaderItem.subtitle = message;
        } else {
            cargoGroupHeaderItem.offset = 2;
            cargoGroupHeaderItem.sellerTag = "";
            cargoGroupHeaderItem.subtitle = null;
        }
        if (companyCargoGroup.company.activitys == null || companyCargoGroup.company.activitys.isEmpty()) {
            cargoGroupHeaderItem.headActivities = new LinkedList();
            cargoGroupHeaderItem.couponText = null;
            cargoGroupHeaderItem.couponRule = null;
            cargoGroupHeaderItem.couponCode = null;
        } else {
            // A copy of the seller's list is passed to the head-activity builder, while coupon
            // lookup reads the original.
            List<Activity> activities = new LinkedList<>();
            activities.addAll(companyCargoGroup.company.activitys);
            cargoGroupHeaderItem.headActivities = buildHeadActivities(activities, cargoGroupHeaderItem, companyCargoGroup);
            // Coupon fields come from the first activity whose scene is "coupon"; with none, or
            // with no items, all three are cleared.
            Activity findActivityByScene = findActivityByScene(companyCargoGroup.company.activitys, "coupon");
            if (findActivityByScene == null || ViewUtils2.isEmpty(findActivityByScene.items)) {
                cargoGroupHeaderItem.couponText = null;
                cargoGroupHeaderItem.couponRule = null;
                cargoGroupHeaderItem.couponCode = null;
            } else {
                // Each item's highlight text is followed by a comma and the last comma is cut off;
                // e.g. items A and B give "A,B". items is non-empty here, so length - 1 is never
                // negative.
                StringBuilder stringBuilder = new StringBuilder();
                for (Activity.ParamDesc paramDesc : findActivityByScene.items) {
                    stringBuilder.append(ViewUtils2.buildHighlightText(paramDesc.desc, paramDesc.params));
                    stringBuilder.append(",");
                }
                cargoGroupHeaderItem.couponText = stringBuilder.substring(0, stringBuilder.length() - 1);
                cargoGroupHeaderItem.couponRule = findActivityByScene.mUrl;
                cargoGroupHeaderItem.couponCode = findActivityByScene.activityContent;
            }
        }
        cargoGroupHeaderItem.displayName = styledTextBuilder;
        if (cargoGroupHeaderItem.subtitle == null) {
            cargoGroupHeaderItem.subtitle = message;
        }
        cargoGroupHeaderItem.hidden = false;
        // Only aliWarehouse groups are selectable.
        cargoGroupHeaderItem.selectable = companyCargoGroup.aliWarehouse;
        return cargoGroupHeaderItem;
    }

    /**
     * Wraps each non-null activity with the header's subtitle as status, offset as tipLevel,
     * sellerTag as errorCode, the group's aliWarehouse flag and, when company is non-null, its
     * name. A null or empty list, or a null header, gives an empty list.
     */
    public static List<HeadActivity> buildHeadActivities(List<Activity> list, CargoGroupHeaderItem cargoGroupHeaderItem, CompanyCargoGroup companyCargoGroup) {
        List<HeadActivity> linkedList = new LinkedList();
        if (!(CollectionUtils.isEmptyCollection(list) || cargoGroupHeaderItem == null)) {
            for (Activity activity : list) {
                if (activity != null) {
                    HeadActivity headActivity = new HeadActivity();
                    headActivity.activity = activity;
                    headActivity.status = cargoGroupHeaderItem.subtitle;
                    headActivity.tipLevel = cargoGroupHeaderItem.offset;
                    headActivity.aliWarehouse = companyCargoGroup.aliWarehouse;
                    if (companyCargoGroup.company != null) {
                        headActivity.groupName = companyCargoGroup.company.name;
                    }
                    headActivity.errorCode = cargoGroupHeaderItem.sellerTag;
                    linkedList.add(headActivity);
                    // Every head activity's activityItems points to the one list being returned,
                    // so after the loop each sees all siblings, itself included.
                    headActivity.activityItems = linkedList;
                }
            }
        }
        return linkedList;
    }

    /**
     * Returns the first non-null activity whose scene equals scene; a null list, a null scene or
     * no match gives null.
     */
    public static Activity findActivityByScene(List<Activity> list, String scene) {
        if (!(list == null || scene == null)) {
            for (Activity activity : list) {
                if (!(activity == null || !scene.equals(activity.scene))) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * A null activity returns the passed item unchanged, which may itself be null. A new item
     * starts unselected; a reused one keeps selected.
     */
    public static CargoGroupActivityItem buildGroupActivityItem(CargoGroupActivityItem cargoGroupActivityItem, String activityId, Activity activity) {
        if (activity == null) {
            return cargoGroupActivityItem;
        }
        if (cargoGroupActivityItem == null) {
            cargoGroupActivityItem = new CargoGroupActivityItem();
            cargoGroupActivityItem.selected = false;
        }
        cargoGroupActivityItem.offerId = activity.id;
        // This clears offers on the caller's Activity object itself, so gifts is null for every
        // uiType other than "MZ", and later readers of that activity see null too.
        if (!"MZ".equals(activity.uiType)) {
            activity.offers = null;
        }
        cargoGroupActivityItem.description = ViewUtils2.buildHighlightText(activity.desc, activity.params, true);
        cargoGroupActivityItem.linkUrl = activity.mUrl;
        cargoGroupActivityItem.tagText = activity.name;
        cargoGroupActivityItem.offerId = activity.id;
        cargoGroupActivityItem.activityId = activityId;
        cargoGroupActivityItem.type = activity.condition;
        cargoGroupActivityItem.gifts = activity.offers;
        cargoGroupActivityItem.dialogTitle = activity.desc;
        cargoGroupActivityItem.remark = activity.comment;
        cargoGroupActivityItem.tagImageUrl = activity.iconImgUrl;
        cargoGroupActivityItem.linkText = activity.urlTitle;
        cargoGroupActivityItem.trackId = activity.scene;
        return cargoGroupActivityItem;
    }

    /**
     * Clears both step-price texts, then fills at most the first two list positions. The index
     * counts null entries too: for [null, A, B], stepPriceOneText stays null, stepPriceTwoText is
     * built from A and B is ignored.
     */
    public static void applyStepPriceSpans(CargoItem cargoItem, List<StepPrice> list, int priceColor) {
        cargoItem.stepPriceOneText = null;
        cargoItem.stepPriceTwoText = null;
        if (list != null && CollectionUtils.sizeOf(list) > 0) {
            for (int index = 0; index < list.size(); index++) {
                StepPrice stepPrice = list.get(index);
                if (stepPrice != null && stepPrice.price != null) {
                    SpannableStringBuilder styledTextBuilder = new StyledTextBuilder();
                    styledTextBuilder.append(stepPrice.priceDesc);
                    // Only "¥" plus the price gets 16dp and priceColor; priceDesc before it and
                    // "/unit" after it keep default style. Example: priceDesc "D", a price
                    // rendered as 9.9 and unit "件" give "D¥9.9/件" with only "¥9.9" styled.
                    int length = styledTextBuilder.length();
                    styledTextBuilder.append("¥");
                    styledTextBuilder.append(ViewUtils2.toPlainString(stepPrice.price));
                    styledTextBuilder.setSpan(new AbsoluteSizeSpan(16, true), length, styledTextBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledTextBuilder.setSpan(new ForegroundColorSpan(priceColor), length, styledTextBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("/");
                    stringBuilder.append(stepPrice.unit);
                    styledTextBuilder.append(stringBuilder.toString());
                    if (index == 0) {
                        cargoItem.stepPriceOneText = styledTextBuilder;
                    } else if (index == 1) {
                        cargoItem.stepPriceTwoText = styledTextBuilder;
                    }
                }
            }
        }
    }

    /**
     * Must run after errorShown is set: step prices use -13421773 only when errorShown is true and
     * buyPrice is non-empty, otherwise -45056. receiptPriceText is a label, "¥" plus buyPrice and
     * "/unit", each with its own text appearance, or an empty string without a buyPrice, so a
     * reused item never keeps an old value.
     */
    public static void bindStepPrices(CargoItem cargoItem, OfferCargo offerCargo, List<StepPrice> list) {
        boolean checkedWithBuyPrice = (!cargoItem.errorShown || TextUtils.isEmpty(offerCargo.buyPrice)) ? false : true;
        applyStepPriceSpans(cargoItem, list, checkedWithBuyPrice ? -13421773 : -45056);
        if (!TextUtils.isEmpty(offerCargo.buyPrice)) {
            SpannableBuilder spannableBuilder = new SpannableBuilder();
            spannableBuilder.append("到手价约", new TextAppearanceSpan(AppContextHolder.getContext(), R.style.Text12_Color3));
            spannableBuilder.append("¥" + offerCargo.buyPrice, new TextAppearanceSpan(AppContextHolder.getContext(), R.style.Text16_LstRed));
            // offerCargo.unit falls back to "件" when it is null.
            spannableBuilder.append("/" + (offerCargo.unit != null ? offerCargo.unit : "件"), new TextAppearanceSpan(AppContextHolder.getContext(), R.style.Text12_Color9));
            cargoItem.receiptPriceText = spannableBuilder.build();
        } else {
            cargoItem.receiptPriceText = "";
        }
    }

    /**
     * Offer-level counterpart of buildSkuCargoItem: maxLimit always equals moq, no unavailableText
     * is set, and image, error and prices come only from the offer.
     */
    public static CargoItem buildCargoItem(com.alibaba.wireless.lst.page.cargo.items.CargoItem cargoItem, String groupId, OfferCargo offerCargo, boolean keepUserState) {
        if (cargoItem == null) {
            cargoItem = new com.alibaba.wireless.lst.page.cargo.items.CargoItem(groupId, offerCargo.cartId);
        }
        cargoItem.titleTags = offerCargo.titleTags;
        String unit = offerCargo.unit != null ? offerCargo.unit : "件";
        Error error = offerCargo.error;
        String errorText = null;
        CharSequence charSequence = error != null ? error.message : null;
        cargoItem.highlighted = false;
        // As in the SKU builder, purchaseMessage fills errorText only when there is no error
        // message, and it marks the row highlighted.
        if (charSequence == null && !TextUtils.isEmpty(offerCargo.purchaseMessage)) {
            charSequence = offerCargo.purchaseMessage;
            cargoItem.highlighted = true;
        }
        cargoItem.backDescText = offerCargo.manFanDesc;
        cargoItem.tags = offerCargo.tagsList;
        cargoItem.offerId = offerCargo.offerId;
        cargoItem.stepQty = offerCargo.effectiveStock;
        int i = offerCargo.moq;
        cargoItem.maxLimit = i;
        cargoItem.minBatch = i;
        cargoItem.titleText = offerCargo.offerTitle;
        cargoItem.imageUrl = ViewUtils2.fixImageUrl(offerCargo.offerImage);
        if (!keepUserState) {
            cargoItem.errorShown = offerCargo.checked;
        }
        if (charSequence != null) {
            errorText = charSequence.toString();
        }
        cargoItem.errorText = errorText;
        cargoItem.unit = unit;
        i = offerCargo.quantity;
        cargoItem.count = i;
        if (!keepUserState) {
            cargoItem.selectedQty = i;
        }
        cargoItem.step = offerCargo.multiple;
        cargoItem.stockQty = offerCargo.maxQuantity;
        Boolean bool = offerCargo.isLimit;
        // maxQty is written only when isLimit is TRUE and limitCount is positive; otherwise a
        // reused item keeps its earlier maxQty. Example: isLimit true with limitCount 0 changes
        // nothing.
        if (!(bool == null || !bool.booleanValue() || offerCargo.limitCount <= 0)) {
            cargoItem.maxQty = offerCargo.limitCount;
        }
        // Same price choice as the SKU builder, using minDiscountPrice, previewPrice and minPrice.
        cargoItem.originalPrice = null;
        if (offerCargo.minDiscountPrice != null) {
            cargoItem.priceText = "¥" + ViewUtils2.toPlainString(offerCargo.minDiscountPrice);
            if (!(offerCargo.minPrice == null || offerCargo.minDiscountPrice.compareTo(offerCargo.minPrice) >= 0)) {
                cargoItem.originalPrice = "¥" + ViewUtils2.toPlainString(offerCargo.minPrice);
            }
        } else if (offerCargo.previewPrice != null) {
            cargoItem.priceText = "¥" + ViewUtils2.toPlainString(offerCargo.previewPrice);
            if (!(offerCargo.minPrice == null || offerCargo.previewPrice.compareTo(offerCargo.minPrice) >= 0)) {
                cargoItem.originalPrice = "¥" + ViewUtils2.toPlainString(offerCargo.minPrice);
            }
        } else {
            cargoItem.priceText = "¥" + ViewUtils2.toPlainString(offerCargo.minPrice);
            cargoItem.originalPrice = null;
        }
        if (cargoItem.priceText != null) {
            SpannableStringBuilder styledTextBuilder = new StyledTextBuilder();
            styledTextBuilder.append(cargoItem.priceText);
            i = styledTextBuilder.length();
            styledTextBuilder.append("/" + unit);
            styledTextBuilder.setSpan(new AbsoluteSizeSpan(12, true), i, styledTextBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledTextBuilder.setSpan(new ForegroundColorSpan(-6710887), i, styledTextBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cargoItem.priceText = styledTextBuilder;
        }
        // Called after errorShown is settled, because the step-price colour depends on it.
        bindStepPrices(cargoItem, offerCargo, offerCargo.stepPrices);
        return cargoItem;
    }

    /**
     * Copies the arguments into a compact row, reusing the passed item when non-null; every call
     * resets layoutType to 0 and clickable to false.
     */
    public static CargoBriefItem buildBriefItem(CargoBriefItem cargoBriefItem, String itemKey, long offerId, String imageUrl, String title, String spec, String status, String tag) {
        if (cargoBriefItem == null) {
            cargoBriefItem = new CargoBriefItem();
        }
        cargoBriefItem.itemKey = itemKey;
        cargoBriefItem.spec = spec;
        cargoBriefItem.layoutType = 0;
        cargoBriefItem.status = status;
        cargoBriefItem.offerId = offerId;
        cargoBriefItem.imageUrl = imageUrl;
        cargoBriefItem.tag = tag;
        cargoBriefItem.title = title;
        cargoBriefItem.clickable = false;
        return cargoBriefItem;
    }
}
