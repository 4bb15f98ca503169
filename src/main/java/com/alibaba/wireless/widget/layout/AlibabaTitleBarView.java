/*
 * Builds an app title bar on a RelativeLayout: a back button, a title shown as text or as an
 * image, up to four menu items in a row, and a "more" button that opens a dropdown list of extra
 * entries. The constructor inflates the layout through initView, which wires the back and more
 * buttons, then applies the XML title. setBarMenu builds the row items, each tagged with its
 * MenuEntry so later lookups can find them. Overflow entries live in mList, and a popup adapter
 * created on first open reads that list directly. While attached, the bar listens for
 * FlyToCartEvent and flies an animation to the row item tagged "cart".
 */
package com.alibaba.wireless.widget.layout;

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
import android.util.Log;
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

import com.alibaba.wireless.dpl.widgets.BadgeView;
import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.widget.R;
import com.alibaba.wireless.widget.view.RedDotImageView;
import com.alibaba.wireless.widget.view.RedDotTextView;

import app.util2.CollectionUtils;
import app.display.DimensionUtils;
import app.util3.DisplayUtils;
import app.event2.EventBus2;
import app.service2.ImageLoader2;
import app.menu.MenuEntry;
import app.rx.DefaultErrorSubscriber;
import app.service3.ServiceManager;
import app.tracking2.PageTracker;
import app.cart.offersync.FlyToCartEvent;
import addcart.widget.FlyAnimator;

import java.util.ArrayList;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 标题栏控件
 */
public class AlibabaTitleBarView extends RelativeLayout {

    /**
     * Clicking it finishes the hosting Activity; the listener is set in bindListeners.
     */
    public ImageView backView;

    public RedDotImageView moreBtn;

    public TextView titleView;
    public LstImageView backImageView;

    public LstImageView titleImageView;

    public LinearLayout normalLayout;

    public ListView moreListView;

    public RelativeLayout centerLayout;

    /**
     * Set by toggleMoreListener and cleared by hideMorePopup; refreshMoreList notifies the adapter
     * only while this is true.
     */
    public boolean moreShowing;

    public View favoriteArrow;
    public View transparentView;
    public View lineView;

    /**
     * Created on the first showMorePopup call and reused for every later open.
     */
    public MorePopupWindow morePopup;
    /**
     * The entries shown in the more popup. The adapter reads this field on every call, so when
     * setBarMoreMenu swaps in a new list, the adapter sees it after the next notify.
     */
    public ArrayList<MenuEntry> mList = new ArrayList<MenuEntry>();

    public View.OnClickListener toggleMoreListener;

    /**
     * Becomes true only when setBarBackgroundAlpha receives 0; while true, opening and closing the
     * popup also animate the bar background.
     */
    public boolean transparentBar;

    /**
     * Stays null until the popup has been opened once, so refreshMoreList does nothing before
     * then.
     */
    public BaseAdapter moreAdapter;

    public View interverImage;

    /**
     * Holds the FlyToCartEvent subscription from attach to detach.
     */
    public CompositeSubscription subscriptions;

    /**
     * The menu list most recently accepted by setBarMenu.
     */
    public ArrayList<MenuEntry> menus;

    public AlibabaTitleBarView(Context context) {
        this(context, null);
    }

    public AlibabaTitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlibabaTitleBarView(Context context, AttributeSet attrs,
                               int defStyle) {
        // The toggle listener must exist before initView runs, because bindListeners installs it
        // on moreBtn; built later, the more button would get a null listener.
        super(context, attrs, defStyle);
        // Flips between opening and closing the popup, and sets moreShowing after each call.
        toggleMoreListener = new View.OnClickListener() {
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
        // Inflates the children first, so titleView exists when setTitle runs below.
        initView();
        //Read the parameters from the attributes set
        TypedArray viewStyle = context.obtainStyledAttributes(attrs, R.styleable.AlibabaTitleBarView);
        String titleText = viewStyle.getString(R.styleable.AlibabaTitleBarView_title);
        viewStyle.recycle();

        // A missing or empty title attribute leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(titleText)) {
            setTitle(titleText);
        }
    }

