/*
 * Shows a member's badge inside a FrameLayout built from widget_user_identity: setIdentity shows
 * one of four role labels, and setUserTag shows a custom tag described by a JSON string with a
 * name, a text colour and two gradient colours. GroupMemberListAdapter calls one of these for each
 * bound member and sets the visibility of the whole layout itself.
 */
package com.taobao.message.groupchat.compat.groupmember;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.groupchat.R;

/*
 * @description 群内用户身份标识
 */
public class UserIdentityLayout extends FrameLayout {

    public static final String TAG = "UserIdentityLayout";

    /**
     * owner, 身份标识
     */
    public TextView ownerTV;

    /**
     * 超级管理员, 身份标识
     */
    public TextView superAdminTV;

    /**
     * 管理员, 身份标识
     */
    public TextView adminTV;

    /**
     * 活跃用户, 身份标识
     */
    public TextView activeTV;

    /**
     * amp标识
     */
    public TextView userTagTV;

    /**
     * owner 身份标识
     */
    public static final int IDENTITY_OWNER = 1;

    /**
     * 超级管理员
     */
    public static final int IDENTITY_SUPER_ADMIN = 2;

    /**
     * 管理员, 身份标识
     */
    public static final int IDENTITY_ADMIN = 3;

    /**
     * 活跃成员, 身份标识
     */
    public static final int IDENTITY_ACTIVE = 4;

    public UserIdentityLayout(Context context) {
        super(context);
        initView();
    }

    public UserIdentityLayout(Context context, AttributeSet arrs) {
        this(context, arrs, 0);
    }

    public UserIdentityLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        // The layout is inflated without a parent and then added with wrap_content params;
        // removeAllViews first makes it the only child.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_user_identity, null);
        removeAllViews();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(view, layoutParams);
        ownerTV = findViewById(R.id.owner_identity);
        superAdminTV = findViewById(R.id.super_admin_identity);
        adminTV = findViewById(R.id.admin_identity);
        activeTV = findViewById(R.id.active_identity);
        userTagTV = findViewById(R.id.user_tag);
    }

    /**
     * True when any of the four role labels is visible; the tag view does not count.
     */
    private boolean isIdentityShow() {
        return ownerTV.getVisibility() == View.VISIBLE
                || superAdminTV.getVisibility() == View.VISIBLE
                || adminTV.getVisibility() == View.VISIBLE
                || activeTV.getVisibility() == View.VISIBLE;
    }

    public void setIdentity(int identity) {
        ownerTV.setVisibility(identity == IDENTITY_OWNER ? VISIBLE : GONE);
        superAdminTV.setVisibility(identity == IDENTITY_SUPER_ADMIN ? VISIBLE : GONE);
        adminTV.setVisibility(identity == IDENTITY_ADMIN ? VISIBLE : GONE);
        activeTV.setVisibility(identity == IDENTITY_ACTIVE ? VISIBLE : GONE);
        // The tag is hidden only when a role is shown; an identity outside 1 to 4 hides every role
        // label and leaves the tag as it was.
        if (isIdentityShow()) {
            userTagTV.setVisibility(GONE);
        }
    }

    /**
     * 设置user tag text
     */
    public void setUserTag(String tagInfo) {
        // Reads the keys "name" (label text), "tagcr" (text colour), "taglcr" and "tagrcr" (left
        // and right gradient colours).
        JSONObject tagObject = JSON.parseObject(tagInfo);
        ownerTV.setVisibility(GONE);
        superAdminTV.setVisibility(GONE);
        adminTV.setVisibility(GONE);
        activeTV.setVisibility(GONE);
        userTagTV.setVisibility(VISIBLE);

        userTagTV.setText(tagObject.getString("name"));

        // mutate gives this view its own drawable state, so changing its colours does not affect
        // other users of the same resource.
        GradientDrawable shape = (GradientDrawable) getResources().getDrawable(R.drawable.shape_user_tag_background_gradient_gold).mutate();
        // If "tagcr" is missing or empty, -1 remains, which as an ARGB int is opaque white.
        int colorRes = -1;
        if (!TextUtils.isEmpty(tagObject.getString("tagcr"))) {
            colorRes = Color.parseColor(tagObject.getString("tagcr"));
        }

        String leftColor = tagObject.getString("taglcr");
        String rightColor = tagObject.getString("tagrcr");
        // The gradient is replaced only when both end colours are given; otherwise the resource's
        // own colours stay.
        if (!TextUtils.isEmpty(leftColor)
                && !TextUtils.isEmpty(rightColor)) {
            int[] colors = {Color.parseColor(leftColor), Color.parseColor(rightColor)};
            // GradientDrawable.setColors exists only from API 16, so older devices get a flat fill
            // in the right-hand colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                shape.setColors(colors);
            } else {
                shape.setColor(Color.parseColor(rightColor));
            }
        }
        userTagTV.setTextColor(colorRes);
        userTagTV.setBackgroundDrawable(shape);
    }
}
