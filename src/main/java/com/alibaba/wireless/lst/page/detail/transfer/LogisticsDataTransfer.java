/*
 * Builds the logistics line of the detail page as one styled span under a fixed title.
 * buildLogisticsText appends its parts in this order: "aliWarehouse" promotion tags drawn as
 * outlined boxes by TagSpan, the ship-from address, the freight, the first free-shipping promotion
 * item, and then the status and delivery descriptions. It puts " | " between parts only when some
 * text came before. Showing the delivery part also reports a shipping exposure to the tracker.
 */
package com.alibaba.wireless.lst.page.detail.transfer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.alibaba.lst.business.pojo.Logistics;
import com.alibaba.lst.business.pojo.PromotionActivity;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.turbox.core.api.ComponentDataTransfer;

import app.util2.CollectionUtils;
import app.offer.track.OfferDetailTracker;
import app.detail.spec.TextLinkSection.TextLinkData;
import d.c.f.e0.w.d.callback.ComponentViewFactory;
import app.util3.AppContext;
import app.util3.ScreenUtil2;
import app.util3.SpannableBuilder;
import app.text.format.StringTemplate;

import java.util.Collection;

public class LogisticsDataTransfer implements ComponentDataTransfer<OfferDetail, TextLinkData> {

    @Override
    public TextLinkData transfer(ComponentViewFactory v, OfferDetail offerDetail) {
        if (offerDetail.logisticsInfo == null) {
            return null;
        }
        TextLinkData data = new TextLinkData();
        data.title = AppContext.getApplication().getString(R.string.detail_logistics);
        data.desc = buildLogisticsText(offerDetail);
        return data;
    }

    public final CharSequence buildLogisticsText(OfferDetail offerDetail) {
        Logistics logistics = offerDetail.logisticsInfo;
        PromotionActivity promotionActivity = offerDetail.postFreeActivity;
        if (logistics == null) {
            return null;
        }
        SpannableBuilder builder = new SpannableBuilder();
        // A tag is drawn only when its type is exactly "aliWarehouse" and its name is not empty.
        // Each tag gets its own TagSpan, which uses one blue for both border and text, and no
        // separator is placed after the tags.
        if (!CollectionUtils.isEmptyCollection((Collection) offerDetail.promotionTags)) {
            for (OfferDetail.OfferTags offerTags : offerDetail.promotionTags) {
                if (offerTags != null && "aliWarehouse".equals(offerTags.type)) {
                    String warehousePromotionTagsString = offerTags.name;
                    if (!TextUtils.isEmpty(warehousePromotionTagsString)) {
                        int borderColor = Color.parseColor("#0E70DD");
                        int textColor = Color.parseColor("#0E70DD");
                        TagSpan span = new TagSpan(borderColor, textColor);
                        builder.append(warehousePromotionTagsString, span);
                    }
                }
            }
        }
        // separatorFlag: whether the delivery part needs a leading " | "
        int separatorFlag = 1;
        // shownFlag: whether some text was already appended before the next part
        int shownFlag;
        // For example, with a send address, an empty freight and no promotion items, shownFlag is
        // 1 and the freight step is skipped. separatorFlag then takes the value of shownFlag, so
        // the delivery part starts with " | ". If there is no address either, shownFlag stays 0
        // and the delivery part starts with no separator.
        if (logistics.getSendAddress() != null) {
            builder.append(logistics.getSendAddress() + "发货",
                    new TextAppearanceSpan(AppContext.getApplication(), R.style.Text14_Color3));
            shownFlag = 1;
        } else {
            shownFlag = 0;
        }
        if (!TextUtils.isEmpty(logistics.freight)) {
            builder.append((shownFlag == 0 ? "" : " | ") + "运费¥" + logistics.freight,
                    new TextAppearanceSpan(AppContext.getApplication(), R.style.Text12_Color6));
            shownFlag = 1;
        }
        // Only the first promotion item is used, with its desc template filled from its params.
        // When a promotion is shown, separatorFlag stays 1 because text has just been appended.
        if (promotionActivity != null && CollectionUtils.sizeOf(promotionActivity.items) > 0) {
            PromotionActivity.Item item = promotionActivity.items.get(0);
            String freeShip = StringTemplate.fillPlaceholders(item.desc, item.params);
            if (offerDetail.aliWarehouse) {
                builder.append((shownFlag != 0 ? " | " : "") + freeShip,
                        new TextAppearanceSpan(AppContext.getApplication(), R.style.Text12_Color6));
            } else {
                builder.append((shownFlag != 0 ? " | " : "") + freeShip,
                        new TextAppearanceSpan(AppContext.getApplication(), R.style.Text12_Color6));
            }
        } else {
            separatorFlag = shownFlag;
        }
        // The delivery part appears when either the status or the delivery description is not
        // empty. The status comes first, in the red style with a trailing space.
        if (!TextUtils.isEmpty(logistics.getDeliveryDesc()) || !TextUtils.isEmpty(logistics.statusDesc)) {
            if (separatorFlag != 0) {
                builder.append(" | ", new TextAppearanceSpan(AppContext.getApplication(), R.style.Text12_Color6));
            }
            if (!TextUtils.isEmpty(logistics.statusDesc)) {
                builder.append(logistics.statusDesc + " ",
                        new TextAppearanceSpan(AppContext.getApplication(), R.style.Text12_LstRed));
            }
            if (!TextUtils.isEmpty(logistics.getDeliveryDesc())) {
                builder.append(logistics.getDeliveryDesc(),
                        new TextAppearanceSpan(AppContext.getApplication(), R.style.Text12_Color6));
            }
            // The exposure is tracked only when the delivery part is appended, once per call.
            OfferDetailTracker.getInstance().trackShippingExposure(offerDetail.offerId);
        }
        return builder.build();
    }

    /**
     * Draws a text run as an outlined box around smaller, centred text. getSize stores the
     * measured width in textWidth and draw reads it back, so measuring must come before drawing.
     */
    public static class TagSpan extends ReplacementSpan {

        public int textWidth;
        public int borderColor;
        public int textColor;

        public TagSpan(int borderColor, int textColor) {
            super();
            this.borderColor = borderColor;
            this.textColor = textColor;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // The run is measured with the incoming paint, and 10dp converted to pixels is added
            // as room; for example, a 60px run with 10dp worth 20px reports 80.
            textWidth = (int)paint.measureText(text, start, end);
            int padding = ScreenUtil2.dpToPx(10);
            return textWidth + padding;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            final DisplayMetrics dm = AppContext.getApplication().getResources().getDisplayMetrics();
            float scale = dm.density;
            paint.setColor(this.borderColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ScreenUtil2.dpToPx(0.5f));
            paint.setAntiAlias(true);
            // The outline runs from half a dp after x to x plus textWidth, and vertically from the
            // font's ascent to its descent around the baseline y.
            RectF oval = new RectF(x + ScreenUtil2.dpToPx(0.5f), y + paint.ascent(), x + textWidth, y + paint.descent());
            canvas.drawRect(oval, paint);
            paint.setColor(this.textColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(11 * scale);
            // The text is measured again at the new size and centred within textWidth; for
            // example, textWidth 100 and a new width of 80 put it at x + 10.
            canvas.drawText(text, start, end, x + (int)(textWidth - paint.measureText(text.subSequence(start, end).toString())) / 2, y, paint);
        }
    }
}
