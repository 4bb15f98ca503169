/*
 * Renders one promotion activity tied to an offer: a select switch, a description, an optional
 * link, up to four gift thumbnails and a tag. bindViewHolder reads the public fields set by the
 * caller and wires each click. The switch publishes a CargoQuery with the flipped state on a
 * global event bus. The description, the more icon and each visible gift cell open a
 * CargoGiftDetailDialog with the gift list. The link navigates and records a click. Each bind also
 * records an exposure. equals, hashCode and getTitle all depend on activityId, which must be
 * non-null.
 */
package com.alibaba.wireless.lst.page.cargo.items;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.dpl.widgets.LstRadioButton;
import com.alibaba.wireless.dpl.widgets.TagView;
import com.alibaba.wireless.lst.page.cargo.CargoGiftDetailDialog;
import com.alibaba.wireless.lst.page.cargo.data.Gift;
import com.alibaba.wireless.lst.page.category.R;
import com.mikepenz.iconics.view.IconicsTextView;

import app.event2.EventBus2;
import app.cart.track.CartTrack;
import app.cart.track.ViewUtils2;
import app.cargo.model.CargoQuery;
import app.cargo.freight.Titled;
import app.service2.Services;
import app.util3.AppContext;
import app.util3.ScreenUtil2;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import app.adapter.items.BaseSectionableItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class CargoGroupActivityItem extends BaseSectionableItem<CargoGroupActivityItem.ViewHolder, CargoGroupHeaderItem> implements Titled {

    static {
        ScreenUtil2.dpToPx(40);
    }

    /**
     * Offer id: half of the equality key, and sent in CargoQuery and in tracking.
     */
    public long offerId;

    public int type;

    public String activityId;

    /**
     * Shown only when tagImageUrl is empty.
     */
    public String tagText;

    /**
     * When non-empty, this image takes priority over tagText.
     */
    public String tagImageUrl;

    public CharSequence description;

    public String remark;

    /**
     * Formatted into the link label when linkUrl is set; when it is empty, a fixed label is used
     * instead.
     */
    public String linkText;

    /**
     * When null or empty, the link's text is blanked and its listener removed.
     */
    public String linkUrl;

    public String trackId;

    /**
     * At most the first four gifts get a cell, but the dialog receives the whole list.
     */
    public List<Gift> gifts;

    public String dialogTitle;

    /**
     * Value 1 makes the switch follow defaultSelected; the mode is also sent in each CargoQuery.
     */
    public int mode;

    /**
     * Null here, outside mode 1, means no switch state, and the switch gets no click handler.
     */
    public Boolean selected;

    public Boolean defaultSelected;

    public CargoGroupActivityItem() {
        super(null);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof CargoGroupActivityItem)) {
            return false;
        }
        // Equal means same offerId and activityId, and activityId must not be null. hashCode uses
        // the same two fields, so equal items hash the same.
        return offerId == ((CargoGroupActivityItem) o).offerId
                && activityId.equals(((CargoGroupActivityItem) o).activityId);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit offerId into 32 bits by XOR of its high and low halves, then adds
        // activityId's hash with int wraparound; e.g. offerId 5 gives 5 + activityId.hashCode().
        return (int) (offerId ^ (offerId >>> 32)) + activityId.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_cargo_group_act;
    }

    @Override
    public ViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final ViewHolder holder, int position, List payloads) {
        // 处理checkbox相关
        Boolean enableSwitch = null;
        // In mode 1 the switch follows defaultSelected, and a known selected value forces a null
        // defaultSelected to false. In other modes it follows selected. When the switch value is
        // null, the radio is left untouched and its listener is cleared.
        if (mode == 1) {
            // Example: mode 1, selected true, defaultSelected null. defaultSelected is written
            // back to the item as false, so the switch shows off on this and every later bind.
            if (selected != null && defaultSelected == null) {
                defaultSelected = false;
            }
            enableSwitch = defaultSelected;
        } else {
            enableSwitch = selected;
        }
        if (enableSwitch != null) {
            // Captured as final so the listener sends the negation of the state shown at bind
            // time, not a value read when tapped.
            final boolean isSelected = enableSwitch;
            holder.selectRadio.setStatus(enableSwitch);
            ViewHolder.getStatusContainer(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The query carries offerId, mode and the requested new state; the item's own
                    // fields are not changed here.
                    EventBus2.globalPublishSubject(CargoQuery.class)
                            .onNext(new CargoQuery(offerId, mode, !isSelected));
                }
            });
        } else {
            // Holders are recycled, so clearing the listener keeps a row without switch state from
            // keeping the previous item's toggle handler.
            ViewHolder.getStatusContainer(holder).setOnClickListener(null);
        }

        // One listener shared by the description, the more icon and each visible gift cell; it
        // reads gifts at tap time and does nothing if gifts is null.
        View.OnClickListener onDescClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gifts != null) {
                    CargoGiftDetailDialog dialog = new CargoGiftDetailDialog(holder.descView.getContext());
                    dialog.setGifts(gifts, dialogTitle);
                    dialog.show();
                }
            }
        };

        holder.descView.setOnClickListener(onDescClick);
        holder.descView.setText(description);
        if (linkUrl != null && !linkUrl.isEmpty()) {
            if (!TextUtils.isEmpty(linkText)) {
                // The label comes from a string resource formatted with linkText, resolved through
                // the application context.
                holder.linkView.setText(AppContext.getApplication().getResources().getString(R.string.cargo_item_right_title_url, linkText));
            } else {
                holder.linkView.setText(R.string.cargo_goto_coudan);
            }
            holder.linkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigates with a null context, then records the click with activityId,
                    // offerId and trackId.
                    Services.getNavigationService().navigate(null, Uri.parse(linkUrl));

                    CartTrack.trackActivityClick(activityId, offerId, trackId);
                }
            });
        } else {
            // Text and listener are both reset so a recycled holder doesn't show or follow a prior
            // item's link.
            holder.linkView.setText("");
            holder.linkView.setOnClickListener(null);
        }
        holder.moreView.setOnClickListener(onDescClick);

        // The three arrays run in parallel: index i in each refers to the same gift cell.
        final LstImageView[] giftImageViews =
                new LstImageView[]{holder.gift1Image, holder.gift2Image, holder.gift3Image, holder.gift4Image};
        final TextView[] giftTextViews =
                new TextView[]{holder.gift1Text, holder.gift2Text, holder.gift3Text, holder.gift4Text};
        final ImageView[] giftChecks = new ImageView[]{
                ViewHolder.getGift1Check(holder),
                ViewHolder.getGift2Check(holder),
                ViewHolder.getGift3Check(holder),
                ViewHolder.getGift4Check(holder)
        };

        int giftCount = 0;
        if (gifts != null) {
            giftCount = gifts.size();
            // Loops over the four cells, not over the gifts. With 2 gifts, cells 0–1 are shown and
            // cells 2–3 are hidden with their listener removed; gifts past the fourth get no cell.
            for (int i = 0; i < giftImageViews.length; i++) {
                final LstImageView tImageView = giftImageViews[i];
                final TextView tTextView = giftTextViews[i];
                final ImageView giftCheck = giftChecks[i];
                // The image's parent is treated as the cell and receives the visibility, the click
                // listener and the background.
                final View parent = (View) tImageView.getParent();

                if (i >= giftCount) {
                    parent.setVisibility(View.GONE);
                    parent.setOnClickListener(null);
                    tTextView.setVisibility(View.GONE);
                } else {
                    String imgUrl = ViewUtils2.fixImageUrl(gifts.get(i).offerImage);
                    parent.setVisibility(View.VISIBLE);
                    parent.setOnClickListener(onDescClick);
                    tImageView.setImageUrl(imgUrl);
                    tTextView.setVisibility(View.VISIBLE);
                    tTextView.setText("x  " + gifts.get(i).quantity);
                    // A cell gets the check mark and checked background only when isSatisfiedForMZ
                    // is true and isSellOut is false. Both backgrounds are set explicitly so a
                    // recycled cell drops the other state.
                    if (gifts.get(i).isSatisfiedForMZ && !gifts.get(i).isSellOut) {
                        giftCheck.setVisibility(View.VISIBLE);
                        ((View) tImageView.getParent()).setBackgroundResource(R.drawable.p_cargo_gift_checked_bg);
                    } else {
                        giftCheck.setVisibility(View.GONE);
                        ((View) tImageView.getParent()).setBackgroundResource(R.drawable.p_cargo_gift_unchecked_bg);
                    }
                }
            }
        }
        // giftCount stays 0 when gifts is null or empty. The container is then hidden, which also
        // hides any cells the loop left untouched.
        if (giftCount == 0) {
            holder.giftsContainer.setVisibility(View.GONE);
        } else {
            holder.giftsContainer.setVisibility(View.VISIBLE);
        }

        // Tag image first, then tag text, else neither; each branch sets both views' visibility so
        // recycled rows stay consistent.
        if (!TextUtils.isEmpty(tagImageUrl)) {
            holder.tagImage.setVisibility(View.VISIBLE);
            holder.tagView.setVisibility(View.GONE);
            holder.tagImage.setImageUrl(tagImageUrl);
        } else if (!TextUtils.isEmpty(tagText)) {
            holder.tagImage.setVisibility(View.GONE);
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(tagText);
        } else {
            holder.tagImage.setVisibility(View.GONE);
            holder.tagView.setVisibility(View.GONE);
        }

        // Runs on every bind, so rebinding or scrolling a row back into view records another
        // exposure.
        CartTrack.trackActivityExposure(activityId, offerId, trackId);
    }

    @Override
    public String getTitle() {
        // Returns activityId, the same field used in equality.
        return activityId;
    }

    public static class ViewHolder extends FlexibleViewHolder {

        public LstRadioButton selectRadio;

        public TextView descView;

        public ViewGroup giftsContainer;

        public LstImageView gift1Image;

        public LstImageView gift2Image;

        public LstImageView gift3Image;

        public LstImageView gift4Image;

        public TextView gift1Text;

        public TextView gift2Text;

        public TextView gift3Text;

        public TextView gift4Text;

        public ImageView gift1Check;

        public ImageView gift2Check;

        public ImageView gift3Check;

        public ImageView gift4Check;

        public TextView linkView;

        public TagView tagView;

        public LstImageView tagImage;

        public IconicsTextView moreView;

        /**
         * Tap target for the select switch, reached through getStatusContainer.
         */
        public RelativeLayout statusContainer;

        public ViewHolder(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);

            descView = (TextView) itemView.findViewById(R.id.p_cargo_group_act_desc_tv);
            gift1Image = (LstImageView) itemView.findViewById(R.id.p_cargo_group_act_gift1_iv);
            gift2Image = (LstImageView) itemView.findViewById(R.id.p_cargo_group_act_gift2_iv);
            gift3Image = (LstImageView) itemView.findViewById(R.id.p_cargo_group_act_gift3_iv);
            gift4Image = (LstImageView) itemView.findViewById(R.id.p_cargo_group_act_gift4_iv);
            gift1Text = (TextView) itemView.findViewById(R.id.p_cargo_group_act_gift1_tv);
            gift2Text = (TextView) itemView.findViewById(R.id.p_cargo_group_act_gift2_tv);
            gift3Text = (TextView) itemView.findViewById(R.id.p_cargo_group_act_gift3_tv);
            gift4Text = (TextView) itemView.findViewById(R.id.p_cargo_group_act_gift4_tv);

            //赠品选中图标
            gift1Check = (ImageView) itemView.findViewById(R.id.p_cargo_group_act_gift1_ck);
            gift2Check = (ImageView) itemView.findViewById(R.id.p_cargo_group_act_gift2_ck);
            gift3Check = (ImageView) itemView.findViewById(R.id.p_cargo_group_act_gift3_ck);
            gift4Check = (ImageView) itemView.findViewById(R.id.p_cargo_group_act_gift4_ck);

            giftsContainer = (ViewGroup) itemView.findViewById(R.id.p_cargo_group_act_gifts);
            linkView = (TextView) itemView.findViewById(R.id.p_cargo_group_act_link_tv);
            tagView = (TagView) itemView.findViewById(R.id.p_cargo_group_act_tag);
            selectRadio = (LstRadioButton) itemView.findViewById(R.id.p_cargo_act_item_select_tv);
            tagImage = (LstImageView) itemView.findViewById(R.id.p_cargo_group_act_tag_img);
            moreView = (IconicsTextView) itemView.findViewById(R.id.p_cargo_group_act_gift_more);
            statusContainer = (RelativeLayout) itemView.findViewById(R.id.p_cargo_act_item_status_fl);
        }

        /**
         * Static accessors that return the holder's fields unchanged; bind uses them for the
         * status container and the gift check icons.
         */
        public static RelativeLayout getStatusContainer(ViewHolder holder) {
            return holder.statusContainer;
        }

        public static ImageView getGift2Check(ViewHolder holder) {
            return holder.gift2Check;
        }

        public static ImageView getGift3Check(ViewHolder holder) {
            return holder.gift3Check;
        }

        public static ImageView getGift4Check(ViewHolder holder) {
            return holder.gift4Check;
        }

        public static ImageView getGift1Check(ViewHolder holder) {
            return holder.gift1Check;
        }
    }
}
