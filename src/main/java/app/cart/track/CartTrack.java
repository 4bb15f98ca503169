/*
 * Sends analytics hits for shopping-cart interactions through PageTracker. Each tracking method
 * builds a click or expose hit on a fixed page name, sets a control name, usually a fixed spm, and
 * adds optional string properties before calling send2 last. No state is kept between calls.
 * Several click methods first ask isOnRecommendPage, which reads the tracker's current page name,
 * and drop the event when that page is Page_LST_tjqd. Only trackNavToSettle and
 * trackUpdateShoppingCart catch exceptions; in the other methods a failure in the tracker reaches
 * the caller.
 */
package app.cart.track;

import android.text.TextUtils;

import app.tracking2.PageTracker;

import java.util.List;

public class CartTrack {
    /**
     * Any exception from building or sending the hit is caught and dropped, so a tracking failure
     * never reaches the caller of this method.
     */
    public static void trackNavToSettle(String params) {
        try {
            PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
            builder.setControlName("nav_to_settle");
            builder.putProperty("params", params);
            builder.send2();
        } catch (Exception e) {
        }
    }

    /**
     * Numbers and the flag are turned into strings before being attached; for example cartNum 3,
     * totalChecked 2 and submittable false become "3", "2" and "false". totalFee and errorCode are
     * passed through unchanged, and the whole body is guarded like trackNavToSettle.
     */
    public static void trackUpdateShoppingCart(int cartNum, int totalChecked, String totalFee, String errorCode, boolean submittable) {
        try {
            PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
            builder.setControlName("update_shoppingcart");
            builder.putProperty("kinds", cartNum + "");
            builder.putProperty("checked", totalChecked + "");
            builder.putProperty("amount", totalFee);
            builder.putProperty("error", errorCode);
            builder.putProperty("enabled", Boolean.toString(submittable));
            builder.send2();
        } catch (Exception e) {
        }
    }

    /**
     * Returns without sending anything while the current page is Page_LST_tjqd, so quantity taps
     * there are not counted under the shopping-cart page; trackSkuSubtract, trackSkuInput,
     * trackGoDetail and both coupon clicks use the same guard.
     */
    public static void trackSkuAdd() {
        if (isOnRecommendPage()) {
            return;
        }
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
        builder.setControlName("sku_Add");
        builder.setSpm("a26eq.8275594.sku_Add.1");
        builder.send2();
    }

    public static void trackSkuSubtract() {
        if (isOnRecommendPage()) {
            return;
        }
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
        builder.setControlName("sku_subtract");
        builder.setSpm("a26eq.8275594.sku_subtract.1");
        builder.send2();
    }

    /**
     * This and the following edit, delete and account button methods differ only in control name
     * and spm and send no properties; they report on any page, unlike the guarded SKU methods.
     */
    public static void trackExitEdit() {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
        builder.setControlName("exitedit_button");
        builder.setSpm("a26eq.8275594.exitedit_button.1");
        builder.send2();
    }

    public static void trackDeleteBatch() {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
        builder.setControlName("delbatch_button");
        builder.setSpm("a26eq.8275594.delbatch_button.1");
        builder.send2();
    }

    public static void trackEdit() {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
        builder.setControlName("edit_button");
        builder.setSpm("a26eq.8275594.edit_button.1");
        builder.send2();
    }

    public static void trackDelete() {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
        builder.setControlName("del_button");
        builder.setSpm("a26eq.8275594.del_button.1");
        builder.send2();
    }

    public static void trackAccount() {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
        builder.setControlName("account_button");
        builder.setSpm("a26eq.8275594.account_button.1");
        builder.send2();
    }

    /**
     * The spm comes from the caller rather than a constant, so the caller decides which slot the
     * detail tap is attributed to.
     */
    public static void trackGoDetail(String spm) {
        if (isOnRecommendPage()) {
            return;
        }
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
        builder.setControlName("godetail");
        builder.setSpm(spm);
        builder.send2();
    }

    public static void trackCouponClick1() {
        if (isOnRecommendPage()) {
            return;
        }
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
        builder.setControlName("CouDan_ckick_1");
        builder.setSpm("a26eq.8275594.CouDan_ckick_1.1");
        builder.send2();
    }


