/*
 * Reports analytics for the chatbot page under Page_LST_ChatBot. It covers clicks on menus,
 * prompts, offers and input controls, exposures of offers and the cart widget, and custom events
 * for sent messages, replies and errors. Each method builds a PageTracker hit, fills in its
 * control name and properties, often sets an spm, and sends it; trackCartClick also sends a second
 * hit. Click spms are either fixed strings ending in .1, strings ending in a position, or, for
 * offer hits, values from the caller with setPrefixEnabled(true).
 */
package app.lst.chat;

import android.util.Log;

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.lst.page.chat.input.FunctionMenuModel;
import com.alibaba.wireless.lst.page.chat.model.MenuItemModel;
import com.alibaba.wireless.lst.page.chat.model.PromptItemModel;
import com.ut.mini.UTAnalytics;

import app.tracking2.PageTracker;

public class ChatTracker {

    public static ChatTracker instance;

    /**
     * Each construction calls turnOffAutoAlbeDor on the UTAnalytics instance. Through getInstance,
     * that happens only on first use.
     */
    public ChatTracker() {
        UTAnalytics.getInstance().turnOffAutoAlbeDor();
    }

    public static ChatTracker getInstance() {
        if (instance == null) {
            instance = new ChatTracker();
        }
        return instance;
    }

    /**
     * state is passed through as given, and the spm is fixed, so every More click shares it.
     */
    public void trackMoreClick(Object source, String state) {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ChatBot");
        builder.setSource(source);
        builder.setControlName("More_Click");
        builder.putProperty("state", state);
        builder.setSpm("a26eq.12461761.More_Click.1");
        builder.send();
    }

    public void trackSpeechClick(Object source, String status) {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ChatBot");
        builder.setSource(source);
        builder.setControlName("Speech_Click");
        builder.putProperty("status", status);
        builder.setSpm("a26eq.12461761.Speech_Click.1");
        builder.send();
    }

    /**
     * A null offer sends nothing. The offer id is reported twice, as offerID and as item_id, and
     * the offer's scm travels with the hit.
     */
    public void trackOfferItemClick(Object source, Offer offer, String spm) {
        if (offer == null) {
            return;
        }
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ChatBot");
        builder.setSource(source);
        builder.setPrefixEnabled(true);
        builder.setControlName("OfferItem_Click");
        builder.putProperty("offerID", offer.id);
        builder.putProperty("item_id", offer.id);
        builder.setScm(offer.scm);
        builder.setSpm(spm);
        builder.send();
    }

    public void trackOfferMoreClick(Object source, String spm) {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ChatBot");
        builder.setSource(source);
        builder.setControlName("OfferMore_Click");
        builder.setPrefixEnabled(true);
        builder.setSpm(spm);
        builder.send();
    }

    /**
     * The flag is sent as the text true or false.
     */
    public void trackVoiceSet(Object source, boolean isEnabled) {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ChatBot");
        builder.setSource(source);
        builder.setControlName("Voice_Set");
        builder.putProperty("isVoiceEnable", Boolean.toString(isEnabled));
        builder.setSpm("a26eq.12461761.Voice_Set.1");
        builder.send();
    }

    public void trackInputStateChange(Object source, String type) {
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ChatBot");
        builder.setSource(source);
        builder.setControlName("InputState_Change");
        builder.putProperty("state", type);
        builder.setSpm("a26eq.12461761.InputState_Change.1");
        builder.send();
    }

    /**
     * Custom hits here carry no source and no spm; the full message text is reported as sendMsg.
     */
    public void trackSendMsg(String msg, String fromType) {
        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("Page_LST_ChatBot");
        hitBuilder.setControlName("Send_Msg");
        hitBuilder.putProperty("sendMsg", msg);
        hitBuilder.putProperty("fromType", fromType);
        hitBuilder.send();
    }

    /**
     * Reports both the message, which may be null, and the full stack trace produced by
     * Log.getStackTraceString.
     */
    public void trackTtsError(Throwable e) {
        PageTracker.HitBuilder builder = PageTracker.newCustomHit("Page_LST_ChatBot");
        builder.setControlName("ttsplay_exception");
        String errorMsg = e.getMessage();
        String errorStack = Log.getStackTraceString(e);
        builder.putProperty("error_message", errorMsg);
        builder.putProperty("stacktrace", errorStack);
        builder.send();
    }

    public void trackShoppingCartWidget() {
        PageTracker.HitBuilder builder = PageTracker.newExposeHit("Page_LST_ChatBot");
        builder.setControlName("shoppingCartWidget");
        builder.send();
    }

