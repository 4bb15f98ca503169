/*
 * Android title bar view that inflates a layout holding a return button, a title shown as text or
 * as an image, up to four inline menu entries and a "more" button that opens a drop-down list of
 * overflow entries. Inline entries come from setBarMenu, which builds a text or image view per
 * MenuEntry and tags each view with its entry. Overflow entries live in mList and are shown
 * through a popup and adapter created on the first showMorePopup call and reused after that.
 * moreShowing records whether that popup is open; the toggle listener sets it, hideMorePopup
 * clears it, and refreshMoreList only notifies the adapter while it is set. When the background
 * alpha is zero, opening and closing the popup also fades a translucent black wash over the bar
 * through HexColorEvaluator and the BackgroundColorStr property.
 */
package com.alibaba.wireless.lst.turbox.core.common.ui.header;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.lst.turbox.R;
import com.alibaba.wireless.dpl.widgets.BadgeView;
import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.widget.layout.MenuItem;
import com.alibaba.wireless.widget.view.RedDotImageView;
import com.alibaba.wireless.widget.view.RedDotTextView;
import com.alibaba.wireless.util.Handler_;

import app.tracking2.PageTracker;
import d.c.f.e0.w.d.dialog.MenuEntry;
import d.c.f.e0.w.d.dialog.PaddingUtils;
import app.ui.helper.DensityUtil2;
import app.service2.ImageLoader2;
import app.util2.CollectionUtils;
import app.service3.ServiceManager;
import app.event2.EventBus2;
import app.rx.DefaultErrorSubscriber;

import java.util.ArrayList;

import rx.Subscription;

public class AlibabaTitleBarView extends RelativeLayout {
    /**
     * setBarUIElementColorStyle acts only on these two values; any other value leaves the icons
     * and the title color unchanged.
     */
    public static final int COLOR_STYLE_WHITE = 1;

    public static final int COLOR_STYLE_BLACK = 2;

    public View dividerLine;

    public RedDotImageView moreButton;

    public ImageView returnButton;

    public TextView titleView;

    public LstImageView titleImage;

    public LstImageView backgroundImage;

    public LinearLayout menuLayout;

    public RelativeLayout centerLayout;

    /**
     * Holds the list last accepted by setBarMenu; a rejected list (null, empty or more than four
     * entries) leaves it unchanged.
     */
    public ArrayList<MenuEntry> barMenus;

    /**
     * Null until the first showMorePopup builds it, which is why refreshMoreList and the badge
     * subscriber check it before notifying.
     */
    public BaseAdapter moreAdapter;

    /**
     * Backing list for the popup adapter; setBarMoreMenu swaps in the caller's own list object, so
     * later edits through either reference affect the same list.
     */
    public ArrayList<MenuEntry> mList = new ArrayList<>();

    public ListView moreList;

    /**
     * Built lazily by showMorePopup and kept for the life of the view, so its listeners and
     * adapter are wired only once.
     */
    public DismissNotifyPopupWindow morePopup;

    public View favoriteArrow;

    public View transparentView;

    public View interverImage;

    /**
     * True from the toggle that opens the popup until hideMorePopup runs, whether hideMorePopup is
     * reached through the toggle or through the popup's dismiss.
     */
    public boolean moreShowing;

    /**
     * Set only by setBarBackgroundAlpha, and true only for alpha zero; while true the popup open
     * and close also animate the bar background.
     */
    public boolean barTransparent;

