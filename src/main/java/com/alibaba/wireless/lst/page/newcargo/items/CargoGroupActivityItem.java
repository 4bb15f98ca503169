/*
 * Renders one cart activity header row, either as a Dx template fed by a JSON copy of the activity
 * or as a fallback native layout. The row shows a title, an optional selection control, an
 * optional link, up to four gift thumbnails and a tag. getChecked decides the selection state for
 * both render paths. Selection changes are not applied here: a template click event or a fallback
 * click publishes a FreightParams with the inverted state on the global FreightParams subject.
 * Gift details open in CargoGiftDetailDialog.
 */
package com.alibaba.wireless.lst.page.newcargo.items;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.dpl.widgets.LstRadioButton;
import com.alibaba.wireless.dpl.widgets.TagView;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.newcargo.CargoGiftDetailDialog;
import com.alibaba.wireless.lst.page.newcargo.data.Activity;
import com.alibaba.wireless.lst.page.newcargo.data.Gift;
import com.alibaba.wireless.lst.page.newcargo.events.dx.CargoDxEvent;
import com.alibaba.wireless.lst.page.newcargo.items.dx.FlexibleDxViewHolder;
import com.mikepenz.iconics.view.IconicsTextView;

import app.cart.track.CartTrack;
import app.cart.track.ViewUtils2;
import cargo.dx.config.DxConstants;
import cargo.dx.model.FreightParams;
import app.component.callback.DataDxItem;
import app.event2.EventBus2;
import app.service2.Services;
import app.util3.AppContext;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class CargoGroupActivityItem extends DataDxItem {

    public CharSequence title;

    public CharSequence subtitle;

    public Activity activity;

    /**
     * Selection state used when checkMode is not 1; null means the row has no selection control.
     */
    public Boolean selected;

    /**
     * A value of 1 makes getChecked read manualSelected instead of selected.
     */
    public int checkMode;

    public long activityId;

    public List<Gift> gifts;

    /**
     * Selection state used when checkMode is 1; getChecked may set it to false the first time it
     * is read.
     */
    public Boolean manualSelected;

    public String trackName;

    public String trackParam;

    public String linkUrl;
    public String linkText;

    public String tagText;

    public String tagImageUrl;

    public CargoGroupActivityItem() {
        super(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.p_cargo_group_act;
    }

    @Override
    public String getTemplateName() {
        return DxConstants.getActivityHeaderType();
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    /**
     * Sums the activity id folded to an int with the trackName hash, then adds the hashes of
     * title, linkUrl and tagText, skipping whichever of those three is null.
     */
    @Override
    public int hashCode() {
        int ret = (int) (activityId ^ (activityId >>> 32)) + trackName.hashCode();
        if (title != null) {
            ret += title.hashCode();
        }
        if (linkUrl != null) {
            ret += linkUrl.hashCode();
        }
        if (tagText != null) {
            ret += tagText.hashCode();
        }
        return ret;
    }

    /**
     * With checkMode 1, a non-null selected and a null manualSelected, this sets manualSelected to
     * false and returns false, so a later call returns the same value. With checkMode 1 and
     * selected null, it returns manualSelected unchanged. Any other mode returns selected as is,
     * which may be null.
     */
    public final Boolean getChecked() {
        Boolean isChecked = this.selected;
        if (checkMode == 1) {
            if (isChecked != null && manualSelected == null) {
                manualSelected = false;
            }
            isChecked = this.manualSelected;
        }
        return isChecked;
    }

    @Override
    public JSONObject buildDxData(FlexibleAdapter adapter, FlexibleDxViewHolder holder, int updateFlags) {
        this.activity.put("isSelected", getChecked());
        this.activity.put("showLine", true);
        return JSON.parseObject(JSON.toJSONString(activity));
    }

    @Override
    public FlexibleViewHolder createFallbackViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public void bindFallbackHolder(FlexibleAdapter adapter, final FlexibleViewHolder holder, int position, List payloads) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        // 选框状态
        final Boolean isChecked = getChecked();
        // The selection control and its click are bound only when getChecked returns a value.
        if (isChecked != null) {
            viewHolder.selectButton.setStatus(isChecked);
            ViewHolder.getStatusLayout(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured isChecked is inverted, so a click requests the opposite of the
                    // state shown at bind time.
                    EventBus2.globalPublishSubject(FreightParams.class)
                            .onNext(new FreightParams(activityId, checkMode, !isChecked));
                }
            });
        }

        View.OnClickListener detailListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shared by the title, the more-gifts button and every visible gift slot; it does
                // nothing when gifts is null.
                if (gifts != null) {
                    CargoGiftDetailDialog cargoGiftDetailDialog = new CargoGiftDetailDialog(viewHolder.descText.getContext());
                    cargoGiftDetailDialog.showGifts(gifts, title);
                    cargoGiftDetailDialog.show();
                }
            }
        };
        viewHolder.descText.setOnClickListener(detailListener);

        viewHolder.descText.setText(title);

        // A non-empty linkText is put into the cargo_item_right_title_url format string; otherwise
        // the link shows the fixed cargo_goto_coudan text.
        if (linkUrl != null && !linkUrl.isEmpty()) {
            if (!TextUtils.isEmpty(linkText)) {
                viewHolder.linkView.setText(
                        AppContext.getApplication().getResources().getString(R.string.cargo_item_right_title_url, linkText));
            } else {
                viewHolder.linkView.setText(R.string.cargo_goto_coudan);
            }
            viewHolder.linkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens linkUrl through the navigation service and then records the click with
                    // this row's tracking name, id and parameter.
                    Services.getNavigationService().navigate(null, Uri.parse(linkUrl));
                    CartTrack.trackActivityClick(trackName, activityId, trackParam);
                }
            });
        } else {
            // Clearing text and listener stops a recycled holder from keeping an earlier item's
            // link.
            viewHolder.linkView.setText("");
            viewHolder.linkView.setOnClickListener(null);
        }

        viewHolder.moreGiftsButton.setOnClickListener(detailListener);

        // The three arrays line up by index, so slot i uses giftImages[i], giftTexts[i] and
        // giftChecks[i].
        LstImageView[] giftImages = new LstImageView[]{
                viewHolder.gift1Image,
                viewHolder.gift2Image,
                viewHolder.gift3Image,
                viewHolder.gift4Image
        };
        TextView[] giftTexts = new TextView[]{
                viewHolder.gift1Text,
                viewHolder.gift2Text,
                viewHolder.gift3Text,
                viewHolder.gift4Text
        };
        ImageView[] giftChecks =new ImageView[]{
                ViewHolder.getGift1Check(viewHolder),
                ViewHolder.getGift2Check(viewHolder),
                ViewHolder.getGift3Check(viewHolder),
                ViewHolder.getGift4Check(viewHolder)};

        // count stays 0 when gifts is null, which hides the whole gift container below.
        int count = 0;
        if (gifts != null) {
            count = gifts.size();

            // There are only four slots: with two gifts, slots 0 and 1 are filled and slots 2 and
            // 3 are hidden; with six gifts, only the first four appear inline and the rest can be
            // seen in the detail dialog.
            for (int i = 0; i < giftImages.length; i++) {
                LstImageView imageView = giftImages[i];
                TextView textView = giftTexts[i];
                ImageView checkView = giftChecks[i];
                // Visibility, click and background are set on each thumbnail's parent view, not on
                // the image itself.
                View imageParent = (View) imageView.getParent();
                if (i < count) {
                    String imageUrl = ViewUtils2.fixImageUrl(gifts.get(i).imageUrl);
                    imageParent.setVisibility(View.VISIBLE);
                    imageParent.setOnClickListener(detailListener);
                    imageView.setImageUrl(imageUrl);
                    textView.setVisibility(View.VISIBLE);
                    // Quantity is shown with an "x" prefix followed by two spaces.
                    textView.setText("x  " + gifts.get(i).quantity);
                    // The check mark and checked background need the gift to be satisfied and not
                    // sold out; a satisfied gift that is sold out gets the unchecked look.
                    if (gifts.get(i).satisfied && !gifts.get(i).isSellOut) {
                        checkView.setVisibility(View.VISIBLE);
                        ((View) imageView.getParent()).setBackgroundResource(R.drawable.p_cargo_gift_checked_bg);
                    } else {
                        checkView.setVisibility(View.GONE);
                        ((View) imageView.getParent()).setBackgroundResource(R.drawable.p_cargo_gift_unchecked_bg);
                    }
                } else {
                    // Unused slots are hidden and their listener removed; the check view is not
                    // changed here because its parent is already hidden.
                    imageParent.setVisibility(View.GONE);
                    imageParent.setOnClickListener(null);
                    textView.setVisibility(View.GONE);
                }
            }
        }

        if (count == 0) {
            viewHolder.giftsContainer.setVisibility(View.GONE);
        } else {
            viewHolder.giftsContainer.setVisibility(View.VISIBLE);
        }

        // A tag image wins over tag text; when both are empty, both tag views are hidden.
        if (!TextUtils.isEmpty(tagImageUrl)) {
            viewHolder.tagImage.setVisibility(View.VISIBLE);
            viewHolder.tagView.setVisibility(View.GONE);
            viewHolder.tagImage.setImageUrl(tagImageUrl);
        } else if (!TextUtils.isEmpty(tagText)) {
            viewHolder.tagImage.setVisibility(View.GONE);
            viewHolder.tagView.setVisibility(View.VISIBLE);
            viewHolder.tagView.setText(tagText);
        } else {
            viewHolder.tagImage.setVisibility(View.GONE);
            viewHolder.tagView.setVisibility(View.GONE);
        }

        // Exposure is recorded on every fallback bind, including rebinds of the same item.
        CartTrack.trackActivityExposure(trackName, activityId, trackParam);
    }

    @Override
    public String getTag() {
        // The tag is the tracking name, so items that share a trackName share a tag.
        return trackName;
    }

    @Override
    public void onCargoEvent(CargoDxEvent event, Context context) {
        // Template counterpart of the fallback selection click: it reads getChecked again at event
        // time and publishes the inverted value.
        if (TextUtils.equals(event.getEventName(), "lst_cart_activity_check")) {
            EventBus2.globalPublishSubject(FreightParams.class).onNext(new FreightParams(activityId, checkMode, !getChecked()));
        }
        // Unlike the fallback listener, the template gift detail reads the list from
        // activity.getGiftOffers(), not from the gifts field.
        if (TextUtils.equals(event.getEventName(), "lst_cart_activity_giftDetail")) {
            CargoGiftDetailDialog cargoGiftDetailDialog = new CargoGiftDetailDialog(context);
            cargoGiftDetailDialog.showGifts(activity.getGiftOffers(), title);
            cargoGiftDetailDialog.show();
        }
    }

    /**
     * Looks up each child view once by id when the holder is created, so the bind code above
     * reaches them through fields.
     */
    public static class ViewHolder extends FlexibleViewHolder {
        public TextView descText;

        public LstImageView gift1Image;
        public LstImageView gift2Image;
        public LstImageView gift3Image;
        public LstImageView gift4Image;

        public TextView gift1Text;
        public TextView gift2Text;
        public TextView gift3Text;
        public TextView gift4Text;

        /**
         * Check marks over the four gift thumbnails; the bind code reads them through the static
         * getters below.
         */
        public ImageView gift1Check;
        public ImageView gift2Check;
        public ImageView gift3Check;
        public ImageView gift4Check;

        public ViewGroup giftsContainer;

        public TextView linkView;

        public TagView tagView;

        public LstRadioButton selectButton;

        public LstImageView tagImage;

        public IconicsTextView moreGiftsButton;

        /**
         * Clickable area around the selection control; the bind code gives it the click that
         * toggles selection.
         */
        public RelativeLayout statusLayout;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            descText = (TextView) view.findViewById(R.id.p_cargo_group_act_desc_tv);
            gift1Image = (LstImageView) view.findViewById(R.id.p_cargo_group_act_gift1_iv);
            gift2Image = (LstImageView) view.findViewById(R.id.p_cargo_group_act_gift2_iv);
            gift3Image = (LstImageView) view.findViewById(R.id.p_cargo_group_act_gift3_iv);
            gift4Image = (LstImageView) view.findViewById(R.id.p_cargo_group_act_gift4_iv);

            gift1Text = (TextView) view.findViewById(R.id.p_cargo_group_act_gift1_tv);
            gift2Text = (TextView) view.findViewById(R.id.p_cargo_group_act_gift2_tv);
            gift3Text = (TextView) view.findViewById(R.id.p_cargo_group_act_gift3_tv);
            gift4Text = (TextView) view.findViewById(R.id.p_cargo_group_act_gift4_tv);

            gift1Check = (ImageView) view.findViewById(R.id.p_cargo_group_act_gift1_ck);
            gift2Check = (ImageView) view.findViewById(R.id.p_cargo_group_act_gift2_ck);
            gift3Check = (ImageView) view.findViewById(R.id.p_cargo_group_act_gift3_ck);
            gift4Check = (ImageView) view.findViewById(R.id.p_cargo_group_act_gift4_ck);

            giftsContainer = (ViewGroup) view.findViewById(R.id.p_cargo_group_act_gifts);

            linkView = (TextView) view.findViewById(R.id.p_cargo_group_act_link_tv);
            tagView = (TagView) view.findViewById(R.id.p_cargo_group_act_tag);
            selectButton = (LstRadioButton) view.findViewById(R.id.p_cargo_act_item_select_tv);
            tagImage = (LstImageView) view.findViewById(R.id.p_cargo_group_act_tag_img);

            moreGiftsButton = (IconicsTextView) view.findViewById(R.id.p_cargo_group_act_gift_more);

            statusLayout = (RelativeLayout) view.findViewById(R.id.p_cargo_act_item_status_fl);
        }

        public static RelativeLayout getStatusLayout(ViewHolder holder) {
            return holder.statusLayout;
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
