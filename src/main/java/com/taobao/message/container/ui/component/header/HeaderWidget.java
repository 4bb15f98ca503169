package com.taobao.message.container.ui.component.header;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.ViewCompat;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.IEventNode;
import com.taobao.message.container.common.model.Action;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.common.model.Style;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.kit.util.MessageLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The view of a navigation bar: a row with a left (back) button, the title over the subtitle, and
 * the right and more buttons. Each element shows the DynamicViewVO set for it ("text" values as
 * text, other kinds as the element's description); a tap sends "event.header.&lt;element&gt;.click"
 * with the element's Action to the dispatch parent. The row is either the page's own view or the
 * custom view of the Activity's action bar.
 */
public class HeaderWidget {
    public static final String TAG = "HeaderWidget";
    public static final String LEFT = "left";
    public static final String TITLE = "title";
    public static final String SUBTITLE = "subtitle";
    public static final String RIGHT = "right";
    public static final String MORE = "more";

    public Context mContext;
    public LinearLayout mCustomView;
    public ActionBar mActionBar;
    public IEventNode mDispatchParent;
    public final Map<String, DynamicViewVO> mItemVOs = new HashMap<>();
    public final Map<String, TextView> mItemViews = new HashMap<>();
    public Integer mFontColor;

    public HeaderWidget(Context context) {
        mContext = context;
    }

    /**
     * Builds the row of elements; the left element starts as a back arrow.
     */
    public void init(Context context) {
        mContext = context;
        mItemViews.clear();
        mCustomView = new LinearLayout(context);
        mCustomView.setOrientation(LinearLayout.HORIZONTAL);
        mCustomView.setGravity(Gravity.CENTER_VERTICAL);
        mCustomView.setBackgroundColor(Color.WHITE);

        TextView left = newItem(LEFT, "event.header.left.click");
        left.setText("\u2039");
        left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        mCustomView.addView(left, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout titles = new LinearLayout(context);
        titles.setOrientation(LinearLayout.VERTICAL);
        titles.setGravity(Gravity.CENTER);
        TextView title = newItem(TITLE, "event.header.title.click");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titles.addView(title);
        TextView subTitle = newItem(SUBTITLE, "event.header.subTitle.click");
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subTitle.setVisibility(View.GONE);
        titles.addView(subTitle);
        mCustomView.addView(titles, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        TextView right = newItem(RIGHT, "event.header.right.click");
        right.setVisibility(View.GONE);
        mCustomView.addView(right, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView more = newItem(MORE, "event.header.more.click");
        more.setVisibility(View.GONE);
        mCustomView.addView(more, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        for (Map.Entry<String, DynamicViewVO> entry : mItemVOs.entrySet()) {
            apply(entry.getKey(), entry.getValue());
        }
    }

    private TextView newItem(final String code, final String clickEvent) {
        TextView view = new TextView(mContext);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
        view.setPadding(padding, 0, padding, 0);
        view.setTextColor(mFontColor == null ? Color.BLACK : mFontColor);
        view.setOnClickListener(v -> {
            DynamicViewVO vo = mItemVOs.get(code);
            Action action = vo == null ? null : vo.action;
            if (mDispatchParent != null) {
                mDispatchParent.dispatch(new BubbleEvent<>(clickEvent, action));
            }
        });
        mItemViews.put(code, view);
        return view;
    }

    public View getCustomView() {
        return mCustomView;
    }

    public void setActionBar(ActionBar actionBar) {
        mActionBar = actionBar;
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isActionBar() {
        return mActionBar != null;
    }

    public void setDispatchParent(IEventNode parent) {
        mDispatchParent = parent;
    }

    public DynamicViewVO getItemVO(String elementCode) {
        return mItemVOs.get(elementCode);
    }

    public View getItemView(String elementCode) {
        return mItemViews.get(elementCode);
    }

    public void setLeftItem(DynamicViewVO itemVO) {
        set(LEFT, itemVO);
    }

    public void setRightItem(DynamicViewVO itemVO) {
        set(RIGHT, itemVO);
    }

    public void setMoreItem(DynamicViewVO itemVO) {
        set(MORE, itemVO);
    }

    public void setTitle(DynamicViewVO itemVO) {
        set(TITLE, itemVO);
    }

    public void setSubTitle(DynamicViewVO itemVO) {
        set(SUBTITLE, itemVO);
    }

    public void updateLeftItem(DynamicViewVO itemVO) {
        update(LEFT, itemVO);
    }

    public void updateRightItem(DynamicViewVO itemVO) {
        update(RIGHT, itemVO);
    }

    public void updateMoreItem(DynamicViewVO itemVO) {
        update(MORE, itemVO);
    }

    public void updateTitle(DynamicViewVO itemVO) {
        update(TITLE, itemVO);
    }

    public void updateSubTitle(DynamicViewVO itemVO) {
        update(SUBTITLE, itemVO);
    }

    private void set(String code, DynamicViewVO itemVO) {
        mItemVOs.put(code, itemVO);
        apply(code, itemVO);
    }

    /**
     * Keeps the parts of the element that {@code itemVO} leaves null.
     */
    private void update(String code, DynamicViewVO itemVO) {
        DynamicViewVO old = mItemVOs.get(code);
        if (old != null) {
            if (itemVO.attr == null) {
                itemVO.attr = old.attr;
            }
            if (itemVO.action == null) {
                itemVO.action = old.action;
            }
            if (itemVO.style == null) {
                itemVO.style = old.style;
            }
        }
        set(code, itemVO);
    }

    private void apply(String code, DynamicViewVO vo) {
        TextView view = mItemViews.get(code);
        if (view == null || vo == null) {
            return;
        }
        Attr attr = vo.attr;
        if (attr != null) {
            if ("text".equals(attr.viewType) || LEFT.equals(code) && attr.viewType == null) {
                view.setText(attr.viewValue);
            } else if (!LEFT.equals(code)) {
                view.setText(null);
            }
            view.setContentDescription(attr.viewValue);
            view.setVisibility(TextUtils.isEmpty(attr.viewValue) && !LEFT.equals(code) ? View.GONE : View.VISIBLE);
        }
        Style style = vo.style;
        if (style != null) {
            if (style.fontSize > 0 && !LEFT.equals(code)) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.fontSize);
            }
            Integer color = parseColor(style.fontColor);
            if (color != null) {
                view.setTextColor(color);
            }
        }
    }

    public void setFontColor(String color) {
        Integer parsed = parseColor(color);
        if (parsed == null) {
            return;
        }
        mFontColor = parsed;
        for (TextView view : mItemViews.values()) {
            view.setTextColor(parsed);
        }
    }

    public void setBackground(Drawable drawable) {
        if (mCustomView != null) {
            ViewCompat.setBackground(mCustomView, drawable);
        }
    }

    public void setBackgroundColor(String color) {
        Integer parsed = parseColor(color);
        if (parsed != null && mCustomView != null) {
            mCustomView.setBackgroundColor(parsed);
        }
    }

    public void setVisibility(int visibility) {
        if (mActionBar != null) {
            if (visibility == View.VISIBLE) {
                mActionBar.show();
            } else {
                mActionBar.hide();
            }
        } else if (mCustomView != null) {
            mCustomView.setVisibility(visibility);
        }
    }

    private static Integer parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            MessageLog.e(TAG, "bad color " + color);
            return null;
        }
    }
}
