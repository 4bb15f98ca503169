package com.taobao.message.chat.component.category.view.conversation;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.chat.component.category.optimization.ConversationHeadOptimizationHelper;
import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.kit.util.MessageLog;

import java.util.List;

/**
 * A conversation row: title, tag and extra title, avatar, last message, time, unread badge, pin
 * and the icons beside it; the rule of the row component may colour its texts.
 */
public class ConversationViewObject extends ItemViewObject {
    public static final String TAG = "ConversationViewObject";

    public String title;
    public String extTitle;
    public String titleTip;
    public String headPic;
    public String content;
    public String rightContent;
    public String leftIcon;
    public String rightIcon;
    public int unReadNum;
    public String speakerInfo;
    public int dialogFlags;
    public boolean isPinned;
    public int summaryType;
    public int tipType;
    /**
     * The badge text the rule gives for this tip type; null shows the count.
     */
    public String tipValue;

    public ConversationViewObject() {
        componentName = "component.message.category.conversation";
    }

    public void bindView(ConversationViewHolder holder, ComponentConversationItem.Rule rule) {
        holder.mTitleView.setText(title);
        setText(holder.mExtTitleView, extTitle);
        setText(holder.mTypeView, titleTip);
        holder.mContentView.setText(content);
        setText(holder.mDateView, rightContent);
        ConversationHeadOptimizationHelper.getInstance().loadConversationHead(holder.mIconView, headPic);
        bindTip(holder);
        bindIcon(holder.mNotify, rightIcon);
        bindIcon(holder.mSendingState, leftIcon);
        if (holder.mViewPinned != null) {
            holder.mViewPinned.setVisibility(isPinned ? View.VISIBLE : View.GONE);
        }
        if (holder.mDivider != null) {
            holder.mDivider.setVisibility(hasDiv ? View.VISIBLE : View.GONE);
        }
        if (holder.mPadding != null) {
            holder.mPadding.setVisibility(hasPadding ? View.VISIBLE : View.GONE);
        }
        if (rule != null) {
            applyColor(holder.mTitleView, rule.titleColors);
            applyColor(holder.mContentView, rule.contentColors);
        }
    }

    /**
     * Tip type 0 shows the unread count (99+ above 99), any other type a dot while there is unread.
     */
    private void bindTip(ConversationViewHolder holder) {
        holder.mNewCountView.setVisibility(View.GONE);
        holder.mNewIconView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(tipValue) && unReadNum > 0) {
            holder.mNewCountView.setText(tipValue);
            holder.mNewCountView.setVisibility(View.VISIBLE);
        } else if (tipType == 0 && unReadNum > 0) {
            holder.mNewCountView.setText(unReadNum > 99 ? "99+" : String.valueOf(unReadNum));
            holder.mNewCountView.setVisibility(View.VISIBLE);
        } else if (tipType != 0 && unReadNum > 0) {
            holder.mNewIconView.setVisibility(View.VISIBLE);
        }
    }

    private static void setText(TextView view, String text) {
        if (view == null) {
            return;
        }
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private static void bindIcon(com.taobao.uikit.extend.feature.view.TUrlImageView view, String icon) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(icon)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setImageUrl(icon);
        }
    }

    /**
     * The first rule whose key holds its hit value colours the text.
     */
    private void applyColor(TextView view, List<ComponentConversationItem.HitAValue> colors) {
        if (view == null || colors == null || data == null) {
            return;
        }
        for (ComponentConversationItem.HitAValue hit : colors) {
            if (hit != null && hit.key != null && TextUtils.equals(String.valueOf(data.get(hit.key)), hit.hit)) {
                try {
                    view.setTextColor(Color.parseColor(hit.value));
                } catch (IllegalArgumentException e) {
                    MessageLog.e(TAG, "bad color " + hit.value);
                }
                return;
            }
        }
    }
}
