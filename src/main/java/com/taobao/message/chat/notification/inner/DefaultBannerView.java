package com.taobao.message.chat.notification.inner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The banner of a new message: icon, title, text, the message time and a reply button.
 */
public class DefaultBannerView {

    public View mView;
    public TUrlImageView mIconView;
    public TextView mTitleView;
    public TextView mContentView;
    public TextView mTimeView;
    public View mReplyView;

    public DefaultBannerView(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.msgcenter_inner_banner, null);
        mIconView = (TUrlImageView) mView.findViewById(R.id.inner_banner_icon);
        mTitleView = (TextView) mView.findViewById(R.id.inner_banner_title);
        mContentView = (TextView) mView.findViewById(R.id.inner_banner_content);
        mTimeView = (TextView) mView.findViewById(R.id.inner_banner_time);
        mReplyView = mView.findViewById(R.id.inner_banner_reply);
    }

    /**
     * A time of 0 or less shows no time.
     */
    public static DefaultBannerView build(Context context, String iconUrl, String title, String content, long time) {
        DefaultBannerView bannerView = new DefaultBannerView(context);
        bannerView.bind(iconUrl, title, content, time);
        return bannerView;
    }

    public void bind(String iconUrl, String title, String content, long time) {
        mIconView.setPlaceHoldImageResId(R.drawable.alimp_default_avatar);
        mIconView.setErrorImageResId(R.drawable.alimp_default_avatar);
        mIconView.setImageUrl(iconUrl);
        mTitleView.setText(title);
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        mContentView.setText(content);
        if (time > 0) {
            mTimeView.setText(new SimpleDateFormat("HH:mm").format(new Date(time)));
            mTimeView.setVisibility(View.VISIBLE);
        } else {
            mTimeView.setVisibility(View.GONE);
        }
    }

    public void hideReplyView() {
        mReplyView.setVisibility(View.GONE);
    }

    public View getView() {
        return mView;
    }
}