    /**
     * Sent as an expose hit rather than a click, recording that submission was shown as
     * unavailable together with the reason code.
     */
    public static void trackSubmitUnable(String errorCode) {
        PageTracker.HitBuilder builder = PageTracker.newExposeHit("Page_LST_ShoppingCart");
        builder.setControlName("submit_unable");
        builder.setSpm("a26eq.8275594.submit_unable.1");
        builder.putProperty("error_code", errorCode);
        builder.send2();
    }

    /**
     * Expose hit with no properties; trackVolumnFull02 is the same except for its control name and
     * spm.
     */
    public static void trackVolumnFull01() {
        PageTracker.HitBuilder builder = PageTracker.newExposeHit("Page_LST_ShoppingCart");
        builder.setControlName("volumn_full01");
        builder.setSpm("a26eq.8275594.volumn_full01.1");
        builder.send2();
    }

    public static void trackVolumnFull02() {

        PageTracker.HitBuilder builder = PageTracker.newExposeHit("Page_LST_ShoppingCart");
        builder.setControlName("volumn_full02");
        builder.setSpm("a26eq.8275594.volumn_full02.1");
        builder.send2();
    }

    public static void trackCouponClick2() {
        if (isOnRecommendPage()) {
            return;
        }
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
        builder.setControlName("CouDan_ckick_2");
        builder.setSpm("a26eq.8275594.CouDan_ckick_2.1");
        builder.send2();
    }

    /**
     * Click on a postage entry, tagged with the group and the activity type so the two can be
     * broken down separately.
     */
    public static void trackPostageClick(String groupName, String activityType) {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
        builder.setControlName("postage_click");
        builder.setSpm("a26eq.8275594.postage_click.1");
        builder.putProperty("group_name", groupName);
        builder.putProperty("activity_type", activityType);
        builder.send2();
    }

    /**
     * Exposure of an activity header; the numeric id is sent as its decimal string, and obj_type
     * is fixed to "activity". trackActivityClick reuses the activity_header spm with the suffix 2
     * instead of 1.
     */
    public static void trackActivityExposure(String groupId, long activityId, String activityType) {
        PageTracker.HitBuilder builder = PageTracker.newExposeHit("Page_LST_ShoppingCart");
        builder.setControlName("activity_exposure");
        builder.setSpm("a26eq.8275594.activity_header.1");
        builder.putProperty("group_id", groupId);
        builder.putProperty("obj_type", "activity");
        builder.putProperty("activity_id", String.valueOf(activityId));
        builder.putProperty("activity_type", activityType);
        builder.send2();
    }

    /**
     * The amount goes under the key "amout" exactly as written, and isShow becomes "true" or
     * "false".
     */
    public static void trackActivityPopupClick(String amount, boolean isShow) {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
        builder.setControlName("activity_popup_click");
        builder.putProperty("amout", amount);
        builder.setSpm("a26eq.8275594.activity_popup_click.1");
        builder.putProperty("isShow", String.valueOf(isShow));
        builder.send2();
    }

    /**
     * Unlike the other methods this reports to Page_LST_ShoppingCartWidget with its own spm, and
     * the offer id is sent twice, under offerId and item_id.
     */
    public static void trackAddCartButton(long offerId, String pageId, String hasProductInfo, String taskCode) {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCartWidget");
        builder.setControlName("add_cart_botton");
        builder.setPrefixEnabled(true);
        builder.setSpm("a26eq.8275591.add_cart_botton.1");
        builder.putProperty("offerId", String.valueOf(offerId));
        builder.putProperty("item_id", String.valueOf(offerId));
        builder.putProperty("page_id", pageId);
        // Omitted when null, so the three-argument overload produces a hit without this key at
        // all.
        if (hasProductInfo != null) {
            builder.putProperty("hasProductInfo", hasProductInfo);
        }
        // TextUtils.isEmpty treats both null and "" as empty, so a blank task code adds no
        // property.
        if (!TextUtils.isEmpty(taskCode)) {
            builder.putProperty("taskCode", taskCode);
        }
        builder.send2();
    }

    /**
     * Delegates with a null hasProductInfo, which the full method skips.
     */
    public static void trackAddCartButton(long offerId, String pageId, String taskCode) {
        trackAddCartButton(offerId, pageId, null, taskCode);
    }