    /**
     * is_check_success arrives as a string and is passed on unchanged. For any msgType other than
     * text, the responseMsg property is still put, but with null.
     */
    public void trackResponseMsg(String isCheckSuccess, String msgType, String errorMsg, String responseMsg) {
        // Only text responses carry their content
        if (!"text".equals(msgType)) {
            responseMsg = null;
        }
        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("Page_LST_ChatBot");
        hitBuilder.setControlName("Response_Msg");
        hitBuilder.putProperty("is_check_success", isCheckSuccess);
        hitBuilder.putProperty("Type", msgType);
        hitBuilder.putProperty("errorMsg", errorMsg);
        hitBuilder.putProperty("responseMsg", responseMsg);
        hitBuilder.send();
    }

    /**
     * Same shape as trackTtsError, under control parse_response_exception.
     */
    public void trackParseError(Exception e) {
        PageTracker.HitBuilder builder = PageTracker.newCustomHit("Page_LST_ChatBot");
        builder.setControlName("parse_response_exception");
        String errorMsg = e.getMessage();
        String errorStack = Log.getStackTraceString(e);
        builder.putProperty("error_message", errorMsg);
        builder.putProperty("stacktrace", errorStack);
        builder.send();
    }

    public void trackSendClick() {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit("Page_LST_ChatBot");
        hitBuilder.setControlName("Send_Click");
        hitBuilder.setSpm("a26eq.12461761.Send_Click.1");
        hitBuilder.send();
    }

    /**
     * pos goes into the spm as given, so the caller decides whether it counts from 0 or 1.
     */
    public void trackPromptItemClick(Object source, PromptItemModel model, int pos) {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit("Page_LST_ChatBot");
        hitBuilder.setSource(source);
        hitBuilder.setControlName("PromptItem_Click");
        hitBuilder.setSpm("a26eq.12461761.PromptItem_Click." + pos);
        hitBuilder.putProperty("keyword", model.keyword);
        hitBuilder.putProperty("actionUrl", model.actionUrl);
        hitBuilder.send();
    }

    /**
     * Reports the menu item's type and label, with pos appended to the spm.
     */
    public void trackInitMenuClick(Object source, MenuItemModel menuItemModel, int pos) {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit("Page_LST_ChatBot");
        hitBuilder.setControlName("InitMenu_Click");
        hitBuilder.setSource(source);
        hitBuilder.putProperty("Type", menuItemModel.type);
        hitBuilder.putProperty("label", menuItemModel.label);
        hitBuilder.setSpm("a26eq.12461761.InitMenu_Click." + pos);
        hitBuilder.send();
    }

    /**
     * pageNum is reported as a string property, while pos appears only at the end of the spm.
     */
    public void trackMoreFuncClick(Object source, FunctionMenuModel menuItemModel, int pageNum, int pos) {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit("Page_LST_ChatBot");
        hitBuilder.setControlName("MoreFunc_Click");
        hitBuilder.setSource(source);
        hitBuilder.putProperty("Type", menuItemModel.type);
        hitBuilder.putProperty("label", menuItemModel.label);
        hitBuilder.putProperty("page_num", String.valueOf(pageNum));
        hitBuilder.setSpm("a26eq.12461761.MoreFunc_Click." + pos);
        hitBuilder.send();
    }

    /**
     * objs joins the offer id, a fixed 1 and pos as given, so id 123 at pos 2 gives 123.1.2.
     * spm-cnt is put as a plain property rather than through setSpm.
     */
    public void trackOfferExposure(Object source, Offer offer, int pos) {
        PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit("Page_LST_ChatBot");
        hitBuilder.setSource(source);
        hitBuilder.setControlName("Offer_Exposes");
        hitBuilder.putProperty("object_type", "offer");
        hitBuilder.putProperty("objs", offer.id + ".1." + String.valueOf(pos));
        hitBuilder.putProperty("spm-cnt", "a26eq.12461761");
        hitBuilder.setScm(offer.scm);
        hitBuilder.send();
    }

    public void trackCartClick(Object source, Offer offer, String spm) {
        if (offer == null) {
            return;
        }
        PageTracker.HitBuilder builder = PageTracker.newClickHit("Page_LST_ChatBot");
        builder.setSource(source);
        builder.setPrefixEnabled(true);
        builder.setControlName("Cart_Click");
        builder.putProperty("offerID", offer.id);
        builder.setSpm(spm);
        builder.send();
        // Each reported cart click is followed by an exposure hit for the shopping cart widget, so
        // one click yields two hits.
        trackShoppingCartWidget();
    }
}
