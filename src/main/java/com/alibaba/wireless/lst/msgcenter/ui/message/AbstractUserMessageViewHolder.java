/*
 * Binds user messages to RecyclerView rows in one of five row styles. bindMessage fills the shared
 * time, title, content and detail-marker views, any of which a given layout may lack. It then
 * calls bindContent, which each nested holder overrides to fill its own style: nothing for the
 * plain-text and no-more rows, a large banner image, a small icon with tag and subtitle, or a
 * Dinamic-rendered view. Each nested holder has a static create method that inflates its layout
 * against the parent. The Dinamic holder instead builds its view from a template through one
 * renderer shared by every Dinamic holder.
 */
package com.alibaba.wireless.lst.msgcenter.ui.message;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.msgcenter.repository.model.UserMessage;
import com.alibaba.wireless.lst.msgcenter.ui.R;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.taobao.phenix.intf.Phenix;

import app.dinamic.component.DinamicComponent;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractUserMessageViewHolder extends RecyclerView.ViewHolder {
    /**
     * Each of these views is null when the row's layout lacks the id, which is why bindMessage
     * checks each one before use.
     */
    public TextView timeView;
    public TextView titleView;
    public TextView contentView;
    public TextView headerDetailView;

    public AbstractUserMessageViewHolder(View itemView) {
        super(itemView);
        timeView = itemView.findViewById(R.id.tv_time);
        titleView = itemView.findViewById(R.id.tv_title);
        contentView = itemView.findViewById(R.id.tv_content);
        headerDetailView = itemView.findViewById(R.id.tv_header_detail);
    }

    /**
     * Shows timeHeader only when it is non-empty, and otherwise removes the time view with GONE. A
     * null msg returns before any view is touched, so a recycled row keeps whatever it showed
     * before.
     */
    public void bindMessage(UserMessage msg, @Nullable String timeHeader) {
        if (msg == null) {
            return;
        }
        if (timeView != null) {
            if (!TextUtils.isEmpty(timeHeader)) {
                timeView.setText(timeHeader);
                timeView.setVisibility(View.VISIBLE);
            } else {
                timeView.setVisibility(View.GONE);
            }
        }
        if (titleView != null) {
            titleView.setText(msg.title);
        }
        if (contentView != null) {
            contentView.setText(msg.content);
        }
        if (headerDetailView != null) {
            // INVISIBLE rather than GONE keeps the marker's space, so rows with and without a
            // detail url have the same layout.
            headerDetailView.setVisibility(TextUtils.isEmpty(msg.detailUrl) ? View.INVISIBLE : View.VISIBLE);
        }

        // Called last so a subclass can adjust views the shared code has already set, as
        // SmallImageViewHolder does with the content line count.
        bindContent(msg);
    }

    public abstract void bindContent(UserMessage msg);

    public static class NoMoreViewHolder extends AbstractUserMessageViewHolder {

        public NoMoreViewHolder(View itemView) {
            super(itemView);
        }

        public static NoMoreViewHolder create(ViewGroup parent) {
            return new NoMoreViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.msg_center_channel_message_item_no_more, parent, false));
        }

        /**
         * The no-more row only shows its inflated layout; the adapter never binds it, because it
         * sits past the end of the message list.
         */
        @Override
        public void bindContent(UserMessage msg) {
        }
    }

    public static class ImageTextViewHolder extends AbstractUserMessageViewHolder {
        public ImageView imageView;

        public ImageTextViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_image);
        }

        public static AbstractUserMessageViewHolder create(ViewGroup parent) {
            return new ImageTextViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.msg_center_channel_message_item_common, parent, false));
        }

        @Override
        public void bindContent(UserMessage msg) {
            String imgUrl = getImageUrl(msg);
            loadImage(imageView, imgUrl);
        }

        @Nullable
        public final String getImageUrl(UserMessage msg) {
            Map<String, Object> extra = msg.extra;
            if (extra != null) {
                String displayUrl = (String) extra.get("displayImageUrl");
                if (TextUtils.isEmpty(displayUrl)) {
                    displayUrl = (String) extra.get("key_message_imageurl");
                }
                return displayUrl;
            }
            return null;
        }

        /**
         * Sizes the image to 620/720 of the screen width, rounded, at a 2:1 aspect ratio. For a
         * 1080 px wide screen that is 1080 * 620 / 720 = 930 wide and 930 / 2 = 465 high. An empty
         * url hides the view instead of loading anything.
         */
        public final void loadImage(ImageView imageView, String url) {
            if (!TextUtils.isEmpty(url)) {
                imageView.setVisibility(View.VISIBLE);
                Resources res = imageView.getResources();
                int width = (int) (res.getDisplayMetrics().widthPixels * 620 / 720f + 0.5f);
                int height = width / 2;
                // The cast requires the image's parent in the layout to be a LinearLayout.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                lp.width = width;
                lp.height = height;
                imageView.setLayoutParams(lp);
                Phenix.instance().load(url).into(imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    public static class SmallImageViewHolder extends AbstractUserMessageViewHolder {
        public ImageView iconView;
        public TextView subtitleView;
        public TextView iconTagView;

        public SmallImageViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
            iconTagView = itemView.findViewById(R.id.tv_icon_tag);
        }

        public static AbstractUserMessageViewHolder create(ViewGroup parent) {
            return new SmallImageViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.msg_center_channel_message_item_small_image, parent, false));
        }

        /**
         * Each branch sets the tag and subtitle visibility and the content line count, because a
         * recycled holder carries these over from the message it showed before. Content gets two
         * lines when a subtitle is shown and three otherwise.
         */
        @Override
        public void bindContent(UserMessage msg) {
            Map<String, Object> extra = msg.extra;
            if (extra != null) {
                String displayImageUrl = (String) extra.get("displayImageUrl");
                if (TextUtils.isEmpty(displayImageUrl)) {
                    displayImageUrl = (String) extra.get("key_message_imageurl");
                }
                String subtitle = (String) extra.get("subTitle1");
                // iconTagView and subtitleView are used without null checks, so the small-image
                // layout must provide both ids.
                String iconTag = (String) extra.get("image_tags");
                if (TextUtils.isEmpty(iconTag)) {
                    iconTagView.setVisibility(View.GONE);
                } else {
                    iconTagView.setText(iconTag);
                    iconTagView.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(subtitle)) {
                    subtitleView.setVisibility(View.VISIBLE);
                    subtitleView.setText(subtitle);
                    contentView.setMaxLines(2);
                } else {
                    subtitleView.setVisibility(View.GONE);
                    contentView.setMaxLines(3);
                }
                // With no url the icon is cleared, so a recycled holder does not show the
                // previous message's image.
                if (!TextUtils.isEmpty(displayImageUrl)) {
                    Phenix.instance().load(displayImageUrl).into(iconView);
                } else {
                    iconView.setImageDrawable(null);
                }
            } else {
                iconTagView.setVisibility(View.GONE);
                subtitleView.setVisibility(View.GONE);
                contentView.setMaxLines(3);
                // The placeholder is set as the background, not the image source, so any image
                // Phenix set earlier is cleared first to let it show.
                iconView.setImageDrawable(null);
                iconView.setBackgroundResource(R.drawable.msg_center_message_placeholder_avatar_gray);
            }
        }
    }

    public static class PlainTextViewHolder extends AbstractUserMessageViewHolder {

        public PlainTextViewHolder(View itemView) {
            super(itemView);
        }

        public static PlainTextViewHolder create(ViewGroup parent) {
            return new PlainTextViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.msg_center_channel_message_item_plain_text, parent, false));
        }

        @Override
        public void bindContent(UserMessage msg) {
        }
    }

    public static class DinamicViewHolder extends AbstractUserMessageViewHolder {
        /**
         * One renderer instance is shared by all Dinamic holders, both to create their views and
         * to bind them.
         */
        public static DinamicComponent renderer = new DinamicComponent();

        public DinamicViewHolder(View itemView) {
            super(itemView);
        }

        public static DinamicViewHolder create(ViewGroup parent, JSONObject dinamicTemplate) {
            // The template reaches the renderer through the model's config, under the key
            // "template".
            ComponentModel model = new ComponentModel();
            HashMap<String, Object> config = new HashMap<>();
            config.put("template", dinamicTemplate);
            model.config = config;
            View itemView = renderer.createView(parent.getContext(), model);
            // If the renderer returns no view, an empty View takes its place so the holder can
            // still be created and bound.
            if (itemView == null) {
                itemView = new View(parent.getContext().getApplicationContext());
            }
            // Inflated with the parent to get layout params but not attached, because RecyclerView
            // attaches a holder's view itself.
            ViewGroup wrapper = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.msg_center_channel_message_item_dinamic, parent, false);
            // The id lets bindContent find the rendered view inside the wrapper.
            itemView.setId(R.id.dinamic_item_view);
            wrapper.addView(itemView);
            return new DinamicViewHolder(wrapper);
        }

        @Override
        public void bindContent(UserMessage msg) {
            // msg.extra must be non-null here. An offers value stored as a JSON string is parsed
            // and written back into msg.extra as an array, so later binds of the same message skip
            // the parse. A string that fails to parse stays as it was.
            Object offers = msg.extra.get("offers");
            if (offers instanceof String) {
                JSONArray array = null;
                try {
                    array = JSON.parseArray((String) offers);
                } catch (JSONException e) {
                    array = null;
                }
                if (array != null) {
                    msg.extra.put("offers", array);
                }
            }
            renderer.bindView(itemView.findViewById(R.id.dinamic_item_view), msg);
        }
    }
}
