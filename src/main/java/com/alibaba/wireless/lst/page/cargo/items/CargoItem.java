/*
 * Represents one SKU row in the cargo list as a flexible-adapter item. Callers fill its public
 * fields, and bindViewHolder maps them onto the row's views on every bind, choosing error,
 * unavailable or normal styling, plain or stepped prices, and either a delete button (mode 1) or a
 * quantity picker (other modes). User actions are not applied here: removal is published as a
 * TextPair of itemId and skuKey and selection changes as a CargoQuery on global EventBus2
 * subjects, alongside CartTrack tracking calls. Quantity changes go through the
 * CargoNumPickerHandler, which is set up with this item and its step and limit fields on each
 * bind. Equality depends on skuKey alone.
 */
package com.alibaba.wireless.lst.page.cargo.items;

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

import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.widgets.TagsLayout;
import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.page.newcargo.CargoItemHeaderView;
import com.alibaba.wireless.lst.page.cargo.CargoNumPickerHandler;
import com.alibaba.wireless.lst.page.cargo.data.OfferCargo;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.widget.LeadingImgTextView;
import com.alibaba.wireless.widget.SkuNumPicker;

import app.ui.EventTracker;
import app.cart.track.CartTrack;
import app.cart.track.ViewUtils2;
import app.cargo.freight.Titled;
import app.cargo.model.CargoQuery;
import app.cargo.model.TextPair;
import app.util2.CollectionUtils;
import app.event2.EventBus2;
import app.service3.ServiceManager;
import app.ui.dialog.CommonDialog;
import app.util3.AppContext;
import app.util3.ScreenUtil2;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.adapter.items.BaseSectionableItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class CargoItem extends BaseSectionableItem<CargoItem.ViewHolder, CargoGroupHeaderItem> implements View.OnClickListener, CargoItemHeaderView.OnSelectListener, Titled {

    /**
     * The two insets are subtracted from the screen width to give the divider widths for widthMode
     * 1 and 2; all these values are computed once when the class loads, so they hold the screen
     * width of that moment.
     */
    public static final int narrowInset = ScreenUtil2.dpToPx(40);
    public static final int wideInset = ScreenUtil2.dpToPx(110);

    public static final int screenWidth = ScreenUtil2.getScreenWidth(AppContext.getApplication());
    public static final int narrowWidth = screenWidth - narrowInset;
    public static final int wideWidth = screenWidth - wideInset;

    static {
        ScreenUtil2.dpToPx(1);
        ScreenUtil2.dpToPx(60);
    }

    public long offerId;

    /**
     * The picker shows count whenever selectedQty is 0.
     */
    public int count;
    public int selectedQty;
    public int step = 1;
    public int stepQty;
    public String errorText;
    public CharSequence priceText;
    public CharSequence stepPriceOneText;
    public CharSequence stepPriceTwoText;
    public String skuKey;
    public String specText;
    public String titleText;
    public String imageUrl;
    /**
     * Besides choosing the error style, errorShown sets the header's default check state and gates
     * the receipt price.
     */
    public boolean errorShown;
    public long serialNo;
    public long seed;
    public int widthMode;
    public int mode;
    public boolean highlighted;
    public String unit;
    public int status;
    public String originalPrice;
    public int maxQty;
    public int minBatch;
    public int stockQty;
    public String itemId;
    public List<OfferCargo.TitleTag> titleTags;
    public List<Offer.TagsList> tags;
    public String backDescText;
    public int maxLimit;
    public CharSequence receiptPriceText;
    public String remark;
    public boolean selected;
    public boolean unavailable;
    public String unavailableText;
    public boolean checkable;

    public CargoNumPickerHandler numPickerHandler = new CargoNumPickerHandler();

    /**
     * The header starts null (super(null)), which hashCode tolerates; skuKey should be non-null
     * because equals and hashCode call methods on it.
     */
    public CargoItem(String itemId, String skuKey) {
        super(null);
        this.itemId = itemId;
        this.skuKey = skuKey;
        errorShown = false;
        selected = false;
    }

    /**
     * Two items are equal whenever their skuKeys match, whatever their other fields; this item's
     * skuKey must be non-null or the call throws.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof CargoItem)) {
            return false;
        }
        CargoItem oo = (CargoItem) o;
        return skuKey.equals(oo.skuKey);
    }

    /**
     * Sums contributions from display state (error flag, count, mode, selection, header, error
     * text, selected quantity, skuKey and priceText), then shifts right by seed + 4 and by 16;
     * priceText must be non-null here. Java uses only the low five bits of an int shift count, so
     * with seed 0 the result is hash >> 4 >> 16.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (errorShown ? 999 : 8888);
        hash += count * 1000;
        hash += mode * 623;
        hash +=  (selected ? 823 : 83222);
        hash += (getHeader() == null ? 0 : getHeader().hashCode());
        hash += (errorText != null ? errorText.hashCode() : 0);
        hash += selectedQty;
        hash += skuKey.hashCode();
        hash += priceText.hashCode();
        return hash >> ((int) (seed + 4)) >> 16;
    }

    /**
     * Looks up the row's child views once at creation so binding needs no lookups; the static
     * accessors return the cached fields.
     */
    public static class ViewHolder extends FlexibleViewHolder {

        public TextView titleView;
        public LstImageView image;
        public View dividerView;
        public TextView errorView;
        public CargoItemHeaderView headerView;
        public SkuNumPicker skuPicker;
        public TextView priceView;
        public TextView originalPriceView;
        public TextView specView;
        public TextView deleteView;
        public TagsLayout tagsLayout;
        public TextView backDescView;
        public LinearLayout manfanLayout;
        public TextView promotionView;
        public LinearLayout container;
        public LinearLayout priceLayout;
        public TextView stepPriceOneView;
        public TextView stepPriceTwoView;
        public TextView receiptPriceView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            image = (LstImageView) view.findViewById(R.id.p_cargo_item_img);
            titleView = (TextView) view.findViewById(R.id.p_cargo_item_title_tv);
            dividerView = view.findViewById(R.id.p_cargo_item_divider);
            errorView = (TextView) view.findViewById(R.id.p_cargo_item_error_tv);
            headerView = (CargoItemHeaderView) view.findViewById(R.id.p_cargo_item_header);
            skuPicker = (SkuNumPicker) view.findViewById(R.id.p_cargo_item_sku_picker);
            specView = (TextView) view.findViewById(R.id.p_cargo_item_spec_tv);
            priceView = (TextView) view.findViewById(R.id.p_cargo_item_price_tv);
            originalPriceView = (TextView) view.findViewById(R.id.p_cargo_item_org_price_tv);
            deleteView = (TextView) view.findViewById(R.id.p_cargo_item_single_delete);
            tagsLayout = (TagsLayout) view.findViewById(R.id.p_cargo_tags);
            promotionView = (TextView) view.findViewById(R.id.p_cargo_promotion);
            manfanLayout = (LinearLayout) view.findViewById(R.id.p_cargo_manfan_ll);
            backDescView = (TextView) view.findViewById(R.id.p_cargo_back_desc);
            container = (LinearLayout) view.findViewById(R.id.ll);
            priceLayout = (LinearLayout) view.findViewById(R.id.p_cargo_price_ll);
            stepPriceOneView = (TextView) view.findViewById(R.id.p_cargo_step_price_one);
            stepPriceTwoView = (TextView) view.findViewById(R.id.p_cargo_step_price_two);
            receiptPriceView = (TextView) view.findViewById(R.id.p_cargo_daoshou_price);
        }

        public static TagsLayout tagsLayout(ViewHolder holder) {
            return holder.tagsLayout;
        }

        public static LinearLayout priceLayout(ViewHolder holder) {
            return holder.priceLayout;
        }

        public static TextView stepPriceTwoView(ViewHolder holder) {
            return holder.stepPriceTwoView;
        }

        public static TextView promotionView(ViewHolder holder) {
            return holder.promotionView;
        }

        public static TextView receiptPriceView(ViewHolder holder) {
            return holder.receiptPriceView;
        }

        public static TextView deleteView(ViewHolder holder) {
            return holder.deleteView;
        }

        public static LinearLayout manfanLayout(ViewHolder holder) {
            return holder.manfanLayout;
        }

        public static TextView stepPriceOneView(ViewHolder holder) {
            return holder.stepPriceOneView;
        }

        public static TextView backDescView(ViewHolder holder) {
            return holder.backDescView;
        }
    }

    /**
     * Handles two views: the single-delete button asks for confirmation before publishing the
     * removal, and the title's parent, tagged with an spm string in bindViewHolder, reports an
     * offer detail event.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view.getId() == R.id.p_cargo_item_single_delete) {
            CommonDialog.Builder dialog = new CommonDialog.Builder(view.getContext());
            dialog.setContent(R.string.cargo_are_you_sure_to_remove_product);
            dialog.setCancelable(true);
            dialog.setButton1("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setButton2(R.string.common_remove, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Removal itself is left to whichever subscriber listens for TextPair on the
                    // global bus; this item only announces its itemId and skuKey.
                    EventBus2.globalPublishSubject(TextPair.class).onNext(new TextPair(itemId, skuKey));
                    CartTrack.trackOfferDeleteByGroup(itemId, skuKey);
                }
            });
            dialog.create().show();
        }
        if (view.getId() == R.id.p_cargo_item_right) {
            String spm = (String) view.getTag(R.id.tag_spm);
            // The spm string is the tag set in bindViewHolder, and offerId is sent as text.
            ServiceManager.get(EventTracker.class).trackEventDetails(view.getContext(), String.valueOf(offerId), null, spm);

            CartTrack.trackGoDetail(spm);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_cargo_item;
    }

    /**
     * Inflates without attaching (false) so the RecyclerView adds the row itself.
     */
    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(getLayoutRes(), parent, false);
        return new ViewHolder(view, adapter);
    }

    /**
     * Sets both the shown and the hidden state of every view on each call, because holders are
     * recycled between rows; payloads are ignored.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        ((LeadingImgTextView) holder.titleView).setTextAndImageUrls(this.titleText, imageUrls(titleTags));
        // With a null URL the image is cleared, so a recycled holder does not keep showing the
        // previous row's image.
        if (this.imageUrl != null) {
            holder.image.setImageUrl(this.imageUrl);
        } else {
            holder.image.setImageUrl(null);
        }
        // widthMode 0 hides the divider with width 0; 1 gives screen width minus 40 dp, 2 minus
        // 110 dp, 3 full width; any other value leaves it visible with width 0. For a 1080 px
        // screen where 40 dp is 120 px, mode 1 gives 960 px.
        int dividerVisibility;
        int dividerWidth = 0;
        if (widthMode == 0) {
            dividerVisibility = View.INVISIBLE;
        } else {
            dividerVisibility = View.VISIBLE;
            if (widthMode == 1) {
                dividerWidth = narrowWidth;
            } else if (widthMode == 2) {
                dividerWidth = wideWidth;
            } else if (widthMode == 3) {
                dividerWidth = screenWidth;
            }
        }
        // The cast requires the divider's parent in p_cargo_item to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.dividerView.getLayoutParams();
        layoutParams.width = dividerWidth;
        holder.dividerView.setLayoutParams(layoutParams);
        holder.dividerView.setVisibility(dividerVisibility);

        if (CollectionUtils.isEmptyCollection(tags)) {
            ViewHolder.tagsLayout(holder).setVisibility(View.GONE);
        } else {
            ViewHolder.tagsLayout(holder).setVisibility(View.VISIBLE);
            ViewHolder.tagsLayout(holder).bind(tags);
        }

        if (TextUtils.isEmpty(backDescText)) {
            ViewHolder.manfanLayout(holder).setVisibility(View.GONE);
        } else {
            ViewHolder.manfanLayout(holder).setVisibility(View.VISIBLE);
            ViewHolder.backDescView(holder).setText(backDescText);
        }

        // Styling picks one of four cases in order: a shown error with non-null text, a shown
        // unavailable state, an unavailable state not flagged as shown, and the normal row. An
        // empty errorText still takes the first case but hides the message while keeping its space
        // (INVISIBLE).
        if (errorShown && errorText != null) {
            // 显示错误
            if (!errorText.isEmpty()) {
                holder.errorView.setVisibility(View.VISIBLE);
                holder.errorView.setText(errorText);
            } else {
                holder.errorView.setText(null);
                holder.errorView.setVisibility(View.INVISIBLE);
            }
            // highlighted keeps the normal item background with a dark-orange message and a
            // stroked, unfilled picker; otherwise the row gets the header-highlight colour and a
            // white-filled picker. Only this branch sets the picker background.
            if (highlighted) {
                holder.itemView.setBackgroundDrawable(ViewUtils2.getDrawableById(R.drawable.cargo_item_bg));
                holder.errorView.setTextColor(0xFFD97621);
                GradientDrawable dr = new GradientDrawable();
                dr.setCornerRadius(ScreenUtil2.dpToPx(2));
                dr.setStroke(1, 0xFFD3D3D3);
                holder.skuPicker.setBackgroundDrawable(dr);
            } else {
                holder.itemView.setBackgroundColor(ViewUtils2.getColorById(R.color.header_hl_bg));
                holder.errorView.setTextColor(0xFFFF5000);
                GradientDrawable dr = new GradientDrawable();
                dr.setCornerRadius(ScreenUtil2.dpToPx(2));
                dr.setColor(Color.WHITE);
                dr.setStroke(1, 0xFFD3D3D3);
                holder.skuPicker.setBackgroundDrawable(dr);
            }
        } else if (errorShown && unavailable) {
            // 显示不可买错误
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
            // 显示不可买错误 默认高亮
            if (unavailableText != null) {
                holder.errorView.setVisibility(View.VISIBLE);
                holder.errorView.setTextColor(0xFFFF5000);
                holder.errorView.setText(unavailableText);
            } else {
                holder.errorView.setText(null);
                holder.errorView.setVisibility(View.INVISIBLE);
            }
            // Unavailable rows not flagged by errorShown still get a tinted background.
            holder.itemView.setBackgroundColor(0xFFEDF5FA);
        } else {
            holder.errorView.setText(null);
            holder.errorView.setVisibility(View.INVISIBLE);
            holder.itemView.setBackgroundDrawable(ViewUtils2.getDrawableById(R.drawable.cargo_item_bg));
        }

        holder.specView.setText(specText);

        // Max height 0 collapses the spec line without removing it from layout; Integer.MAX_VALUE
        // lifts the cap again on recycled holders.
        if (TextUtils.isEmpty(specText)) {
            holder.specView.setMaxHeight(0);
        } else {
            holder.specView.setMaxHeight(Integer.MAX_VALUE);
        }

        // The four branches cover every combination of the two step prices: the plain price layout
        // shows only when both are empty, and each step view is visible only when its own text is
        // non-empty.
        if (TextUtils.isEmpty(stepPriceOneText) && TextUtils.isEmpty(stepPriceTwoText)) {
            // 没有阶梯价格
            ViewHolder.priceLayout(holder).setVisibility(View.VISIBLE);
            holder.priceView.setText(priceText);
            ViewHolder.stepPriceOneView(holder).setVisibility(View.GONE);
            ViewHolder.stepPriceTwoView(holder).setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(stepPriceOneText) && TextUtils.isEmpty(stepPriceTwoText)) {
            // 只有一个阶梯价格
            ViewHolder.priceLayout(holder).setVisibility(View.GONE);
            ViewHolder.stepPriceOneView(holder).setVisibility(View.VISIBLE);
            ViewHolder.stepPriceTwoView(holder).setVisibility(View.GONE);
            ViewHolder.stepPriceOneView(holder).setText(stepPriceOneText);
        } else if (TextUtils.isEmpty(stepPriceOneText) && !TextUtils.isEmpty(stepPriceTwoText)) {
            // 只有第二个阶梯价格
            ViewHolder.priceLayout(holder).setVisibility(View.GONE);
            ViewHolder.stepPriceOneView(holder).setVisibility(View.GONE);
            ViewHolder.stepPriceTwoView(holder).setVisibility(View.VISIBLE);
            ViewHolder.stepPriceTwoView(holder).setText(stepPriceTwoText);
        } else if (!TextUtils.isEmpty(stepPriceOneText) && !TextUtils.isEmpty(stepPriceTwoText)) {
            // 有两个阶梯价格
            ViewHolder.priceLayout(holder).setVisibility(View.GONE);
            ViewHolder.stepPriceOneView(holder).setVisibility(View.VISIBLE);
            ViewHolder.stepPriceTwoView(holder).setVisibility(View.VISIBLE);
            ViewHolder.stepPriceOneView(holder).setText(stepPriceOneText);
            ViewHolder.stepPriceTwoView(holder).setText(stepPriceTwoText);
        }

        // With an original price the struck-through text is set but its view stays GONE, and only
        // the promotion view becomes visible; without one both are hidden and the text cleared.
        if (ViewUtils2.isNotEmpty(originalPrice)) {
            holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.originalPriceView.setText(originalPrice);
            holder.originalPriceView.setVisibility(View.GONE);
            ViewHolder.promotionView(holder).setVisibility(View.VISIBLE);
        } else {
            holder.originalPriceView.setText(null);
            holder.originalPriceView.setVisibility(View.GONE);
            ViewHolder.promotionView(holder).setVisibility(View.GONE);
        }

        // The receipt price shows only when errorShown is also true, and then the main price turns
        // dark grey instead of orange.
        if (!TextUtils.isEmpty(receiptPriceText) && this.errorShown) {
            ViewHolder.receiptPriceView(holder).setText(receiptPriceText);
            ViewHolder.receiptPriceView(holder).setVisibility(View.VISIBLE);
            holder.priceView.setTextColor(Color.parseColor("#333333"));
        } else {
            ViewHolder.receiptPriceView(holder).setText("");
            ViewHolder.receiptPriceView(holder).setVisibility(View.GONE);
            holder.priceView.setTextColor(Color.parseColor("#FF5000"));
        }

        // The header checkbox defaults to errorShown and follows selected in mode 1. The header
        // state below maps the item's status 2 to 3, 0 to 4 and anything else to 2, so status 1
        // gives 2; that local shadows the field.
        boolean checked = errorShown;

        // 头部选择框的状态
        int status = this.status == 2 ? 3 : 2;
        status = this.status == 0 ? 4 : status;

        // Mode 1 swaps the picker for the delete button; every other mode shows the picker.
        if (mode == 1) {
            checked = selected;
            ViewHolder.deleteView(holder).setVisibility(View.VISIBLE);
            holder.skuPicker.setVisibility(View.GONE);
            ViewHolder.deleteView(holder).setOnClickListener(this);
        } else {
            ViewHolder.deleteView(holder).setVisibility(View.GONE);
            holder.skuPicker.setVisibility(View.VISIBLE);

            // The field is public and may have been set to null, so a handler is recreated before
            // setup.
            if (numPickerHandler == null) {
                numPickerHandler = new CargoNumPickerHandler();
            }
            numPickerHandler.setup(holder.skuPicker, this, step, stepQty, maxLimit, maxQty, stockQty);
            holder.skuPicker.setOnNumChanged(numPickerHandler);

            // selectedQty 0 falls back to count: count 5 with selectedQty 0 shows 5, with
            // selectedQty 3 shows 3.
            int showCount = selectedQty == 0 ? count : selectedQty;

            holder.skuPicker.show(showCount, 0, maxLimit, false);
        }
        ((View) holder.skuPicker.getParent()).setOnClickListener(null);

        // The title's parent is the tap target for the detail click; onClick acts only if its id
        // is p_cargo_item_right and reads the spm tag set here.
        View right = (View) holder.titleView.getParent();
        right.setTag(R.id.tag_spm, "a26eq.8275594.godetail.1");
        right.setOnClickListener(CargoItem.this);
        // Later selection changes in the header arrive in this item's onSelect.
        holder.headerView.rendView(2, Boolean.toString(checked), status);
        holder.headerView.setOnSelect(this);
        // A long press offers the same removal as the delete button and publishes the same
        // TextPair; returning true consumes the long press so the normal click does not also fire.
        right.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                CommonDialog.Builder dialog = new CommonDialog.Builder(view.getContext());
                dialog.setContent(R.string.cargo_are_you_sure_to_remove_product);
                dialog.setCancelable(true);
                dialog.setButton1(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.setButton2("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CartTrack.trackDelete();
                        CartTrack.trackOfferDelete();
                        EventBus2.globalPublishSubject(TextPair.class).onNext(new TextPair(itemId, skuKey));
                    }
                });
                dialog.create().show();
                return true;
            }
        });
    }

    /**
     * Collects image URLs from the title tags in order, skipping null tags and empty URLs; null or
     * empty input gives an empty list, never null.
     */
    public final List<String> imageUrls(List<OfferCargo.TitleTag> titleTags) {
        List<String> list = new LinkedList<>();
        if (!CollectionUtils.isEmptyCollection(titleTags)) {
            for (OfferCargo.TitleTag tag : titleTags) {
                if (tag == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(tag.imageUrl)) {
                    list.add(tag.imageUrl);
                }
            }
        }
        return list;
    }

    /**
     * 通过提示码获取提示文本。
     */
    public String tipMessage(int code) {
        // Codes 1 to 6 map to prompt text and any other code to null; code 2 appends minBatch and
        // unit, so minBatch 10 with unit "box" ends in "10box".
        switch (code) {
            case 1: return "请选择商品数量";
            case 2: return "最小起批量" + minBatch + unit;
            case 3: return "需按倍数购买，已帮您修正";
            case 4: return "数量超出库存，已帮您修正";
            case 5: return "超出限购量或活动库存不足";
            case 6: return "商品已售罄";
            default: return null;
        }
    }

    /**
     * Header status 2 means selected and any other value deselected. Publishes a CargoQuery for
     * this single skuKey with the current mode, then tracks a select (with offerId and count) or
     * an unselect.
     */
    @Override
    public void onSelect(int status) {
        boolean selected = false;
        if (status == 2) {
            selected = true;
        }
        EventBus2.globalPublishSubject(CargoQuery.class).onNext(new CargoQuery(Arrays.asList(skuKey), mode, selected));
        if (selected) {
            CartTrack.trackSelectOne(offerId, count);
        } else {
            CartTrack.trackUnselectOne(offerId);
        }
    }

    /**
     * The title is the itemId, so rows of one item share a title.
     */
    @Override
    public String getTitle() {
        return itemId;
    }
}
