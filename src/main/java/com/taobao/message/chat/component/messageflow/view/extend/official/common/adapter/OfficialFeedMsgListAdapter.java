/*
 * Shows feed entries inside a message bubble, each with an image, a title that may carry a
 * badge-styled tip, and a divider. Rows are built by view2Holder and filled by bindViewHolder,
 * both driven by the base getView. A click on a row that has a url dispatches a card-click
 * BubbleEvent through the MessageView and then navigates to the url. The tip badge is drawn by
 * RadiusBackgroundSpan, which records its width in getSize and uses it in draw. changeData and
 * clearData swap out or empty the list and refresh the list view.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ReplacementSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.MessageView;
import com.taobao.message.chat.component.messageflow.view.extend.official.common.data.OfficialFeedDataObject;
import com.taobao.message.chat.component.messageflow.view.extend.official.common.holder.OfficialFeedMsgViewHolder;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.List;

/**
 * 公众号历史tab头消息列表adapter
 */
public class OfficialFeedMsgListAdapter extends
        OfficialBaseListAdapter<OfficialFeedMsgViewHolder, OfficialFeedDataObject> {
    public static String TAG = "OfficialFeedMsgListAdapter";
    public MessageView mMessageView;
    /**
     * Attached to every row as a keyed tag, so click events report this message.
     */
    public MessageVO mMessageVO;
    public OfficialFeedMsgListAdapter(Context context, int resourceId,
                                      List<OfficialFeedDataObject> data, MessageView messageView, MessageVO messageVO) {
        super(context, resourceId, data);
        mMessageView = messageView;
        mMessageVO = messageVO;
    }

    /**
     * Uses scaledDensity, so the user's font scale applies; for example, 12sp at a scaledDensity
     * of 3 gives 36px.
     */
    private float spToPixels(Context context,float sp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return sp * metrics.scaledDensity;
    }
    /**
     * 改变listview的数据源
     * @param data
     */
    public void changeData(List<OfficialFeedDataObject> data) {
        // Replaces the reference instead of copying, so the caller's list becomes the backing
        // list.
        this.mDataList = data;
        OfficialFeedMsgListAdapter.this.notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void clearData() {
        if(mDataList != null){
            // Clears in place; because the constructor keeps the caller's list by reference, this
            // also empties the caller's list.
            mDataList.clear();
            OfficialFeedMsgListAdapter.this.notifyDataSetChanged();
        }
    }
    @Override
    public void bindViewHolder(OfficialFeedMsgViewHolder holder, final OfficialFeedDataObject data, int position) {
        // Passes only for non-null data, so a null item skips all binding.
        if(data instanceof OfficialFeedDataObject){
            // The identity check hides the divider only on the last item. If the same object
            // appears more than once, every occurrence of it hides its divider.
            if (mDataList.get(mDataList.size()-1)==data){
                holder.divier.setVisibility(View.GONE);
            }else {
                holder.divier.setVisibility(View.VISIBLE);
            }

            // The placeholder and error image are set before the url so they apply to this load.
            holder.ivAvatarView.setPlaceHoldForeground(mContext.getResources().getDrawable(R.drawable.mp_chat_default_image_placeholder));
            holder.ivAvatarView.setErrorImageResId(R.drawable.defalut_tao);
            holder.ivAvatarView.setImageUrl(data.pic);
            // With empty text the title is cleared, so a recycled row does not keep the previous
            // item's title.
            if(!TextUtils.isEmpty(data.text)){
                if(!TextUtils.isEmpty(data.tip)){
                    // For example, tip "New" and text "Sale" give "New Sale": chars 0 to 3 get the
                    // badge and 12sp, and chars 3 to 8 (the space included) get 14sp.
                    SpannableStringBuilder builder = new SpannableStringBuilder(data.tip + " " + data.text);
                    //为第一段设置样式
                    builder.setSpan(new RadiusBackgroundSpan(mContext,mContext.getResources().getColor(android.R.color.white)), 0, data.tip.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new AbsoluteSizeSpan((int)spToPixels(mContext,12)), 0, data.tip.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    builder.setSpan(new AbsoluteSizeSpan((int)spToPixels(mContext,14)), data.tip.length(), builder.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
                    spannableBuilder.append(builder);
                    holder.tvTitleView.setText(spannableBuilder);
                }else{
                    holder.tvTitleView.setText(data.text);
                }
            }else{
                holder.tvTitleView.setText("");
            }
            // Keyed tags are used because the plain tag already holds the holder.
            holder.viewParent.setTag(R.id.message_flow_vo_tag_id, mMessageVO);
            //上报点击，arg4为点击位置
            holder.viewParent.setTag(R.id.message_arg4_position_tag, position + 2);
            // A new listener is made on each bind and captures this row's data, so a recycled row
            // opens its current item's url.
            holder.viewParent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With no url, a click does nothing: it sends no event and opens no page.
                    if(!TextUtils.isEmpty(data.url)){
                        //上报埋点
                        try {
                            BubbleEvent<MessageVO> clickEvent = new BubbleEvent<MessageVO>("event.message.msgflow.cardClick");
                            clickEvent.data = new HashMap<>(4);
                            clickEvent.data.put("MPMMLMessageVO", v.getTag(R.id.message_flow_vo_tag_id));
                            clickEvent.data.put("MPMMLSourceBubble", v);
                            clickEvent.data.put("message", v.getTag(R.id.message_flow_vo_tag_id));
                            // This adapter never sets message_vo_position_tag, so the position key
                            // is added only if other code has set it on the row.
                            Object positionObject = v.getTag(R.id.message_vo_position_tag);
                            if(positionObject != null){
                                clickEvent.data.put("MPMMLMessagePosition", positionObject);
                            }
                            positionObject = v.getTag(R.id.message_arg4_position_tag);
                            if(positionObject != null){
                                clickEvent.strArg0 = String.valueOf(positionObject);
                            }
                            // The MessageVO is read from the keyed tag set on bind; the plain tag
                            // holds the holder set by getView. The catch lets the url still open.
                            clickEvent.object = (MessageVO) v.getTag(R.id.message_flow_vo_tag_id);
                            mMessageView.dispatch(clickEvent);
                        }catch (Throwable throwable){

                        }
                        // Navigation runs after the dispatch attempt, whether or not that attempt
                        // threw.
                        Uri uri = Uri.parse(data.url);
                        Nav.from(mContext).toUri(uri);
                    }
                }
            });
        }
    }

    @Override
    public OfficialFeedMsgViewHolder view2Holder(View view,int position) {
        // A null view gives a null holder.
        if(view == null)
            return null;
        OfficialFeedMsgViewHolder holder = new OfficialFeedMsgViewHolder();
        holder.ivAvatarView = (TUrlImageView) view.findViewById(R.id.msgcenter_official_feed_icon);
        if(holder.ivAvatarView != null){
            holder.ivAvatarView.setStrategyConfig(ImageTool.imageStrategyConfig);
        }
        holder.ivAvatarView.enableSizeInLayoutParams(true);
        holder.tvTitleView = (TextView) view.findViewById(R.id.msgcenter_official_feed_content);
        holder.divier = view.findViewById(R.id.msgcenter_official_feed_item_divider);
        // The row root carries the tags and the click listener.
        holder.viewParent = view;
        return holder;
    }

    /**
     * Replaces its text range with the tip drawn over the official_item_title_tip_bg drawable. The
     * badge is as wide as the text plus one radius on each side.
     */
    public class RadiusBackgroundSpan extends ReplacementSpan {
        /**
         * Written by getSize and read by draw, so draw relies on getSize having measured this span
         * first; Bitmap.createBitmap rejects a width of 0.
         */
        public int mSize;
        public Context mContext;
        public int mTextColor;
        public int mRadius;
        public int mHeight;

        public RadiusBackgroundSpan(Context context,int textColor) {
            super();
            this.mContext = context;
            this.mTextColor = textColor;
            // The 4dp radius serves both as the horizontal padding and as the drop below the
            // baseline; the badge height is fixed at 18dp.
            this.mRadius = DisplayUtil.dip2px(4);
            this.mHeight = DisplayUtil.dip2px(18);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            // The drawable is rendered into an offscreen bitmap of mSize by mHeight, which is then
            // drawn at the span's position.
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.official_item_title_tip_bg);
            Bitmap bitmap = Bitmap.createBitmap(mSize,
                    mHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas1 = new Canvas(bitmap);
            drawable.setBounds(0, 0, mSize, mHeight);
            drawable.draw(canvas1);
            // The top is placed at baseline minus (height minus radius); with 18dp and 4dp, the
            // badge spans from 14dp above the baseline to 4dp below it.
            canvas.drawBitmap(bitmap, x, y - (mHeight - mRadius), paint);
            paint.setColor(mTextColor);
            float textHeight = paint.descent() - paint.ascent();
            // This centres the text in the badge; for example, with a 54px badge and 36px of text
            // the offset is 18, so the text is drawn 9px above the baseline, starting one radius
            // in from the left.
            float textOffset = (mHeight - textHeight);
            canvas.drawText(text, start, end, x + mRadius, y - textOffset / 2,
                    paint);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {
            // For example, 60px of text with a 12px radius gives 84. fm is left untouched, so the
            // line height comes from the font.
            mSize = (int) (paint.measureText(text, start, end) + 2 * mRadius);
            return mSize;
        }
    }
}