    /**
     * The flag is set after showMorePopup returns, so showMorePopup itself never records that the
     * popup is open; only this listener does.
     */
    public OnClickListener toggleMoreListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (moreShowing) {
                hideMorePopup();
                moreShowing = false;
            } else {
                showMorePopup();
                moreShowing = true;
            }
        }
    };

    public AlibabaTitleBarView(Context context) {
        this(context, null);
    }

    public AlibabaTitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run first because setTitle writes into titleView, which initViews looks up; a
     * missing or empty title attribute keeps whatever text the inflated layout has.
     */
    public AlibabaTitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();

        // Only the title attribute is read, so the array is recycled at once.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlibabaTitleBarView);
        String title = a.getString(R.styleable.AlibabaTitleBarView_title);
        a.recycle();

        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    public final void initViews() {
        // Inflating with this as root attaches the layout's children to the bar itself, so the
        // findViewById calls below search this view.
        RelativeLayout.inflate(getContext(), R.layout.tx_ali_title_bar_layout, this);

        dividerLine = findViewById(R.id.line);

        returnButton = (ImageView)findViewById(R.id.v5_common_return);
        backgroundImage = (LstImageView)findViewById(R.id.full_back_image);
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        moreButton = (RedDotImageView)findViewById(R.id.v5_common_more_btn);
        menuLayout = (LinearLayout)findViewById(R.id.layout_normal);
        titleView = (TextView)findViewById(R.id.v5_common_title);
        titleImage = (LstImageView)findViewById(R.id.image_title);
        titleImage.setVisibility(View.GONE);
        interverImage = findViewById(R.id.interverimage);
        interverImage.setVisibility(View.GONE);
        centerLayout = (RelativeLayout)findViewById(R.id.centerbaselayout);

        favoriteArrow = findViewById(R.id.v5_favorite_arrow);

        // #Fefefe is not exactly #FFFFFF, so this default leaves the divider line invisible; the
        // more button then starts hidden.
        setBarBackgroundColor(Color.parseColor("#Fefefe"));
        setMoreBtnVisibility(View.GONE);

        bindListeners();
    }

    public final void bindListeners() {
        moreButton.setOnClickListener(toggleMoreListener);

        // Casts the context to Activity, so the bar must be created with an Activity context or a
        // tap here throws ClassCastException; the tracker call runs before finish.
        returnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PageTracker.getInstance().enablePageField();
                ((Activity)getContext()).finish();
            }
        });
    }

    /**
     * Clears the list in place, so a list handed in through setBarMoreMenu is emptied for its
     * caller too.
     */
    public void clearMoreMenu() {
        mList.clear();
        refreshMoreList();
    }

    /**
     * Title text and title image are exclusive; interverImage is shown only together with the
     * image.
     */
    public final void showTitleImage() {
        titleView.setVisibility(View.GONE);
        titleImage.setVisibility(View.VISIBLE);
        interverImage.setVisibility(View.VISIBLE);
    }

    public final void showTitleText() {
        titleView.setVisibility(View.VISIBLE);
        titleImage.setVisibility(View.GONE);
        interverImage.setVisibility(View.GONE);
    }

    /**
     * Shows the favorite arrow, builds the popup on first use, replays the entry animations on
     * every call, then anchors the popup below the bar.
     */
    public final void showMorePopup() {
        favoriteArrow.setVisibility(View.VISIBLE);
        // Everything inside this block runs once; later calls reuse the popup, list, adapter and
        // listeners.
        if (morePopup == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(
                    R.layout.tx_ali_title_more_layout, null);
            morePopup = new DismissNotifyPopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            morePopup.setAnimationStyle(1);
            moreList = (ListView)contentView.findViewById(R.id.v6_pop_content);
            moreList.setDivider(new ColorDrawable(getContext().getResources().getColor(
                    R.color.color_e5e5e5)));
            moreList.setDividerHeight(1);
            // Reads mList on every call rather than copying it, so a list swapped in by
            // setBarMoreMenu is picked up at the next notify; every item id is 0.
            moreAdapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return mList.size();
                }

                @Override
                public Object getItem(int position) {
                    return mList.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View contentView, ViewGroup parent) {
                    // Recycled rows are reused, but the image, count, text and click listener
                    // below are rebound on every call so a reused row never keeps an old entry.
                    if (contentView == null) {
                        contentView = LayoutInflater.from(getContext()).inflate(
                                R.layout.dpl_menu_more_item, null);
                    }

                    final LstImageView mi = (LstImageView)contentView.findViewById(R.id.image_view);
                    mi.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    final RedDotTextView mt = (RedDotTextView)contentView.findViewById(R.id.red_dot_view);
                    final MenuEntry menuItem = (MenuEntry)getItem(position);
                    loadMenuImage(menuItem, mi);
                    mt.setNum(menuItem.getCount());
                    mt.setText(menuItem.getTitle());
                    // Dismissing first runs hideMorePopup through the dismiss listener, then the
                    // entry's listener receives its selectedIndex; entries without a listener just
                    // close the popup.
                    contentView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            morePopup.dismiss();
                            if (menuItem.getListener() != null) {
                                menuItem.getListener().onSelected(menuItem.getSelectedIndex());
                            }
                        }
                    });

                    return contentView;
                }

            };
            moreList.setAdapter(moreAdapter);

            transparentView = contentView.findViewById(R.id.v6_favorite_transparent_view);

            // Routes every dismissal, including outside touches, through hideMorePopup so
            // moreShowing is cleared and the next toggle opens the popup again.
            morePopup.setDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    hideMorePopup();
                }
            });
            // Tapping the dimmed area below the list closes the popup.
            transparentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    morePopup.dismiss();
                }
            });

            morePopup.setTouchable(true);
            // A non-null background drawable is what lets a focusable PopupWindow close on touches
            // outside it.
            morePopup.setBackgroundDrawable(new BitmapDrawable());
        }

        final Animation in_top_to_bottom = AnimationUtils.loadAnimation(
                getContext(), R.anim.pop_in_from_top);
        moreList.startAnimation(in_top_to_bottom);
        // ObjectAnimator used by animateBackground exists from API 11, so the dim fade and
        // background wash run only on 11 and later; the list slide runs on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final Animation in_alpha = AnimationUtils.loadAnimation(
                    getContext(), R.anim.pop_in_alpha);
            in_alpha.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    transparentView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
            transparentView.startAnimation(in_alpha);
            if (barTransparent) {
                animateBackground(true);
            }
        }
        try {
            // Shows only while both window tokens are alive; BadTokenException is swallowed, so a
            // call on a finishing window shows nothing instead of crashing.
            if (getWindowToken() != null && getWindowToken().isBinderAlive()
                    && getApplicationWindowToken() != null && getApplicationWindowToken().isBinderAlive()) {
                morePopup.showAsDropDown(this, 0, 0);
            }
        } catch (WindowManager.BadTokenException e) {}

    }

    /**
     * A null item is ignored but the list is still refreshed.
     */
    public void addMoreModel(MenuEntry item) {
        if (item != null) {
            mList.add(item);
        }
        refreshMoreList();
    }

    /**
     * Inserts at index 0, shifting existing entries down by one.
     */
    public void addMoreModelFront(MenuEntry item) {
        if (item != null) {
            mList.add(0, item);
        }
        refreshMoreList();
    }

    /**
     * Matches the 48 dp height that onMeasure forces.
     */
    public int getMeasureHeight() {
        return DensityUtil2.dip2px(getContext(), 48);
    }

    public OnClickListener getToggleMoreListener() {
        return toggleMoreListener;
    }

    /**
     * True only for a non-null list with at least one element.
     */
    public boolean isMenusExits(ArrayList<MenuEntry> menus) {
        if (null == menus || null == menus || 0 == menus.size()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Ignores the parent's specs: width is forced to the full screen width and height to 48 dp,
     * both EXACTLY, so layout params set on the bar have no effect on its size.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpec = MeasureSpec.makeMeasureSpec(DensityUtil2.getScreenWidth(getContext()),
                MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(DensityUtil2.dip2px(getContext(), 48),
                MeasureSpec.EXACTLY);
        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * 刷新更多列表.
     */
    public void refreshMoreList() {
        // Changes made while the popup is closed are not pushed to the adapter here.
        if (moreShowing && moreAdapter != null) {
            moreAdapter.notifyDataSetChanged();
        }
    }

    public void removeMoreModel(int index) {
        // An index at or past the end is ignored; a negative index reaches ArrayList.remove and
        // throws.
        if (mList != null && mList.size() > index) {
            mList.remove(index);
        }
        refreshMoreList();
    }

    /**
     * Matches the first entry whose selectedIndex equals tag; with no match remove(null) is
     * called, which removes the first null element if any and otherwise nothing.
     */
    public void removeMoreModelByTag(int tag) {
        MenuEntry mi = findMenuByTag(tag);
        mList.remove(mi);
        refreshMoreList();
    }

    /**
     * Added last, so it is drawn above all inflated children and covers the whole bar.
     */
    public void setAllCustomView(View view) {
        if (view != null) {
            this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Alpha runs 0 to 255 and is applied to the current background drawable, which must be
     * non-null; only zero hides the divider and turns on the popup background wash.
     */
    public void setBarBackgroundAlpha(int alpha) {
        // 目前我们默认如果透明的话，就不显示线条了。
        getBackground().setAlpha(alpha);
        if (alpha == 0) {
            dividerLine.setVisibility(View.INVISIBLE);

        } else {
            dividerLine.setVisibility(View.VISIBLE);
        }
        if (alpha == 0) {
            barTransparent = true;
        } else {
            barTransparent = false;
        }
    }

    /**
     * The divider shows only for exactly opaque white; for example Color.WHITE shows it while the
     * default #Fefefe hides it.
     */
    public void setBarBackgroundColor(int bgColor) {
        setBackgroundColor(bgColor);
        if (bgColor == Color.parseColor("#FFFFFF")) {
            dividerLine.setVisibility(View.VISIBLE);
        } else {
            dividerLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unlike the resource overload, this leaves the divider line as it is.
     */
    public void setBarBackgroundImage(Bitmap bgColor) {
        this.setBackgroundDrawable(new BitmapDrawable(bgColor));
    }

    /**
     * Any resource background hides the divider line.
     */
    public void setBarBackgroundImage(int resId) {
        setBackgroundResource(resId);
        dividerLine.setVisibility(View.INVISIBLE);

    }

    /**
     * Loads into the backgroundImage child rather than the bar's own background, so the divider
     * and alpha state are untouched.
     */
    public void setBarBackgroundImage(String imagePath) {
        ImageLoader2 imageTool = ServiceManager.getOrCreate(ImageLoader2.class);
        imageTool.loadImage(backgroundImage, imagePath);
    }

    public void setBarMenu(MenuEntry menuItem) {
        ArrayList<MenuEntry> entris = new ArrayList<>();
        entris.add(menuItem);
        setBarMenu(entris);
    }

    /**
     * Null, empty or over-four lists are ignored without error and keep the current inline menus.
     */
    public void setBarMenu(ArrayList<MenuEntry> menus) {
        if (!isMenusExits(menus)) {
            return;
        }
        if (menus.size() > 4) {
            return;
        }

        // 移除已有的图片菜单
        for (int i = menuLayout.getChildCount(); i >= 0; i--) {
            View child = menuLayout.getChildAt(i);
            if (child instanceof ImageView
                    || child instanceof FrameLayout
                    || (child != null && child.getTag(R.id.tag) instanceof MenuEntry)) {
                menuLayout.removeView(child);
            }
        }

        for (int i = 0; i < menus.size(); i++) {
            MenuEntry menuItem = menus.get(i);
            // Type 0 builds a wrap-content text entry; any other type builds a 40 dp square image
            // entry; both get a 14 dp right margin.
            if (menuItem.getMenuType() == 0) {
                View menuView = createTextMenuItem(menuItem);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = DensityUtil2.dip2px(getContext(), 14);
                menuLayout.addView(menuView, params);
            } else {
                View menuView = createImageMenuItem(menuItem);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        DensityUtil2.dip2px(getContext(), 40), DensityUtil2.dip2px(getContext(), 40));
                params.rightMargin = DensityUtil2.dip2px(getContext(), 14);
                menuLayout.addView(menuView, params);
                // Binding runs after addView, with the view already inside menuLayout.
                bindMenuItemImage(menuItem, (ViewGroup)menuView);
            }
        }

        barMenus = menus;
    }

    /**
     * Matches views whose tag is this exact entry object, not an equal one; views from a different
     * setBarMenu call never match.
     */
    public void setBarMenuVisibility(MenuEntry menuEntry, int visiblity) {
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            View menuView = menuLayout.getChildAt(i);
            if (menuView.getTag(R.id.tag) == menuEntry) {
                menuLayout.getChildAt(i).setVisibility(visiblity);
            }
        }
    }

    /**
     * Null or empty lists are ignored, so this cannot empty the menu; clearMoreMenu does that.
     */
    public void setBarMoreMenu(ArrayList<MenuEntry> itemList) {
        if (!isMenusExits(itemList)) {
            return;
        }

        mList = itemList;
        refreshMoreList();
    }

    public void setBarMoreMenu(MenuEntry menuItem) {
        ArrayList<MenuEntry> entris = new ArrayList<>();
        entris.add(menuItem);
        setBarMoreMenu(entris);
    }

    /**
     * New layout params sized to the bitmap's pixel width and height replace the existing ones,
     * dropping any layout rules the image view had; a null bitmap changes nothing.
     */
    public void setBarTitleImage(Bitmap m) {
        if (m == null) {
            return;
        }
        showTitleImage();
        titleImage.setLayoutParams(new RelativeLayout.LayoutParams(m.getWidth(), m.getHeight()));
        titleImage.setImageBitmap(m);
    }

    /**
     * Switches to the image title before the load starts, so the text title is hidden even while
     * the image is loading.
     */
    public void setBarTitlePath(String titlePath) {
        showTitleImage();
        ServiceManager.getOrCreate(ImageLoader2.class).loadImage(titleImage, titlePath);
    }

    public void setBarUIElementColorStyle(int colorStyle) {
        if (AlibabaTitleBarView.COLOR_STYLE_WHITE == colorStyle) {
            returnButton.setImageResource(R.drawable.icon_return_button_white);
            titleView.setTextColor(Color.parseColor("#FFFFFF"));
            moreButton.setImageResource(R.drawable.v6_huopin_home_more);
        } else if (AlibabaTitleBarView.COLOR_STYLE_BLACK == colorStyle) {
            returnButton.setImageResource(R.drawable.icon_return_button);
            titleView.setTextColor(Color.parseColor("#333333"));
            moreButton.setImageResource(R.drawable.icon_more_button);
        }
    }

    public void setCenterCustomView(View view) {
        if (view != null) {
            centerLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Non-positive resource ids are ignored, keeping the current icon.
     */
    public void setMoreBtnBackGround(int resId) {
        if (resId <= 0) {
            return;
        }
        moreButton.setImageResource(resId);
    }

    public void setMoreBtnVisibility(int visblity) {
        moreButton.setVisibility(visblity);
    }

    /**
     * Non-positive resource ids are ignored, keeping the current icon.
     */
    public void setReturnBtnBackGround(int resId) {
        if (resId <= 0) {
            return;
        }
        returnButton.setImageResource(resId);

    }

    /**
     * 快速设置标题文字
     */
    public void setTitle(CharSequence title) {
        showTitleText();
        titleView.setText(title);
    }

    /**
     * 快速设置标题文字颜色
     */
    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * Chooses the icon by precedence: resource id above zero, then bitmap icon, then icon
     * drawable, then the subtitle loaded as an image path; with none of these the view keeps its
     * layout image. Padding comes from the entry's scale and the badge shows the entry's count.
     */
    public final void bindMenuItemImage(MenuEntry item, ViewGroup menuView) {
        ImageView iv = (ImageView)menuView.findViewById(R.id.image_view);
        final BadgeView badgeView = (BadgeView)menuView.findViewById(R.id.badge_view);

        if (item == null || iv == null) {
            return;
        }

        // 当id和icon同时存在的时候以id为准
        if (item.getId() > 0) {
            iv.setImageResource(item.getId());
        } else {
            // 判断是否是图片
            if (item.getIcon() != null) {
                iv.setImageBitmap(item.getIcon());
            } else if (item.getIconDrawable() != null) {
                iv.setImageDrawable(item.getIconDrawable());
            } else if (!TextUtils.isEmpty(item.getSubtitle())) {
                ServiceManager.getOrCreate(ImageLoader2.class).loadImage(iv, item.getSubtitle());
            }
        }

        int padding = PaddingUtils.getPadding(getContext(), item.scale);
        iv.setPadding(padding, padding, padding, padding);

        badgeView.setNum(item.getCount());

    }

    public final View createImageMenuItem(final MenuEntry menuItem) {
        // The tag lets setBarMenu remove this view and setBarMenuVisibility find it.
        FrameLayout iv = (FrameLayout)RelativeLayout.inflate(getContext(), R.layout.dpl_image_menu, null);
        iv.setTag(R.id.tag, menuItem);
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuItem.getListener() != null) {
                    menuItem.getListener().onSelected(menuItem.getSelectedIndex());
                }
            }
        });

        boolean isMessageItem = false;
        boolean hasMessage = false;
        // A "message" hint makes this icon's badge follow the message count; a "more" hint only
        // does so when one of its items has type "message".
        if (TextUtils.equals("message", menuItem.hint)) {
            isMessageItem = true;
        } else if (TextUtils.equals("more", menuItem.hint)) {

            for (int i = 0; i < CollectionUtils.sizeOf(menuItem.items); i++) {
                MenuItem item = menuItem.items.get(i);
                if (item != null) {
                    if (TextUtils.equals(item.type, "message")) {
                        hasMessage = true;
                    }
                }
            }

        }

        final BadgeView badgeView = (BadgeView)iv.findViewById(R.id.badge_view);

        // A one-element array lets the attach listener store the subscription for the detach
        // callback, since captured locals must be final.
        final Subscription[] holder = new Subscription[]{null};

        // 订阅更新 badgeView 的消息计数
        if (isMessageItem || hasMessage) {
            final boolean moreHasMessage = hasMessage;
            // Subscribes on each attach and unsubscribes on detach, so the event stream holds no
            // reference to the view while it is off window; a re-attach stores a fresh
            // subscription.
            iv.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    holder[0] = EventBus2.getInstance("msg_badge")
                            .subscribe3(Integer.class, new DefaultErrorSubscriber<Integer>() {
                                @Override
                                public void onNext(Integer msgBadgeNumber) {
                                    super.onNext(msgBadgeNumber);
                                    if (badgeView != null) {
                                        badgeView.setNum(msgBadgeNumber);
                                    }

                                    // Copies the badge number into the selectedIndex of every
                                    // "message" entry in mList, which also changes what
                                    // findMenuByTag matches and what onSelected receives for those
                                    // entries.
                                    if (moreHasMessage) {
                                        for (int i = 0; i < CollectionUtils.sizeOf(mList); i++) {
                                            MenuEntry item = mList.get(i);
                                            if (item != null) {
                                                if (TextUtils.equals(item.hint, "message")) {
                                                    item.setSelectedIndex(msgBadgeNumber);
                                                    if (moreAdapter != null) {
                                                        moreAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            });
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    if (holder[0] != null && !holder[0].isUnsubscribed()) {
                        holder[0].unsubscribe();
                    }
                }
            });
        }


        return iv;
    }

    public final View createTextMenuItem(final MenuEntry menuItem) {
        // Text entries are always black at 16 sp regardless of setBarUIElementColorStyle.
        TextView tv = (TextView)RelativeLayout.inflate(getContext(), R.layout.tx_ali_title_text, null);
        tv.setTag(R.id.tag, menuItem);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F);

        tv.setText(menuItem.getTitle());
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuItem.getListener() != null) {
                    menuItem.getListener().onSelected(menuItem.getSelectedIndex());
                }
            }
        });
        return tv;
    }

    /**
     * Same icon precedence as bindMenuItemImage, but without padding or a badge; used for popup
     * rows.
     */
    public final void loadMenuImage(MenuEntry item, ImageView iv) {
        if (item == null || iv == null) {
            return;
        }

        // 当id和icon同时存在的时候以id为准
        if (item.getId() > 0) {
            iv.setImageResource(item.getId());
        } else {
            // 判断是否是图片
            if (item.getIcon() != null) {
                iv.setImageBitmap(item.getIcon());
            } else if (item.getIconDrawable() != null) {
                iv.setImageDrawable(item.getIconDrawable());
            } else if (!TextUtils.isEmpty(item.getSubtitle())) {
                ServiceManager.getOrCreate(ImageLoader2.class).loadImage(iv, item.getSubtitle());
            }
        }
    }

    /**
     * Linear search returning the first entry whose selectedIndex equals the argument, or null
     * when none does.
     */
    public final MenuEntry findMenuByTag(int selectedIndex) {
        if (mList == null) {
            return null;
        }

        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getSelectedIndex() == selectedIndex) {
                return mList.get(i);
            }
        }

        return null;

    }

    /**
     * Relies on showMorePopup having run at least once, since moreList and transparentView are
     * created there.
     */
    public final void hideMorePopup() {
        moreShowing = false;

        favoriteArrow.setVisibility(View.INVISIBLE);
        final Animation in_top_to_bottom = AnimationUtils.loadAnimation(
                getContext(), R.anim.pop_out_from_bottom);
        moreList.startAnimation(in_top_to_bottom);
        final Animation in_alpha = AnimationUtils.loadAnimation(
                getContext(), R.anim.pop_out_alpha);
        transparentView.startAnimation(in_alpha);

        // The dim overlay is hidden only when its fade-out finishes, so it stays visible during
        // the animation.
        in_alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                transparentView.setVisibility(View.GONE);
            }
        });

        if (barTransparent) {
            animateBackground(false);
        }
    }

    /**
     * Goes from fully transparent black to alpha 0x7F, that is 127 of 255, so about half-opaque
     * black, or back, over 250 ms with an accelerating curve.
     */
    public final void animateBackground(boolean in) {
        ObjectAnimator alimate;
        if (in) {
            // The property name is resolved by reflection to setBackgroundColorStr, and each
            // animated value is a string produced by HexColorEvaluator.
            alimate = ObjectAnimator.ofObject(this, "BackgroundColorStr", new HexColorEvaluator(), "#00000000", "#7F000000");

        } else {
            alimate = ObjectAnimator.ofObject(this, "BackgroundColorStr", new HexColorEvaluator(), "#7F000000", "#00000000");

        }
        alimate.setInterpolator(new AccelerateInterpolator());
        alimate.setDuration(250);
        alimate.start();

    }

    /**
     * Must stay public under this name for animateBackground's property lookup; renaming it breaks
     * the animation at run time, not at compile time.
     */
    public void setBackgroundColorStr(String color) {
        setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Delays the real dismiss so the exit animations started by the listener can play;
     * setDismissListener must be called before any dismiss, since dismiss calls the listener
     * without checking it.
     */
    public class DismissNotifyPopupWindow extends PopupWindow {

        public PopupWindow.OnDismissListener dismissListener;

        public DismissNotifyPopupWindow(View view, int width, int height, boolean b) {
            super(view, width, height, b);
        }

        @Override
        public void dismiss() {
            dismissListener.onDismiss();
            // 等退出动画结束后再真正关闭
            Handler_.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DismissNotifyPopupWindow.super.dismiss();
                }
            }, 300);
        }

        public void setDismissListener(OnDismissListener listener) {
            dismissListener = listener;
        }


    }

    /**
     * Expects nine-character "#AARRGGBB" strings. For fraction 0.5 from #00000000 to #7F000000:
     * alpha0 0, alpha1 127, difference 127, 0 + 63.5 truncates to 63, giving "#3f000000".
     */
    @TargetApi(11)
    public class HexColorEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            int difference0;
            int correctColor[] = new int[4];

            String endString = (String)endValue;
            String startString = (String)startValue;
            int alpha0 = Integer.parseInt(startString.substring(1, 3), 16);
            int red0 = Integer.parseInt(startString.substring(3, 5), 16);
            int green0 = Integer.parseInt(startString.substring(5, 7), 16);
            int blue0 = Integer.parseInt(startString.substring(7, 9), 16);

            int alpha1 = Integer.parseInt(endString.substring(1, 3), 16);

            difference0 = Math.abs(alpha0 - alpha1);

            // only the alpha channel is interpolated, the color channels keep the start value
            if (alpha0 > alpha1) {
                // The cast truncates toward zero, so the animated alpha steps by whole values.
                correctColor[0] = (int)(alpha0 - fraction * difference0);
            } else {
                correctColor[0] = (int)(alpha0 + fraction * difference0);
            }

            correctColor[1] = red0;
            correctColor[2] = green0;
            correctColor[3] = blue0;

            String newColor =
                    "#" + toHex(correctColor[0]) + toHex(correctColor[1]) + toHex(correctColor[2]) + toHex(correctColor[3]);
            return newColor;
        }

        /**
         * Pads single hex digits, so values 0 to 255 always give two characters; for example 15
         * gives "f" and then "0f".
         */
        public final String toHex(int value) {
            String hex = Integer.toHexString(value);
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            return hex;
        }
    }
}
