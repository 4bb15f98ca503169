/*
 * Registers a message-flow component that draws a brand card for any MessageVO whose content is
 * OfficialBrandCardContent. componentWillMount creates the presenter and the MessageViewHelper.
 * onCreateContentHolder inflates the card layout and records the parent context, which renderTitle
 * and the list adapter later use. onBindContentHolder fills the header image, avatar, title and
 * text. It converts the recommendation entries into OfficialFeedDataObject rows for a ListView and
 * shows or hides the list and the bottom bar depending on their data. Binding therefore relies on
 * both componentWillMount and onCreateContentHolder having run first.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.brand;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.MessageViewHelper;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.official.common.adapter.OfficialFeedMsgListAdapter;
import com.taobao.message.chat.component.messageflow.view.extend.official.common.data.OfficialFeedDataObject;
import com.taobao.message.chat.component.messageflow.view.extend.official.common.data.OfficialFeedRecommandDataObject;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.message.uikit.view.RoundRectBackgroundSpan;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一品多位卡片消息视图
 */

@ExportComponent(register = true, name = OfficialBrandCardMessageView.NAME,preload = true)
public class OfficialBrandCardMessageView extends BizMessageView<OfficialBrandCardContent,OfficialBrandCardMessageView.OfficialBrandMessageViewHolder> {
    public static final String TAG = "OfficialBrandCardMessageView";
    public static final String NAME = "component.message.official.brand.card";
    /**
     * Returned from getPresenterImpl; it stays null until componentWillMount creates it.
     */
    public OfficialBrandCardPresenter presenter;
    public MessageViewHelper helper;
    /**
     * Set in onCreateContentHolder and used by renderTitle's span and the list adapter, so it is
     * null before any holder exists.
     */
    public Context mParentContext;
    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        // Fixed at 0; this class does not change it.
        return 0;
    }

    /**
     * Shows the brand cards (the one-plus-N cards that OfficialMessageSetConverter makes).
     */
    @Override
    public boolean isSupportType(MessageVO messageVO) {
        return messageVO.content instanceof OfficialBrandCardContent;
    }

    @Nullable
    @Override
    public BaseReactView<BaseState> getViewImpl() {
        // No separate view implementation; rendering goes through the content holders instead.
        return null;
    }

    @Override
    public MessageFlowContract.Interface getParentComponent() {
        // messageFlow is inherited state, so the presenter reaches the message flow through this
        // method.
        return messageFlow;
    }

    @Nullable
    @Override
    public BaseReactPresenter<BaseState> getPresenterImpl() {
        return presenter;
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props props) {
        super.componentWillMount(props);
        // Created lazily, so repeated mounts reuse the same presenter and helper instead of
        // replacing them.
        if (presenter == null) {
            presenter = new OfficialBrandCardPresenter(this, getRuntimeContext().getContext());
        }

        if (helper == null) {
            helper = new MessageViewHelper(this);
        }
    }

    @Override
    public void onBindContentHolder(OfficialBrandCardMessageView.OfficialBrandMessageViewHolder holder, MessageVO<OfficialBrandCardContent> data, int position) {
        // Needs helper to be non-null, which holds only after componentWillMount has run.
        helper.initEventListener(holder.itemView);
        // The MessageVO is stored as the item view's tag, which ties the view to the message it
        // shows.
        holder.itemView.setTag(data);
        UiUtils.setImageUrl(holder.imageUrl, data.content.imageUrl);
        UiUtils.setImageUrl(holder.avatar, data.content.avatarUrl);
        // The placeholder covers the load, and the error resource replaces a failed header image;
        // the avatar below gets the same treatment with a different error image.
        holder.imageUrl.setPlaceHoldForeground(holder.imageUrl.getContext().getResources()
                .getDrawable(R.drawable.mp_chat_default_image_placeholder));
        holder.imageUrl.setErrorImageResId(R.drawable.offical_default_pic_big);
        holder.avatar.setPlaceHoldForeground(holder.avatar.getContext().getResources()
                .getDrawable(R.drawable.mp_chat_default_image_placeholder));
        holder.avatar.setErrorImageResId(R.drawable.alimp_default_avatar);
        renderTitle(holder.title, data.content.title, data.content.level);
        holder.content.setText(data.content.content);
        // A null or empty recommendation list hides the ListView entirely, which avoids leaving an
        // empty gap in the card.
        if (data.content.recommand != null && data.content.recommand.size() > 0) {
            holder.listView.setVisibility(View.VISIBLE);
            // Rows are rebuilt from content on every bind: image to pic, title to text, actionUrl
            // to url. tipTitle is not carried over.
            List<OfficialFeedDataObject> dataObjectList = new ArrayList<>();
            for (OfficialFeedRecommandDataObject item : data.content.recommand) {
                OfficialFeedDataObject dataObject = new OfficialFeedDataObject();
                dataObject.pic = item.imageUrl;
                dataObject.text = item.title;
                dataObject.url = item.actionUrl;
                dataObjectList.add(dataObject);
            }
            // The adapter also receives this view and the bound MessageVO, beside the row layout
            // and the rows.
            OfficialFeedMsgListAdapter adapter = new OfficialFeedMsgListAdapter(mParentContext, R.layout.official_brand_sub_item,
                    dataObjectList, this, data);
            holder.listView.setAdapter(adapter);
            // Runs after setAdapter so the height is worked out from the rows just set.
            DisplayUtil.setListViewHeightBasedOnChildren(holder.listView);
        } else {
            holder.listView.setVisibility(View.GONE);
        }
        // The bottom bar needs a non-empty name; a bottom holding only a logo is still hidden.
        if (data.content.bottom != null && !TextUtils.isEmpty(data.content.bottom.name)) {
            holder.bottomLayout.setVisibility(View.VISIBLE);
            // The default avatar serves as both the placeholder and the error image for the bottom
            // logo.
            UiUtils.setImageUrl(holder.bottomIcon, data.content.bottom.logo,
                    R.drawable.alimp_default_avatar, R.drawable.alimp_default_avatar);
            holder.bottomDesc.setText(data.content.bottom.name);
        } else {
            holder.bottomLayout.setVisibility(View.GONE);
        }

    }

    /**
     * With no level, the title is shown plain. Otherwise the level is drawn as a rounded badge in
     * front of the text: level "V3" and text "Shop" give "V3  Shop", with the span on characters 0
     * to 2.
     */
    private void renderTitle(TextView title, String text, String level) {
        if (TextUtils.isEmpty(level)) {
            title.setText(text);
        } else {
            // 等级标签背景色
            RoundRectBackgroundSpan span = new RoundRectBackgroundSpan(mParentContext);
            span.setBackgroundColor(Color.parseColor("#b2ffffff"));
            span.setCornerRadius(DisplayUtil.dip2px(13));
            span.setPaddingLeft(3);
            span.setTextColor(Color.parseColor("#333333"));
            // 等级标签文字大小
            span.setTextSize(DisplayUtil.dip2px(13));
            SpannableString spanText = new SpannableString(level + "  " + text);
            // The span covers only the level's characters, so the two spaces and the title keep
            // normal styling.
            spanText.setSpan(span, 0, level.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setText(spanText);
        }
    }

    @Override
    public OfficialBrandCardMessageView.OfficialBrandMessageViewHolder onCreateContentHolder(RelativeLayout parentView, int viewType) {
        // Saved here for later binds; each new holder overwrites it with its parent's context.
        mParentContext = parentView.getContext();
        View view = LayoutInflater.from(parentView.getContext()).inflate(R.layout.official_msg_item_brand_card, parentView, false);
        return new OfficialBrandCardMessageView.OfficialBrandMessageViewHolder(view);
    }

    /**
     * Looks up the card's child views once, when the holder is created, so binds can reuse them.
     */
    public class OfficialBrandMessageViewHolder extends RecyclerView.ViewHolder {
        public TUrlImageView imageUrl;
        public TUrlImageView avatar;
        public TextView title;
        public TextView content;
        public ListView listView;
        public View bottomLayout;
        public TUrlImageView bottomIcon;
        public TextView bottomDesc;

        public OfficialBrandMessageViewHolder(View itemView) {
            super(itemView);
            imageUrl = (TUrlImageView) itemView.findViewById(R.id.official_msg_item_icon);
            imageUrl.enableSizeInLayoutParams(true);
            imageUrl.setAutoRelease(false);
            imageUrl.setEnableLayoutOptimize(true);
            // The header width is set to the screen width minus the card margin dimension, but
            // only when layout params already exist after inflation.
            if (imageUrl.getLayoutParams() != null) {
                imageUrl.getLayoutParams().width = DisplayUtil.getScreenWidth() - imageUrl.getContext().getResources().getDimensionPixelSize(R.dimen.official_msg_item_one_plus_n_card_margin);
            }
            avatar = (TUrlImageView) itemView.findViewById(R.id.official_msg_item_avatar);
            title = (TextView) itemView.findViewById(R.id.official_msg_item_title);
            content = (TextView) itemView.findViewById(R.id.official_msg_item_content);
            listView = (ListView) itemView.findViewById(R.id.official_msg_item_listview);
            bottomLayout = itemView.findViewById(R.id.official_msg_item_bottom_layout);
            bottomIcon = (TUrlImageView) itemView.findViewById(R.id.official_msg_item_bottom_icon);
            bottomDesc = (TextView) itemView.findViewById(R.id.official_msg_item_bottom_text);
        }
    }
}
