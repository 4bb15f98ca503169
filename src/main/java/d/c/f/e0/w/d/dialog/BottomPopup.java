/*
 * Builds and shows a popup anchored to the bottom of a window. create inflates the bottom_dialog
 * layout and applies an Options2 to decide which parts show, where a custom view goes and how tall
 * the popup is. It then hands the root to PopupWrapper, which gives a full-width window that dims
 * what lies behind it and closes on a touch release over the content. The resulting PopupWindow is
 * wrapped in a BottomPopup, whose constructor looks up its views and makes the close icon dismiss.
 * Call show after create; the bottom button passes this popup to the Options2 listener.
 */
package d.c.f.e0.w.d.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.wireless.lst.turbox.R;

public class BottomPopup implements View.OnClickListener {
    public PopupWindow popupWindow;
    public View contentView;
    /**
     * These view fields are looked up once from the content view in the constructor, and each is
     * null if the layout has no view with that id.
     */
    public TextView titleView;
    public TextView subTitleView;
    public View subTitleJumpView;
    public TextView bottomTextView;

    public BottomPopup(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
        this.contentView = popupWindow.getContentView();

        // The content view must contain icon_close, because a click listener is set on it below
        // with no null check.
        View closeView = contentView.findViewById(R.id.icon_close);
        titleView = (TextView) contentView.findViewById(R.id.title);
        subTitleView = (TextView) contentView.findViewById(R.id.sub_title);
        subTitleJumpView = contentView.findViewById(R.id.sub_title_jump);
        bottomTextView = (TextView) contentView.findViewById(R.id.tv_bottom);
        closeView.setOnClickListener(this);
    }

    public BottomPopup show(View parent) {
        // The popup is placed at the bottom of the parent's window with no offset, and parent only
        // supplies the window token.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        return this;
    }

    /**
     * create reads most of these settings once, but it reads listener again on each bottom-button
     * click, so changing listener afterwards changes what a click does.
     */
    public static class Options2 {
        public View customView;
        public boolean showBottomText = false;
        public boolean showTitleBar = true;
        public boolean customInScroll = true;
        public PopupWindow.OnDismissListener onDismissListener = null;
        public String title = "";
        public String bottomText = "关闭";
        public boolean showCloseButton = true;
        public ActionListener listener = null;
        /**
         * -1000 means "use the default", which is 60% of the screen height. Any other value,
         * including MATCH_PARENT or WRAP_CONTENT, becomes the height of both the root and the
         * popup.
         */
        public int height = -1000;

        public Options2() {}
    }

    @Override
    public void onClick(View v) {
        // The constructor registers this listener only on the close icon, so tapping the icon
        // dismisses the popup.
        popupWindow.dismiss();
    }

    public static BottomPopup create(Context context, final BottomPopup.Options2 options) {
        // The layout is inflated without a parent, so the root's layout params are set explicitly
        // further down.
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bottom_dialog, null, false);

        View topLayout = root.findViewById(R.id.top_layout);
        ScrollView scrollView = (ScrollView) root.findViewById(R.id.scroll_container);
        LinearLayout layoutContainer = (LinearLayout) root.findViewById(R.id.layout_container);

        TextView titleView = (TextView) root.findViewById(R.id.title);
        TextView bottomButton = (TextView) root.findViewById(R.id.tv_bottom);
        View closeIcon = root.findViewById(R.id.icon_close);

        if (options.showTitleBar) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }
        titleView.setText(options.title);
        if (options.showCloseButton) {
            closeIcon.setVisibility(View.VISIBLE);
        } else {
            closeIcon.setVisibility(View.GONE);
        }
        // With customInScroll, the custom view goes into the scroll container at wrap-content
        // height so that it can scroll. Otherwise the scroll view is hidden and the custom view
        // fills the plain container.
        if (options.customInScroll) {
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
        if (options.showBottomText) {
            bottomButton.setVisibility(View.VISIBLE);
        } else {
            bottomButton.setVisibility(View.GONE);
        }
        bottomButton.setText(options.bottomText);
        int h = options.height;
        if (h == -1000) {
            // Example: on a screen 2000 pixels high, the default height is (int)(2000 * 0.6) =
            // 1200.
            h = (int) (PaddingUtils.getScreenHeight(context) * 0.6F);
        }
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));

        // A width of -1 is MATCH_PARENT, so the popup spans the full width. An ACTION_UP that
        // reaches the root dismisses the popup, and a dim of 0.5 is applied once the popup
        // attaches.
        PopupWrapper wrapper = PopupWrapper.createPopup(root, -1, h)
                .enableTouchDismiss()
                .setDimAmount(0.5F);

        PopupWindow popupWindow = wrapper.build();
        // The animation style is set before show is called, so the style applies when the popup
        // appears.
        popupWindow.setAnimationStyle(R.style.Bottom_Window_Animation);
        final BottomPopup popup = new BottomPopup(popupWindow);
        // If onDismissListener is null, no dismiss listener is set.
        popup.setOnDismissListener(options.onDismissListener);

        // Without a listener, the bottom button gets no click handler and tapping it does nothing.
        // With one, the handler receives this popup, so the listener must dismiss it itself if it
        // wants it closed.
        if (options.listener != null) {
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    options.listener.onAction(popup);
                }
            });
        }
        return popup;
    }

    public BottomPopup setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
        return this;
    }

    /**
     * Receives the popup whose bottom button was tapped.
     */
    public static interface ActionListener{
        public void onAction(BottomPopup popup);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