    /**
     * Returns the first row child whose MenuEntry tag has tag "cart", or null. Any exception
     * during the scan, such as a tag of another type failing the cast, is reported as a custom
     * tracking hit and the method returns null.
     */
    public final View findCartView() {
        try {
            if (normalLayout == null) {
                return null;
            }
            for (int i = 0; i < normalLayout.getChildCount(); i++) {
                View child = normalLayout.getChildAt(i);
                if (child.getTag(R.id.tag) != null && TextUtils.equals(((MenuEntry) child.getTag(R.id.tag)).tag, "cart")) {
                    return child;
                }
            }
        } catch (Exception e) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("AlibabaTitleBarView");
            hitBuilder.setControlName("findCartView");
            hitBuilder.putProperty("excep", Log.getStackTraceString(e));
            hitBuilder.send2();
        }
        return null;
    }

    /**
     * A null entry is skipped, but the open list is still refreshed.
     */
    public void addMoreModel(MenuEntry MenuEntry) {
        if (MenuEntry != null) {
            mList.add(MenuEntry);
        }
        refreshMoreList();
    }

    public void addMoreModelFront(MenuEntry MenuEntry) {
        if (MenuEntry != null) {
            mList.add(0, MenuEntry);
        }
        refreshMoreList();
    }

    /**
     * 初始化默认有返回按钮和标题文字按钮的版本
     */
    public final void initView() {
        // View.inflate with this as root attaches the layout's views directly under the bar, so
        // findViewById works on them right away.
        inflate(getContext(), R.layout.ali_title_bar_layout, this);
        lineView = findViewById(R.id.line);
        backView = (ImageView) findViewById(R.id.v5_common_return);
        backImageView = (LstImageView) findViewById(R.id.full_back_image);
        backImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        moreBtn = (RedDotImageView) findViewById(R.id.v5_common_more_btn);
        normalLayout = (LinearLayout) findViewById(R.id.layout_normal);
        titleView = (TextView) findViewById(R.id.v5_common_title);
        titleImageView = (LstImageView) findViewById(R.id.image_title);
        titleImageView.setVisibility(GONE);
        interverImage = findViewById(R.id.interverimage);
        interverImage.setVisibility(GONE);
        centerLayout = (RelativeLayout) findViewById(R.id.centerbaselayout);
        favoriteArrow = findViewById(R.id.v5_favorite_arrow);
        // Because this colour is not exactly #FFFFFF, setBarBackgroundColor hides the divider line
        // on the default bar.
        setBarBackgroundColor(Color.parseColor("#Fefefe"));
        // The more button stays hidden until a caller makes it visible.
        setMoreBtnVisibility(GONE);
        bindListeners();
    }

    public final void bindListeners() {

        moreBtn.setOnClickListener(toggleMoreListener);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes the bar was inflated with an Activity context.
                PageTracker.getInstance().enablePageField();
                ((Activity) getContext()).finish();
            }
        });
    }

    public void clearMoreMenu() {
        mList.clear();
        refreshMoreList();
    }

    /**
     * Switches to image-title mode and also shows interverImage; showTitleText reverses all three
     * changes.
     */
    public final void showTitleImage() {
        titleView.setVisibility(GONE);
        titleImageView.setVisibility(VISIBLE);
        interverImage.setVisibility(VISIBLE);
    }

    /**
     * The first call builds the popup, list, adapter and dismiss wiring, and later calls reuse
     * them. Every call replays the entry animations. The popup is shown only while both window
     * tokens have live binders, and a BadTokenException is swallowed, so the arrow and animations
     * can run without the popup appearing.
     */
    public final void showMorePopup() {
        favoriteArrow.setVisibility(VISIBLE);
        if (morePopup == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.ali_title_more_layout, null);
            morePopup = new MorePopupWindow(view, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, true);
            morePopup.setAnimationStyle(1);

            moreListView = (ListView)view.findViewById(R.id.v6_pop_content);
            // ListView divider
            moreListView.setDivider(new ColorDrawable(getContext().getResources().getColor(R.color.color_e5e5e5)));
            moreListView.setDividerHeight(1);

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
                public View getView(int position, View convertView,
                                    ViewGroup parent) {
                    // Rows are recycled, so the icon, badge, title and click listener are all
                    // reset on every bind to match the entry at this position.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getContext()).inflate(
                                R.layout.dpl_menu_more_item, null);
                    }
                    ImageView imageView = (LstImageView) convertView
                            .findViewById(R.id.image_view);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    RedDotTextView countView=(RedDotTextView) convertView.findViewById(R.id.red_dot_view);

                    final MenuEntry menu=(MenuEntry) getItem(position);

                    loadMenuIcon(menu, imageView);

                    countView.setNum(menu.getBadgeCount());

                    countView.setText(menu.getTitle());

                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // MorePopupWindow.dismiss runs hideMorePopup at once and closes the
                            // window 300 ms later; the entry's listener fires right after
                            // dismissal begins.
                            morePopup.dismiss();
                            if(menu.getListener()!=null){
                                menu.getListener().onSelected(menu.getIndex());
                            }

                        }
                    });

                    return convertView;
                }
            };
            moreListView.setAdapter(moreAdapter);

            transparentView = view.findViewById(R.id.v6_favorite_transparent_view);
            // This is MorePopupWindow's own listener field, not PopupWindow's, and its dismiss
            // override requires it to be set.
            morePopup.setDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    hideMorePopup();
                }
            });
            // A tap on the dimmed area outside the list closes the popup.
            transparentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    morePopup.dismiss();
                }
            });

            morePopup.setTouchable(true);
            morePopup.setBackgroundDrawable(new BitmapDrawable());
        }
        Animation popInFromTop = AnimationUtils.loadAnimation(getContext(),
                R.anim.pop_in_from_top);
        moreListView.startAnimation(popInFromTop);

        // The fade and the background colour animation both depend on API 11 animation classes, so
        // older devices get only the list slide-in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Animation alpha = AnimationUtils.loadAnimation(getContext(),
                    R.anim.pop_in_alpha);
            alpha.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    transparentView.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
            transparentView.startAnimation(alpha);
            // 顶部背景透明时，展开菜单的同时背景渐变为半透明黑色
            if (transparentBar) {
                animateBackground(true);
            }
        }
        try {
            if (getWindowToken() != null
                    && getWindowToken().isBinderAlive()
                    && getApplicationWindowToken() != null
                    && getApplicationWindowToken().isBinderAlive()) {
                morePopup.showAsDropDown(AlibabaTitleBarView.this, 0, 0);
            }
        } catch (WindowManager.BadTokenException e) {
            // nothing to do
        }
    }

    public final void showTitleText() {
        titleView.setVisibility(VISIBLE);
        titleImageView.setVisibility(GONE);
        interverImage.setVisibility(GONE);
    }


    public View getBackView() {
        return backView;
    }

    /**
     * Reports the same 48 dp height that onMeasure enforces.
     */
    public int getMeasureHeight() {
        return DisplayUtils.dipToPx(48.0F);
    }

    public TextView getTitle() {
        return titleView;
    }

    public View.OnClickListener getToggleMoreListener() {
        return toggleMoreListener;
    }

    public boolean isMenusExits(ArrayList<MenuEntry> menus) {
        // True only for a non-null list with at least one entry.
        return menus != null && menus.size() != 0;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Drops any earlier subscription first, so attaching twice never leaves two listeners
        // running.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        subscriptions = new CompositeSubscription();
        subscriptions.add(EventBus2.getInstance(getContext()).subscribe3(FlyToCartEvent.class, new DefaultErrorSubscriber<FlyToCartEvent>() {
            @Override
            public void onNext(FlyToCartEvent flyToCartEvent) {
                // The flight starts at the event's x, with the event's y pushed down by the bar's
                // height.
                int[] path = new int[2];
                path[0] = flyToCartEvent.x;
                path[1] = flyToCartEvent.y + AlibabaTitleBarView.this.getHeight();
                int[] cartViewLoc = new int[2];
                View cartView = findCartView();
                if (cartView == null || !(getContext() instanceof Activity)) {
                    return;
                }
                // The target is the cart view's centre in window coordinates; for example, a view
                // at (900, 40) that is 80×80 px gives (940, 80).
                cartView.getLocationInWindow(cartViewLoc);
                cartViewLoc[0] += cartView.getWidth() / 2;
                cartViewLoc[1] += cartView.getHeight() / 2;
                new FlyAnimator().fly(((Activity) getContext()), path, cartViewLoc, null);
            }
        }));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and always measures exactly 48 dp tall and the full
        // screen width.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                DisplayUtils.dipToPx(48.0F), MeasureSpec.EXACTLY);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                DisplayUtils.screenWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void refreshMoreList() {
        // With the popup closed or never opened, list edits are stored and not announced.
        if (moreShowing && moreAdapter != null) {
            moreAdapter.notifyDataSetChanged();
        }
    }

    public void removeMoreModel(int index) {
        // An index at or past the end is ignored, but the refresh still runs.
        if (mList != null && mList.size() > index) {
            mList.remove(index);
        }
        refreshMoreList();
    }


    /**
     * Matches on MenuEntry.getIndex, not on list position. If nothing matches, remove(null) leaves
     * the list unchanged unless it holds a null entry.
     */
    public void removeMoreModelByTag(int index) {
        MenuEntry menu = findMoreModelByTag(index);
        mList.remove(menu);
        refreshMoreList();

    }

    public void setAllCustomView(View view) {
        if (view != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Added last, so it covers the whole bar and sits above every inflated child.
            addView(view, params);
        }
    }

    /**
     * 设置顶部背景透明度
     *
     * @param alpha128 0为全透明，255不透明
     */
    public void setBarBackgroundAlpha(int alpha128) {

        // Changes the alpha of the current background drawable. 0 hides the divider and marks the
        // bar transparent so the popup animates the background; any other value shows the divider
        // and clears the flag.
        getBackground().setAlpha(alpha128);
        if (alpha128 == 0) {
            lineView.setVisibility(View.INVISIBLE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
        if (alpha128 == 0) {
            transparentBar = true;
        } else {
            transparentBar = false;
        }
    }

    public void setBarBackgroundColor(int color) {
        setBackgroundColor(color);
        // The divider shows only for exactly opaque white; any other colour, including near-white,
        // hides it.
        if (color == Color.parseColor("#FFFFFF")) {
            lineView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.INVISIBLE);
        }
    }

    public void setBarBackgroundImage(Bitmap bitmap) {
        // Unlike the resource overload, this leaves the divider's visibility unchanged.
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        setBackgroundDrawable(bitmapDrawable);
    }

    public void setBarBackgroundImage(int resource) {
        setBackgroundResource(resource);
        lineView.setVisibility(View.INVISIBLE);
    }

    public void setBarBackgroundImage(String url) {
        ImageLoader2 imageLoader = ServiceManager.getOrCreate(ImageLoader2.class);
        // Loads the URL into backImageView through ImageLoader2; the bar's own background drawable
        // is not touched.
        imageLoader.loadImage(backImageView, url);
    }

    public void setBarMenu(MenuEntry menu) {
        // Wraps the single entry so it goes through the same checks as a list.
        ArrayList<MenuEntry> lists = new ArrayList<MenuEntry>();
        lists.add(menu);
        setBarMenu(lists);
    }

    public void setBarMenu(ArrayList<MenuEntry> menus) {
        // Null or empty lists and lists of more than four entries are rejected silently, leaving
        // the current row items in place.
        if (!isMenusExits(menus)) {
            return;
        }
        if (menus.size() > 4) {
            return;
        }

        // Starts at getChildCount() and counts down so that removals do not shift indexes still to
        // be visited. The first getChildAt returns null, which fails every instanceof check. Text
        // menus are TextViews tagged with their MenuEntry and are removed too.
        for (int i = normalLayout.getChildCount(); i>= 0; i--) {
            View child = normalLayout.getChildAt(i);
            if (child instanceof ImageView || child instanceof FrameLayout
                    || (child instanceof TextView && child.getTag(R.id.tag) instanceof MenuEntry)) {
                normalLayout.removeView(child);
            }
        }

        for (int i = 0; i < menus.size(); i ++) {
            MenuEntry menu = menus.get(i);

            // Type 0 gives a text item at its natural size; any other type gives a 40×40 dp image
            // item. Both get a 14 dp right margin.
            if (menu.getType() == 0)
            {
                View v = createTextMenu(menu);

                int leftMargin = 0;
                int topMargin = 0;
                int rightMargin = DisplayUtils.dipToPx(14.0F);
                int bottomMargin = 0;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                lp.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                normalLayout.addView(v, lp);
            }
            else {
                View view = createImageMenu(menu);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtils.dipToPx(40.0F), DisplayUtils.dipToPx(40.0F));
                int leftMargin = 0;
                int topMargin = 0;
                int rightMargin = DisplayUtils.dipToPx(14.0F);
                int bottomMargin = 0;

                lp.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                normalLayout.addView(view, lp);
                // Runs after addView, so icon and badge are filled on a view that is already in
                // the row.
                fillMenuItem(menu, (ViewGroup)view);
            }
        }

        this.menus = menus;
    }

    public void setBarMenuVisibility(MenuEntry menu, int visibility) {
        for (int i = 0; i < normalLayout.getChildCount(); i ++) {

            // Compares by identity, so only views built from this exact MenuEntry instance change.
            Object tag = normalLayout.getChildAt(i).getTag(R.id.tag);

            if (tag == menu)
            {
                View view = normalLayout.getChildAt(i);
                view.setVisibility(visibility);
            }
        }
    }

    public void setBarMoreMenu(MenuEntry menu) {
        ArrayList<MenuEntry> lists = new ArrayList<MenuEntry>();
        lists.add(menu);
        setBarMoreMenu(lists);
    }

    /**
     * Keeps the caller's list itself, so later addMoreModel and removeMoreModel calls change that
     * list too. An empty list is ignored, so use clearMoreMenu to empty the menu.
     */
    public void setBarMoreMenu(ArrayList<MenuEntry> menus) {
        if (!isMenusExits(menus)) {
            return;
        }
        mList = menus;
        refreshMoreList();
    }

    public void setBarTitleImage(Bitmap bitmap) {
        // A null bitmap is ignored and leaves the current title showing.
        if (bitmap == null) {
            return;
        }
        showTitleImage();
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                bitmap.getWidth(), bitmap.getHeight());
        // Sizes the title image to the bitmap's pixel width and height.
        titleImageView.setLayoutParams(params);
        titleImageView.setImageBitmap(bitmap);
    }

    public void setBarTitlePath(String path) {
        // Switches to image mode before the asynchronous load starts, so the text title disappears
        // even if the load fails.
        showTitleImage();
        ServiceManager.getOrCreate(ImageLoader2.class).loadImage(titleImageView, path);
    }

    /**
     * 设置返回按钮、菜单、标题的颜色，目前有两种类型1-白色， 2-黑色
     */
    public void setBarUIElementColorStyle(int style) {
        // Any style other than 1 or 2 leaves the back button, title colour and more icon
        // unchanged.
        if (1 == style) {
            backView.setImageResource(R.drawable.icon_return_button_white);
            titleView.setTextColor(Color.parseColor("#FFFFFF"));
            moreBtn.setImageResource(R.drawable.v6_huopin_home_more);
        } else if (2 == style) {
            backView.setImageResource(R.drawable.icon_return_button);
            titleView.setTextColor(Color.parseColor("#333333"));
            moreBtn.setImageResource(R.drawable.icon_more_button);
        }
    }

    public void setCenterCustomView(View view) {
        if (view != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Added to centerLayout on top of whatever it already holds; earlier custom views are
            // not removed.
            centerLayout.addView(view, params);
        }
    }

    public void setMoreBtnBackGround(int drawableId) {
        // Zero and negative resource IDs are ignored.
        if (drawableId <= 0) {
            return;
        }
        moreBtn.setImageResource(drawableId);
    }

    public void setMoreBtnVisibility(int visibility) {
        moreBtn.setVisibility(visibility);
    }

    public void setReturnBtnBackGround(int drawableId) {
        if (drawableId <= 0) {
            return;
        }
        backView.setImageResource(drawableId);
    }

    public void setTitle(CharSequence title) {
        // Switches back to text mode, hiding any title image.
        showTitleText();
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }



    /**
     * Delays the real close so that the exit animations started by the dismiss listener can play
     * first.
     */
    public class MorePopupWindow extends PopupWindow {

        public OnDismissListener dismissListener;

        public MorePopupWindow(View contentView, int width, int height, boolean focusable) {
            super(contentView,width,height,focusable);
        }

        // 先通知收起动画，延迟后再真正关闭弹窗
        @Override
        public void dismiss() {
            // setDismissListener must have been called before dismiss; showMorePopup does this
            // when it creates the window.
            dismissListener.onDismiss();
            // Schedules the real close 300 ms later on the handler from Handler_.
            Handler_.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MorePopupWindow.super.dismiss();
                }
            }, 300);

        }

        public void setDismissListener(OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
        }
    }

    /**
     * Builds a row item as a FrameLayout tagged with its entry, so findCartView,
     * setBarMenuVisibility and the clearing pass in setBarMenu can find it. Entries tagged
     * "message", and "more" entries with a "message" sub-item, also follow the "msg_badge" Integer
     * events while attached.
     */
    public final View createImageMenu(final MenuEntry menu) {

        FrameLayout layout = (FrameLayout) RelativeLayout.inflate(getContext(), R.layout.dpl_image_menu, null);

        layout.setTag(R.id.tag, menu);
        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(menu.getListener()!=null){
                    menu.getListener().onSelected(menu.getIndex());
                }

            }
        });
        boolean isMessage = false;
        boolean isMessageItem = false;
        if (TextUtils.equals("message", menu.tag)) {
            isMessage = true;
        } else if (TextUtils.equals("more", menu.tag)) {
            // Checks every sub-item; a single "message" sub-item is enough to mark the entry.
            for (int j = 0; j < CollectionUtils.sizeOf(menu.subItems); j++) {
                MenuItem subItem = menu.subItems.get(j);
                if (subItem != null && TextUtils.equals(subItem.type, "message")) {
                    isMessageItem = true;
                }
            }
        }
        final BadgeView badgeView = (BadgeView)layout.findViewById(R.id.badge_view);
        // A one-element array lets both listener callbacks share the subscription, because
        // captured locals cannot be reassigned.
        final Subscription[] subscriptionHolder = {null};
        final boolean moreHasMessage = isMessageItem;
        if (isMessage || isMessageItem) {
            layout.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                    subscriptionHolder[0] = EventBus2.getInstance("msg_badge").subscribe3(Integer.class, new DefaultErrorSubscriber<Integer>() {
                        @Override
                        public void onNext(Integer integer) {
                            super.onNext(integer);
                            if (badgeView != null) {
                                badgeView.setNum(integer);
                            }
                            // For a "more" entry, the count is also copied to every overflow entry
                            // tagged "message", and the popup list is refreshed if it exists.
                            if (moreHasMessage) {
                                for (int i = 0; i < CollectionUtils.sizeOf(mList); i ++) {
                                    MenuEntry item = mList.get(i);
                                    if (item != null && TextUtils.equals(item.tag, "message")){
                                        item.setBadgeCount(integer);
                                        if (moreAdapter != null) {
                                            moreAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Unsubscribes on detach, and re-attaching subscribes again.
                    if (subscriptionHolder[0] != null && !subscriptionHolder[0].isUnsubscribed()) {
                        subscriptionHolder[0].unsubscribe();
                    }
                }
            });
        }
        return layout;
    }

    /**
     * Returns early for a null entry or an item with no image_view; otherwise it sets the icon,
     * padding and badge.
     */
    public final void fillMenuItem(MenuEntry menu, ViewGroup menuItem) {

        ImageView iconView = (ImageView)menuItem.findViewById(R.id.image_view);
        BadgeView redDot = (BadgeView)menuItem.findViewById(R.id.badge_view);

        if (menu == null || iconView == null) {
            return;
        }

        // Icon source priority: resource ID, then bitmap, then drawable, then the subtitle loaded
        // as an image URL. With none of these the existing image stays.
        if (menu.getResId() > 0)
        {
            iconView.setImageResource(menu.getResId());
        }
        else if (menu.getBitmap() != null) {
            iconView.setImageBitmap(menu.getBitmap());
        }
        else if (menu.getIcon() != null) {
            iconView.setImageDrawable(menu.getIcon());
        }
        else if(!TextUtils.isEmpty(menu.getSubtitle())) {

            ServiceManager.getOrCreate(ImageLoader2.class).loadImage(iconView, menu.getSubtitle());
        }
        // The same padding on all four sides comes from menu.scale through DimensionUtils.
        int pad = DimensionUtils.scaleToPx(getContext(), menu.scale);
        iconView.setPadding(pad, pad, pad, pad);

        redDot.setNum(menu.getBadgeCount());
    }

    /**
     * Builds a black 16 sp text item tagged with its entry; the tag is what lets setBarMenu remove
     * it when the row is rebuilt.
     */
    public final View createTextMenu(final MenuEntry menu) {

        TextView tv = (TextView) RelativeLayout.inflate(getContext(), R.layout.ali_title_text, null);

        tv.setTag(R.id.tag, menu);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setText(menu.getTitle());
        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(menu.getListener()!=null){
                    menu.getListener().onSelected(menu.getIndex());
                }

            }
        });

        return tv;
    }

    /**
     * Uses the same icon priority as fillMenuItem, without padding or badge; the popup adapter
     * uses it for each row.
     */
    public final void loadMenuIcon(MenuEntry menu, ImageView imageView) {
        if (menu == null || imageView == null) {
            return;
        }

        if (menu.getResId() > 0)
        {
            imageView.setImageResource(menu.getResId());
        }
        else if (menu.getBitmap() != null) {
            imageView.setImageBitmap(menu.getBitmap());
        }
        else if (menu.getIcon() != null) {
            imageView.setImageDrawable(menu.getIcon());
        }
        else if(!TextUtils.isEmpty(menu.getSubtitle())) {

            ServiceManager.getOrCreate(ImageLoader2.class).loadImage(imageView, menu.getSubtitle());
        }
    }

    /**
     * Returns the first entry whose getIndex equals the argument, or null when none matches or
     * mList is null.
     */
    public final MenuEntry findMoreModelByTag(int index) {
        if (mList == null)
            return null;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getIndex() == index) {
                return mList.get(i);
            }
        }
        return null;
    }

    public final void hideMorePopup() {
        // Clears the flag itself, so a close started by the popup's own dismiss stays in sync with
        // the toggle button.
        moreShowing = false;
        favoriteArrow.setVisibility(INVISIBLE);
        Animation alpha = AnimationUtils.loadAnimation(getContext(), R.anim.pop_out_from_bottom);
        moreListView.startAnimation(alpha);

        Animation alpha2 = AnimationUtils.loadAnimation(getContext(), R.anim.pop_out_alpha);
        transparentView.startAnimation(alpha2);
        alpha2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // transparentView is hidden only after the fade-out ends, so it stays visible
                // while it fades.
                transparentView.setVisibility(GONE);
            }
        });
        // 顶部背景透明时，收起菜单的同时背景渐变回透明
        if (transparentBar) {
            animateBackground(false);
        }
    }

    @TargetApi(11)
    public class ColorEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            String endColor = (String) endValue;
            String startColor = (String) startValue;
            int startAlpha = Integer.parseInt(startColor.substring(1, 3), 16);
            int startRed = Integer.parseInt(startColor.substring(3, 5), 16);
            int startGreen = Integer.parseInt(startColor.substring(5, 7), 16);
            int startBlue = Integer.parseInt(startColor.substring(7, 9), 16);

            int endAlpha = Integer.parseInt(endColor.substring(1, 3), 16);
            int alphaDiff = Math.abs(startAlpha - endAlpha);
            // 只对 alpha 插值，颜色分量保持起始值
            int interpolationAlpha = (int) (startAlpha > endAlpha
                    ? startAlpha - fraction * alphaDiff
                    : startAlpha + fraction * alphaDiff);
            return "#" + toHex(interpolationAlpha) + toHex(startRed) + toHex(startGreen) + toHex(startBlue);
        }

        public final String toHex(int k) {
            // Pads single-digit results to two characters; for example, 15 gives "0f".
            // Color.parseColor accepts the lowercase digits.
            String hex = Integer.toHexString(k);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            return hex;
        }
    }

    /**
     * 将顶部颜色在透明和半透明黑色之间过渡
     *
     * @param show true 渐变为半透明黑色，false 渐变回透明
     */
    public final void animateBackground(boolean show) {
        // The property name "BackgroundColorStr" is resolved by reflection to
        // setBackgroundColorStr, so renaming that method silently stops the animation. Each run
        // lasts 250 ms and accelerates.
        ObjectAnimator colorAnim = null;
        if (show) {
            colorAnim = ObjectAnimator.ofObject(this, "BackgroundColorStr",
                    new ColorEvaluator(), "#00000000", "#7F000000");
        } else {
            colorAnim = ObjectAnimator.ofObject(this, "BackgroundColorStr",
                    new ColorEvaluator(), "#7F000000", "#00000000");
        }
        colorAnim.setInterpolator(new AccelerateInterpolator());
        colorAnim.setDuration(250);
        colorAnim.start();
    }

    public void setBackgroundColorStr(String color) {
        // Receives each "#AARRGGBB" string that ColorEvaluator produces and applies it as the
        // bar's background colour.
        setBackgroundColor(Color.parseColor(color));
    }
}
