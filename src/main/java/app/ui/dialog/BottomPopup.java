/*
 * Builds a PopupWindow anchored to the bottom of the screen that wraps a caller's view in a shared
 * frame with a title bar, a close icon, an optional sub title and a bottom button. The static
 * factories inflate the frame and apply an Options2, usually filled through OptionsBuilder. They
 * size the frame and pass the layout to PopupHelper, which makes a dimmed window that closes on
 * touch, and the result is wrapped in a BottomPopup. The instance keeps references to the frame's
 * views, so the chained setters can change text, visibility and click handlers after creation.
 * show then places the window at the bottom of a given root view.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.alibaba.wireless.widget.R;

import app.service2.Services;
import app.util2.DimensionUtils;

/**
 * The class is itself the close icon's click listener, so tapping that icon dismisses the window.
 */
public class BottomPopup implements View.OnClickListener {

    /**
     * These views are looked up once in the constructor from the popup's content view;
     * setBottomButton tolerates a missing bottomDivider, while the other setters expect their view
     * to exist.
     */
    public TextView titleView;
    public TextView subTitleView;
    public View subTitleJump;
    public TextView bottomTextView;
    public View bottomDivider;
    public PopupWindow popupWindow;
    public View contentView;

    /**
     * Settings that create and createV2 read while they build the window.
     */
    public static class Options2 {
        public View customView;
        /**
         * The default bottomText is shown only when showBottomButton is true; otherwise the text
         * is still set but the view is hidden.
         */
        public boolean showBottomButton = false;
        public boolean showTopBar = true;
        public boolean contentInScroll = true;
        public PopupWindow.OnDismissListener dismissListener = null;
        public String title = "";
        public String bottomText = "关闭";
        public boolean showCloseButton = true;
        public OnActionListener callback = null;
        /**
         * -1000 means 60% of the screen height: on a 2000 px screen the window is (int)(2000 *
         * 0.6f) = 1200 px tall. Any other value, such as MATCH_PARENT (-1), is passed unchanged to
         * the layout params and to the window.
         */
        public int height = -1000;
    }

    /**
     * Wraps an existing window whose content view must contain R.id.icon_close, because that
     * view's click is wired to dismiss the window.
     */
    public BottomPopup(PopupWindow window) {
        this.popupWindow = window;
        contentView = window.getContentView();
        View v;

        v = contentView.findViewById(R.id.icon_close);
        titleView = contentView.findViewById(R.id.title);
        subTitleView = contentView.findViewById(R.id.sub_title);
        subTitleJump = contentView.findViewById(R.id.sub_title_jump);
        bottomTextView = contentView.findViewById(R.id.tv_bottom);
        bottomDivider = contentView.findViewById(R.id.bottom_divider);

        v.setOnClickListener(this);
    }

    /**
     * Fluent builder over a fresh Options2; fields that have no setter here, such as
     * showBottomButton or callback, keep their defaults unless they are set on options directly.
     */
    public static class OptionsBuilder {
        public Options2 options = new Options2();

        public OptionsBuilder setCustomView(View customView) {
            options.customView = customView;
            return this;
        }


        public OptionsBuilder setContentInScroll(boolean scroll) {
            options.contentInScroll = scroll;
            return this;
        }

        public OptionsBuilder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            options.dismissListener = listener;
            return this;
        }

        public OptionsBuilder setTitle(String title) {
            options.title = title;
            return this;
        }

        public OptionsBuilder setHeight(int height) {
            options.height = height;
            return this;
        }

