/*
 * One self-help menu entry: a title, an optional icon and a notify dot, where a tap on the title
 * is reported to a listener together with the bound item. The constructor builds the children
 * first, reusing a view from the shared render pool when it supplies one and inflating the layout
 * otherwise. It then applies the text color and size from XML attributes, falling back to resource
 * defaults. init must run before clicks carry a non-null item.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool;
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderType;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uibiz.chat.selfhelpmenu.MPInputMenuManager;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenuItem;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 输入菜单item
 *
 */
public class MPInputMenuItemView extends FrameLayout implements View.OnClickListener {

    public static final String NAME = "MPInputMenuItemView";

    public Context context;

    public MessageViewRenderPool renderPool;

    public View container;

    public TextView textView;

    public TUrlImageView icon;

    public View notify;

    public ColorStateList colorStateList;

    public int textColor;

    public int textSize;

    public int defaultTextColor;
    public int defaultTextSize;

    public MPInputMenuItemView(Context context) {
        this(context, null);
    }

    public MPInputMenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MPInputMenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        // The pool is read before initViews so that a pooled view can be reused; a later
        // setRenderPool call only stores the field, because the children already exist by then.
        this.renderPool = MPInputMenuManager.getInstance().getRenderPool();

        initViews();

        defaultTextColor = getResources().getColor(R.color.mp_chat_input_menu_item_text);

        defaultTextSize = (int) getResources().getDimension(R.dimen.mp_chat_input_menu_item_text);

        // When no color attribute is set, the default color resource applies; the text size falls
        // back to defaultTextSize the same way.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MPInputMenuItemView, defStyle, 0);
        ColorStateList textColor = a.getColorStateList(R.styleable.MPInputMenuItemView_menuItemTextColor);
        if (textColor == null) {
            this.textView.setTextColor(defaultTextColor);
        } else {
            this.textView.setTextColor(textColor);
        }

        // The dimension is truncated to whole pixels and applied in COMPLEX_UNIT_PX so that it is
        // not scaled a second time as sp.
        int tSize = (int) a.getDimension(R.styleable.MPInputMenuItemView_menuItemTextSize, defaultTextSize);
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tSize);

        a.recycle();
    }

    /**
     * A pooled view is added as the only child; otherwise inflate with attachToRoot true returns
     * this FrameLayout itself, so container is this view and the lookups below search from it.
     */
    private void initViews() {
        if (renderPool != null) {
            container = renderPool.acquire(NAME, MessageViewRenderType.NONE);
        }

        if (container == null) {
            container = LayoutInflater.from(context).inflate(R.layout.mp_input_menu_item, this, true);
        } else {
            addView(container);
        }

        textView = (TextView) container.findViewById(R.id.tv_self_help_menu_title);
        // Only the title listens for clicks, so taps on the icon or the notify dot never reach
        // onClick.
        textView.setOnClickListener(this);
        notify = container.findViewById(R.id.v_self_help_menu_notify);
        icon = (TUrlImageView) container.findViewById(R.id.iv_self_help_menu_icon);
    }

    public MPInputMenuItem baseMenuItem;

    /**
     * Any value other than the three View visibility constants is ignored and leaves the dot
     * unchanged.
     */
    public void changeNotifyVisibility(int visibility) {
        if (visibility == INVISIBLE || visibility == VISIBLE || visibility == GONE) {
            notify.setVisibility(visibility);
        }
    }

    /**
     * The dot becomes INVISIBLE rather than GONE, so it still reserves its space. The icon is set
     * to GONE when the URL is null or empty, so it takes no room.
     */
    public void init(MPInputMenuItem menuItem) {
        this.baseMenuItem = menuItem;
        textView.setText(baseMenuItem.getTitle());

        if (baseMenuItem.isShouldNotify()) {
            notify.setVisibility(VISIBLE);
        } else {
            notify.setVisibility(INVISIBLE);
            notify.setVisibility(INVISIBLE);
        }

        if (!TextUtils.isEmpty(menuItem.getIconUrl())) {
            icon.setVisibility(VISIBLE);
            icon.asyncSetImageUrl(menuItem.getIconUrl());
        } else {
            icon.setVisibility(GONE);
        }

    }

    /**
     * Shared with the whole bar: MPInputMenuBar.init passes the same listener to every item view.
     */
    public MPInputMenuBar.OnMenuItemClickListener onMenuItemClickListener;

    @Override
    public void onClick(View view) {
        // With no listener the tap is dropped; baseMenuItem is still null if init never ran.
        if (onMenuItemClickListener != null) {
            onMenuItemClickListener.onClick(baseMenuItem);
        }
    }

    public void setOnMenuItemClickListener(MPInputMenuBar.OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setRenderPool(MessageViewRenderPool renderPool) {
        this.renderPool = renderPool;
    }


    /**
     * Applies per-state colors, replacing whatever color the constructor set.
     */
    public void setColorStateList(ColorStateList colorStateList) {
        this.colorStateList = colorStateList;
        this.textView.setTextColor(colorStateList);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        this.textView.setTextColor(textColor);
    }

    /**
     * This overload uses TextView's default unit, sp, unlike the pixel size set in the
     * constructor; passing 14 gives 14sp.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        this.textView.setTextSize(textSize);
    }

}