    public static void trackSkuInput() {
        if (isOnRecommendPage()) {
            return;
        }
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
        builder.setControlName("sku_input");
        builder.setSpm("a26eq.8275594.sku_input.1");
        builder.send2();
    }

    public static void trackSelectAll() {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
        builder.setControlName("selectall");
        builder.setSpm("a26eq.8275594.selectall.1");
        builder.send2();
    }

    /**
     * itemId is boxed, so a null id is sent as the string "null" by the concatenation rather than
     * failing.
     */
    public static void trackSelectOne(Long itemId, int quantity) {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
        builder.setControlName("selectallone");
        builder.setSpm("a26eq.8275594.selectallone.1");
        builder.putProperty("item_id", itemId + "");
        builder.putProperty("quantity", quantity + "");
        builder.send2();
    }

    public static void trackSelectGroup() {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
        builder.setControlName("selectgroup");
        builder.setSpm("a26eq.8275594.selectgroup.1");
        builder.send2();
    }

    /**
     * Takes a primitive id, so a null cannot reach this method; the value is sent as its decimal
     * string.
     */
    public static void trackUnselectOne(long itemId) {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
        builder.setControlName("unselectallone");
        builder.setSpm("a26eq.8275594.unselectallone.1");
        builder.putProperty("item_id", itemId + "");
        builder.send2();
    }

    public static void trackUnselectAllGroup() {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
        builder.setControlName("unselectallgroup");
        builder.setSpm("a26eq.8275594.unselectallgroup.1");
        builder.send2();
    }


    /**
     * Decides whether the guarded click methods stay silent, by comparing the tracker's current
     * page name with Page_LST_tjqd.
     */
    public static boolean isOnRecommendPage() {
        String pageName = PageTracker.getInstance().getCurrentPageNameOrNull();
        // With no current page known, the method answers false, so guarded events are still sent.
        if (pageName != null) {
            return TextUtils.equals(pageName, "Page_LST_tjqd");
        }

        return false;
    }

    public static void trackUnselectAll() {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
        builder.setControlName("unselectall");
        builder.setSpm("a26eq.8275594.unselectall.1");
        builder.send2();
    }

    public static void trackOfferDelete() {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
        builder.setControlName("offer_delete");
        builder.setSpm("a26eq.8275594.offer_delete.1");
        builder.send2();
    }

    /**
     * Shares control name and spm with trackOfferDelete, so both land in the same event; this form
     * only adds the group and item ids.
     */
    public static void trackOfferDeleteByGroup(String groupId, String id) {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
        builder.setControlName("offer_delete");
        builder.setSpm("a26eq.8275594.offer_delete.1");
        builder.putProperty("group_id", groupId);
        builder.putProperty("id", id);

        builder.send2();
    }

    public static void trackOfferNumChange() {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
        builder.setControlName("offer_num_change");
        builder.setSpm("a26eq.8275594.offer_num_change.1");
        builder.send2();
    }

    /**
     * The list must not be null; its toString form is sent as a single property value.
     */
    public static void trackOfferUnableDelete(List<String> itemNums) {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
        builder.setControlName("offer_unable_delete");
        builder.setSpm("a26eq.8275594.offer_unable_delete.1");
        builder.putProperty("item_num", itemNums.toString());
        builder.send2();
    }

    public static void trackSubmitClick() {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
        builder.setControlName("submit_click");
        builder.setSpm("a26eq.8275594.submit_click.1");
        builder.send2();
    }

    /**
     * Expose hit sent without an spm, carrying only the group and activity type.
     */
    public static void trackActivityDhy(String groupId, String activityType) {
        PageTracker.HitBuilder builder = PageTracker.newExposeHit("Page_LST_ShoppingCart");
        builder.setControlName("activity_dhy");
        builder.putProperty("group_id", groupId);
        builder.putProperty("activity_type", activityType);
        builder.send2();
    }

    public static void trackActivityClick(String groupId, long activityId, String activityType) {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ShoppingCart");
        builder.setControlName("activity_click");
        builder.setSpm("a26eq.8275594.activity_header.2");
        builder.putProperty("group_id", groupId);
        builder.putProperty("activity_id", String.valueOf(activityId));
        builder.putProperty("activity_type", activityType);
        builder.send2();
    }
}