        public BottomPopup build(Context context) {
            return BottomPopup.create(context, options);
        }
    }


    public interface OnActionListener {
        void onAction(BottomPopup popup);
    }
    /**
     * Defaults to scrolling content, so a view taller than the popup is clipped to the popup
     * height and scrolls.
     */
    public static BottomPopup createWithView(Context context, View view) {
        return createWithView(context, view, true);
    }

    public static BottomPopup createWithView(Context context, View view, boolean scroll) {
        OptionsBuilder optionsBuilder = new OptionsBuilder();
        optionsBuilder.setCustomView(view);
        optionsBuilder.setContentInScroll(scroll);


        return optionsBuilder.build(context);
    }
    /**
     * The custom view must not already have a parent, because addView rejects a view that is
     * attached elsewhere.
     */
    public static BottomPopup create(Context context, Options2 options) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bottom_dialog, null, false);
        View topLayout = layout.findViewById(R.id.top_layout);
        ScrollView scrollView = (ScrollView) layout.findViewById(R.id.scroll_container);
        LinearLayout layoutContainer = (LinearLayout) layout.findViewById(R.id.layout_container);
        TextView titleView = (TextView) layout.findViewById(R.id.title);
        TextView bottomTextView = (TextView) layout.findViewById(R.id.tv_bottom);
        View closeView = layout.findViewById(R.id.icon_close);

        if (options.showTopBar) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }

        titleView.setText(options.title);
        if (options.showCloseButton) {
            closeView.setVisibility(View.VISIBLE);
        } else {
            closeView.setVisibility(View.GONE);
        }

        // In scroll mode the view gets WRAP_CONTENT height inside the ScrollView, so it can grow
        // past the viewport; otherwise it fills the fixed-height linear container with
        // MATCH_PARENT. Only one of the two containers stays visible.
        if (options.contentInScroll) {
            layoutContainer.setVisibility(View.GONE);
            // full screen width layout
            if (options.customView != null) {
                scrollView.addView(options.customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            scrollView.setVisibility(View.GONE);
            if (options.customView != null) {
                layoutContainer.addView(options.customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }


        if (options.showBottomButton) {
            bottomTextView.setVisibility(View.VISIBLE);
        } else {
            bottomTextView.setVisibility(View.GONE);
        }
        bottomTextView.setText(options.bottomText);
        // The same height goes on the root layout and on the window, so the containers measure
        // against the popup's real height.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, options.height == -1000 ? (int)(DimensionUtils.getScreenHeight(context) * 0.6f) : options.height));

        // PopupHelper makes the window focusable, closes it on any key event or on a released
        // touch that reaches the content view, and dims what is behind it to 0.5 once it is
        // attached.
        PopupWindow dialog = PopupHelper.create(layout, ViewGroup.LayoutParams.MATCH_PARENT, options.height == -1000 ? (int)(DimensionUtils.getScreenHeight(context) * 0.6f) : options.height)
                .dismissOnTouchUp()
                .setDimAmount(0.5f)
                .build();
        dialog.setAnimationStyle(R.style.Bottom_Window_Animation);
        BottomPopup popup = new BottomPopup(dialog);
        // The listener is passed straight through, so a null dismissListener leaves the window
        // without one.
        popup.setOnDismissListener(options.dismissListener);

        // The callback runs on bottom-button clicks but does not dismiss the popup, so the
        // callback must call dismiss itself if that is wanted; a later setBottomButton replaces
        // this listener.
        if (options.callback != null) {
            bottomTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    options.callback.onAction(popup);
                }
            });
        }
        return popup;
    }

    // same as create, but inflates the bottom_dialog2 layout
    public static BottomPopup createV2(Context context, Options2 options) {
        // The steps match create one for one, so a change to one factory usually needs the same
        // change in the other.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bottom_dialog2, null, false);
        View topLayout = layout.findViewById(R.id.top_layout);
        ScrollView scrollView = (ScrollView) layout.findViewById(R.id.scroll_container);
        LinearLayout layoutContainer = (LinearLayout) layout.findViewById(R.id.layout_container);
        TextView titleView = (TextView) layout.findViewById(R.id.title);
        TextView bottomTextView = (TextView) layout.findViewById(R.id.tv_bottom);
        View closeView = layout.findViewById(R.id.icon_close);

        if (options.showTopBar) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }

        titleView.setText(options.title);
        if (options.showCloseButton) {
            closeView.setVisibility(View.VISIBLE);
        } else {
            closeView.setVisibility(View.GONE);
        }

        if (options.contentInScroll) {
            layoutContainer.setVisibility(View.GONE);
            if (options.customView != null) {
                scrollView.addView(options.customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            scrollView.setVisibility(View.GONE);
            if (options.customView != null) {
                layoutContainer.addView(options.customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }


        if (options.showBottomButton) {
            bottomTextView.setVisibility(View.VISIBLE);
        } else {
            bottomTextView.setVisibility(View.GONE);
        }
        bottomTextView.setText(options.bottomText);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, options.height == -1000 ? (int)(DimensionUtils.getScreenHeight(context) * 0.6f) : options.height));

        PopupWindow dialog = PopupHelper.create(layout, ViewGroup.LayoutParams.MATCH_PARENT, options.height == -1000 ? (int)(DimensionUtils.getScreenHeight(context) * 0.6f) : options.height)
                .dismissOnTouchUp()
                .setDimAmount(0.5f)
                .build();
        dialog.setAnimationStyle(R.style.Bottom_Window_Animation);
        BottomPopup popup = new BottomPopup(dialog);
        popup.setOnDismissListener(options.dismissListener);

        if (options.callback != null) {
            bottomTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    options.callback.onAction(popup);
                }
            });
        }
        return popup;
    }

    /**
     * Looks up R.id.view_line on every call, so the layout behind this popup must contain that id.
     */
    public void setLineVisible(boolean visible) {
        if (visible) {
            contentView.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.view_line).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        this.popupWindow.dismiss();
    }

    public BottomPopup setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public BottomPopup setTitle(@StringRes int resId) {
        titleView.setText(resId);
        return this;
    }

    /**
     * Null or empty text leaves the sub title as it was, so this method cannot hide a sub title
     * that is already shown.
     */
    public BottomPopup setSubTitle(CharSequence subTitle) {
        if (!TextUtils.isEmpty(subTitle)) {
            subTitleView.setText(subTitle);
            subTitleView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * This only shows the jump indicator and makes the sub title clickable; the sub title becomes
     * visible only through setSubTitle, so call both to get a tappable line. A null or empty url
     * does nothing, and a set url is parsed only when tapped, then opened with the tapped view's
     * context.
     */
    public BottomPopup setSubTitleJump(final String url) {
        if (!TextUtils.isEmpty(url)) {
            subTitleJump.setVisibility(View.VISIBLE);
            subTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Services.getNavigationService().open(v.getContext(), Uri.parse(url));
                }
            });
        }
        return this;
    }

    public void dismiss() {
        this.popupWindow.dismiss();
    }

    /**
     * Replaces the drawable the popup window draws behind its content view.
     */
    public void setBackground(ColorDrawable bg) {
        this.popupWindow.setBackgroundDrawable(bg);
    }

    /**
     * Overrides whatever showBottomButton, bottomText and callback set at creation, replacing the
     * text, the click listener and the hidden state together.
     */
    public BottomPopup setBottomButton(String text, View.OnClickListener listener) {
        bottomTextView.setText(text);
        bottomTextView.setOnClickListener(listener);
        bottomTextView.setVisibility(View.VISIBLE);
        if (bottomDivider != null) {
            bottomDivider.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public BottomPopup setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.popupWindow.setOnDismissListener(listener);
        return this;
    }

    /**
     * Anchors the window at Gravity.BOTTOM with zero offsets; root only supplies the window token,
     * so any attached view of the target window works.
     */
    public BottomPopup show(View root) {
        this.popupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
        return this;
    }
}
