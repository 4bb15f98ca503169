/*
 * Implements an add-to-cart stepper view for one offer: a single add button while the count is 0,
 * and a minus, number input and add row once it is positive. Minus, add and typed values only
 * rewrite the number in the input. A 300 ms debounced text-change subscription then clamps that
 * number to the offer's moq, multiple and limit and hands a request to the presenter, so quick
 * taps become one request. While requests are pending, the per-offer count subscription is dropped
 * so its counts cannot overwrite the shown number; the callback that bindUnit installs on the
 * offer settles each result and restores the display on failure. onLayout widens the buttons' tap
 * areas through a composite touch delegate on a surrounding view.
 */
package lst.wireless.alibaba.com.cart.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewAfterTextChangeEvent;

import app.rx.DefaultErrorSubscriber;
import app.service2.Services;
import app.util3.ScreenUtil2;
import app.event2.EventBus2;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.tracking2.PageTracker;

import app.cart.offersync.CartAnimHelper;
import app.cart.offersync.OfferCountCache;
import app.cart.offersync.OfferEventBus;
import app.cart.offersync.FlyToCartEvent;
import addcart.widget.AddCartPresenter;
import addcart.widget.CartComponentView;
import addcart.widget.FlyAnimator;
import addcart.widget.ToastUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lst.wireless.alibaba.com.cart.OfferIdCount;
import lst.wireless.alibaba.com.cart.R;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action2;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class CommonCartComponent extends FrameLayout implements CartComponentView {

    /**
     * Fraction of a button's width or height by which computeTouchDelegate grows its tap area;
     * with 0.6, a 40 px tall button gains 24 px above and below.
     */
    public static float extendedAreaRatio = 0.6f;
    static {
        // Runs once at class load; a non-empty online switch value replaces the default, and an
        // unparsable one leaves 0.6 in place.
        String ratioStr = OnlineSwitch.getSwitch("Add_Cart_Extended_Area_Ratio").getValue();
        if (!TextUtils.isEmpty(ratioStr)) {
            try {
                extendedAreaRatio = Float.parseFloat(ratioStr);
            } catch (NumberFormatException e) {
                //ignore
            }
        }
    }

    /**
     * Called from the offer callback after each successful update, with the offer id, the
     * previously confirmed count and the count the result reports.
     */
    public interface OnCartCountChangedListener {
        void onCountChanged(String offerId, int oldOfferCount, int newOfferCount);
    }

    public static String tag = "NewCartComponent";
    /**
     * Click sources; the offer callback uses them to pick the tracking control name, where EDIT
     * and ADD log an add hit and any other value logs a minus hit.
     */
    public static final int EDIT = 1;
    public static final int ADD = 2;
    public static final int MINUS = 3;
    public int clickSource = ADD;
    public View minusButton;
    public View addButton;
    public EditText countInput;
    public ViewGroup cartLayout;
    public View add2Button;
    public View add2ButtonInner;
    /**
     * Holds the debounced text-change pipeline; it is replaced on each subscribeTextChanges and
     * cancelled on detach.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();
    public OnCartCountChangedListener countChangedListener;
    public AddCartPresenter presenter;
    /**
     * True from a text change made while the input was on screen until its debounced handler runs;
     * meanwhile the offer-count subscription leaves the display alone, so a pending edit is not
     * overwritten.
     */
    public boolean inputShown;
    /**
     * Per-button delegates, rebuilt on each qualifying layout and tried in order by the composite
     * delegate set on touchArea.
     */
    public List<TouchDelegate> touchDelegates = new LinkedList<>();
    /**
     * touchArea and its drawing rect are set by bind when a view is passed; otherwise onLayout
     * resolves them once.
     */
    public Rect expandRect;
    public View touchArea;
    /**
     * When true, onLayout uses the largest child of the parent instead of the parent, and button
     * bounds are taken relative to this component's own position.
     */
    public boolean expandToParentArea;

    /**
     * Offer 限购数，无限存 -1
     */
    public int limitCount = -1;

    /**
     * 请求中的数量修改请求数
     */
    public int requestCount = 0;

    /**
     * 当前View 收到请求最新的修改
     */
    public volatile AddCartUnit currentUnit;
    /**
     * Subscription to the offer's count bus; it is cancelled while requests are pending and
     * recreated by subscribeOfferCount once none remain.
     */
    public Subscription requestSubscription;

    /**
     * Set by clampCount to explain why the typed number was changed, or null if it was kept.
     */
    public String tipMessage;
    public int numBeforeFocus;
    public JSONObject locationJson; //坐标位置
    public Map<String,String> extraParams; //额外的埋点参数
    public JSONObject offerJson; //bind进来的 offerJson
    /**
     * 1 selects the single add button style, in which the stepper row stays gone; any other value
     * shows the full stepper.
     */
    public int displayMode = 0;

    /**
     * initViews must follow inflateLayout, because it looks up the inflated children and starts
     * the text subscription.
     */
    public CommonCartComponent(Context context, AttributeSet attrs, int displayMode) {
        super(context, attrs);
        this.displayMode = displayMode;
        presenter = new AddCartPresenterImpl(this);
        inflateLayout();
        initViews();
    }

    /**
     * A touch area given here is kept, so onLayout skips its own lookup; the offer becomes a unit
     * seeded with cached counts and is bound.
     */
    public void bind(Offer offer, ViewGroup touchArea) {
        if (touchArea != null) {
            this.touchArea = touchArea;
            expandRect = new Rect();
            this.touchArea.getDrawingRect(expandRect);
        }
        AddCartUnit unit = convertOfferToAddCartUnit(offer);
        bindUnit(unit);
    }

    public void setOnAddCartCountChangedListener(OnCartCountChangedListener countChangedListener) {
        this.countChangedListener = countChangedListener;
    }

    /**
     * 加购请求返回后更新状态
     */
    @Override
    public void updateAddCartStatus(final AddCartUnit.AddCartRequest request, Offer.CartState state, String msg) {
        // The offer's callback runs first and for every outcome, so the bookkeeping and failure
        // restoring happen even when the request failed.
        if (request.offer.cartStateChangeAction != null) {
            request.offer.cartStateChangeAction.call(state, msg);
        }
        if (state == null || !state.success) {
            return;
        }
        // A successful update whose previous confirmed count or requested quantity is 0 means the
        // offer entered or left the cart, which is posted on the category bus with an empty map.
        if (request.quantity != null && (request.lastRequestedSuccessNum == 0 || request.quantity == 0)) {
            EventBus2.getInstance("category_add_or_remove_offer").post(Map.class, new HashMap());
        }
    }

    /**
     * 减少数量
     */
    public final void onMinusClick() {
        if (currentUnit == null) {
            return;
        }
        clickSource = MINUS;
        // When the adjusted limit is below the smallest orderable amount and the input shows 0,
        // the limit toast is shown instead.
        if (isLimitReached() && getCurrentNum() == 0) {
            ToastUtil.show(getContext(), "超出限购");
            return;
        }
        // Steps down by one multiple; going below the smallest orderable amount removes the offer,
        // e.g. 6 with multiple 3 and least 6 gives 3, which becomes 0.
        int quantity = getCurrentNum() - currentUnit.multiple;
        if (quantity < getLeastAddCartNum()) {
            quantity = 0;
        }
        // Only rewrites the input; the debounced text subscription submits the new number.
        updateCount(quantity, false, true, false);
    }

    public final void increaseCount() {
        clickSource = ADD;
        // Adds one multiple, jumping to the smallest orderable amount from below: with moq 5 and
        // multiple 3 the count goes 0, 6, 9.
        int quantity = getCurrentNum() + currentUnit.multiple;
        if (quantity < getLeastAddCartNum()) {
            quantity = getLeastAddCartNum();
        }
        // The animation runs before updateCount, so its anchor is chosen from the button
        // visibility before the stepper row appears.
        playFlyAnimation();
        updateCount(quantity, false, true, false);
    }

    /**
     * True when a limit exists and the shown number equals the adjusted limit, e.g. limit 10 with
     * multiple 3 stops at 9.
     */
    public final boolean isAtLimit() {
        return getAdjustLimitCount() >= 0 && getCurrentNum() == getAdjustLimitCount();
    }

    /**
     * 用户输入完成
     */
    public final void onFocusLost() {
        // Rewriting the input with the typed number starts the debounced submit, which proceeds
        // because the input no longer has focus.
        int quantity = getCurrentNum();
        updateCount(quantity, false, true, true);
        // The fly animation plays only when the typed number is above the last confirmed count.
        if (quantity > currentUnit.request.lastRequestedSuccessNum) {
            playFlyAnimation();
        }
    }

    public final void showGuideLayer(View view) {

        // Skipped once the guide has appeared, or when less than 122 dp remains below the view on
        // screen.
        if (NewCartConfig.isGuideAppeared(view.getContext())) {
            return;
        }
        int[] y_location = new int[2];
        view.getLocationOnScreen(y_location);
        int screenHeight = ScreenUtil2.getScreenHeight();
        //引导页按钮高度122dp
        if (screenHeight - y_location[1] - view.getHeight() < ScreenUtil2.dpToPx(122)) {
            return;
        }

        Intent intent = new Intent();
        // The view's on-screen top y is passed to the guide route as an intent extra.
        intent.putExtra("y_location", y_location[1]);
        Services.getNavigationService().open(null, Uri.parse("router://lst_new_cart_guide_layer"), intent);
    }

    public final void initViews() {
        cartLayout = (ViewGroup) findViewById(R.id.ll);
        minusButton = findViewById(R.id.add_cart_minus);
        addButton = findViewById(R.id.add_cart_add);
        countInput = (EditText) findViewById(R.id.add_cart_input);
        add2Button = findViewById(R.id.add_cart_add2);
        add2ButtonInner = findViewById(R.id.add_cart_add2_btn);
        minusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onMinusClick();
            }
        });
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getVisibility() != View.VISIBLE) {
                    return;
                }
                showGuideLayer(v);
                onAddClick();
            }
        });
        add2Button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getVisibility() != View.VISIBLE) {
                    return;
                }
                showGuideLayer(v);
                onAddClick();
            }
        });
        // Gaining focus records the number before editing; losing focus marks the source as EDIT
        // and commits the typed number through onFocusLost.
        countInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    numBeforeFocus = getCurrentNum();
                } else {
                    clickSource = EDIT;
                    onFocusLost();
                }
            }
        });
        // 输入稳定 300ms 后修改数量
        subscribeTextChanges();
    }

    /**
     * Opens login when the session is invalid and returns the validity, so onAddClick skips the
     * add.
     */
    public final boolean checkLoginState() {
        boolean valid = CartAnimHelper.isSessionValid(getContext());
        if (!valid) {
            CartAnimHelper.openLoginOnce(getContext());
        }
        return valid;
    }

    private void setAddStatus(int quantity) {
        // The add buttons look selected only while more can be added; when the limit is reached
        // the input is disabled and drawn in the highlight color instead of black.
        add2Button.setSelected(!isLimitReached() && !exceedsLimit(quantity));
        addButton.setSelected(!isLimitReached() && !exceedsLimit(quantity));
        countInput.setEnabled(!isLimitReached());
        countInput.setTextColor(Color.parseColor(isLimitReached() ? "#FF4D00" : "#000000"));
    }

    /**
     * 是否超出 app限购数
     */
    public final boolean isLimitReached() {
        // True when a limit exists but the smallest orderable amount is above it, e.g. limit 4
        // with moq 5 adjusts to 0, so nothing can be ordered.
        return getAdjustLimitCount() >= 0 && getLeastAddCartNum() > getAdjustLimitCount();
    }

    public final void onAddClick() {
        // Checks run in order: app limit, seller limit already reached, then login; the count
        // grows only when all three pass.
        if (isLimitReached()) {
            ToastUtil.show(getContext(), "超出限购");
            return;
        }
        if (isAtLimit()) {
            // 到达卖家限购数量
            ToastUtil.show(getContext(), String.format("限购%s%s", String.valueOf(currentUnit.request.offer.limitCount), currentUnit.request.offer.unit));
            return;
        }

        if (checkLoginState()) {
            increaseCount();
        }
    }

    /**
     * True when a limit is set and the quantity is at or past the adjusted limit; in that case the
     * add buttons are drawn unselected.
     */
    public final boolean exceedsLimit(int quantity) {
        return limitCount >= 0 && quantity >= getAdjustLimitCount();
    }

    public final void updateCount(int quantity, boolean loading, boolean updateInput, boolean forceAnimation) {
        // Shorthand that allows the show and hide animations.
        updateCount(quantity, loading, updateInput, forceAnimation, true);
    }

    /**
     * 更新展示的数量
     * @param quantity          需要更新的数量
     * @param loading           isLoading
     * @param updateInput       是否更新输入框的数字
     * @param forceAnimation    是否强制播放动画
     * @param showAnimation     是否播放显示/隐藏动画
     */
    public final void updateCount(int quantity, boolean loading, boolean updateInput, boolean forceAnimation, boolean showAnimation) {
        // Single button style: the stepper row and the tip stay gone, and the add button's
        // selected state alone follows the limit.
        if (displayMode == 1) { //如果是只有一个加号button样式
            cartLayout.setVisibility(View.GONE);
            if (updateInput) {
                countInput.setText(String.valueOf(quantity));
            }
            findViewById(R.id.add_cart_tip).setVisibility(View.GONE);
            add2Button.setSelected(!isLimitReached() && !exceedsLimit(quantity));
        } else {
            // Drops any running show or hide animation before choosing a new one.
            cartLayout.clearAnimation();
            if (quantity == 0) {
                // getCurrentNum still reads the old text here, so the hide animation plays only
                // when the shown number goes from nonzero to 0, or when forced; its end listener
                // then hides the row.
                if (showAnimation && (getCurrentNum() != 0 || forceAnimation)) {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.left_to_right_hide);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            cartLayout.setVisibility(INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    cartLayout.startAnimation(animation);
                } else {
                    cartLayout.setVisibility(INVISIBLE);
                }
                add2Button.setVisibility(View.VISIBLE);
            } else if (quantity > 0) {
                cartLayout.setVisibility(View.VISIBLE);
                // Likewise, the slide-in plays only when the number moves from 0 to a positive
                // value.
                if (showAnimation && getCurrentNum() == 0) {
                    cartLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.right_show));
                }
                add2Button.setVisibility(View.GONE);
            }
            // Focus is removed before the text is written so the debounced handler submits it; if
            // the input held focus, this fires the focus listener, which sets the source to EDIT
            // and re-enters through onFocusLost.
            countInput.clearFocus();
            if (updateInput) {
                countInput.setText(String.valueOf(quantity));
            }


            if (currentUnit != null && currentUnit.request != null && currentUnit.request.offer != null) {
                // A tip appears when moq or multiple is above 1: moq 2 with multiple 3 shows only
                // the multiple line, while moq 5 with multiple 3 shows the moq line and, after a
                // line break, the multiple line.
                boolean hasTip = currentUnit.moq > 1 || currentUnit.multiple > 1;

                if (hasTip) {
                    TextView tipText = (TextView) findViewById(R.id.add_cart_tip);
                    tipText.setVisibility(View.VISIBLE);
                    StringBuilder sb = new StringBuilder();

                    if (currentUnit.moq <= currentUnit.multiple) {
                        // 倍率不小于最小起订量时，只展示倍率
                        String multiple = String.format("%s倍购买", currentUnit.request.offer.lstBuyScale);
                        sb.append(multiple);
                    } else {
                        String moq = String.format("%s%s起订", String.valueOf(currentUnit.moq), currentUnit.request.offer.unit);
                        sb.append(moq);

                        if (currentUnit.multiple > 1) {
                            sb.append("\n");
                            String multiple = String.format("%s倍购买", currentUnit.request.offer.lstBuyScale);
                            sb.append(multiple);
                        }
                    }
                    tipText.setText(sb.toString());
                } else {
                    findViewById(R.id.add_cart_tip).setVisibility(View.GONE);
                }
            }
            setAddStatus(quantity);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (countInput != null) {
            subscribeTextChanges();
        }
        if (currentUnit != null) {
            if (requestSubscription != null) {
                requestSubscription.unsubscribe();
            }
            subscribeOfferCount(currentUnit);
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        if (requestSubscription != null) {
            requestSubscription.unsubscribe();
        }
    }

    public final void subscribeTextChanges() {
        // Replaces any previous pipeline, so the calls from initViews and onAttachedToWindow leave
        // a single subscription.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        subscriptions = new CompositeSubscription();
        // The map records visibility at each change; debounce then passes on only the last change
        // of a 300 ms quiet period, delivered on the main thread.
        subscriptions.add(RxTextView.afterTextChangeEvents(countInput).map(new Func1<TextViewAfterTextChangeEvent, TextViewAfterTextChangeEvent>() {
            @Override
            public TextViewAfterTextChangeEvent call(TextViewAfterTextChangeEvent event) {
                inputShown = countInput.isShown();
                return event;
            }
        }).debounce(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new DefaultErrorSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                inputShown = false;
                // A focused input is committed later by the focus listener, so partial numbers are
                // not sent while typing.
                if (!countInput.hasFocus()) {
                    submitInputCount();
                }
            }
        }));
    }

    public final void subscribeOfferCount(final AddCartUnit unit) {
        // Subscribes only when no requests are pending, resetting a negative counter to 0.
        if (requestCount <= 0) {
            requestCount = 0;
            requestSubscription = OfferEventBus.forOffer(unit.request.offerId).subscribe3(OfferIdCount.class, new DefaultErrorSubscriber<OfferIdCount>() {
                @Override
                public void onNext(OfferIdCount offerIdCount) {
                    // Each bus count becomes the confirmed count; the display follows without
                    // animation unless it already matches or an edit is still waiting in the
                    // debounce.
                    unit.request.lastRequestedSuccessNum = offerIdCount.quantity;
                    if (offerIdCount.quantity != getCurrentNum() && !inputShown) {
                        updateCount(offerIdCount.quantity, false, true, false, false);
                    }
                }
            });
        }
    }

    /**
     * 用户自己输入数字后提交到服务端更新
     */
    public final void submitInputCount() {

        // An empty input is left as it is, and nothing is sent.
        if (TextUtils.isEmpty(countInput.getText().toString())) {
            return;
        }

        try {
            int quantity = Integer.parseInt(countInput.getText().toString());
            // Numbers that are already confirmed or already pending are skipped, which also
            // absorbs the text changes that updateCount itself causes.
            if (quantity == currentUnit.request.lastRequestedSuccessNum) {
                // not change
                return;
            }

            if (quantity == currentUnit.request.quantity) {
                return;
            }

            // The clamped number and its difference from the confirmed count go on the unit's
            // request; e.g. confirmed 6 and typed 10 with moq 5 and multiple 3 clamp to 12, giving
            // delta 6.
            currentUnit.request.quantity = clampCount(quantity);
            currentUnit.request.delta = currentUnit.request.quantity - currentUnit.request.lastRequestedSuccessNum;
            // copy
            final AddCartUnit.AddCartRequest copyRequest = new AddCartUnit.AddCartRequest(currentUnit.request);
            // Shows the clamped number at once; the text change this causes is skipped because it
            // equals the pending quantity.
            updateCount(copyRequest.quantity, true, true, false, false);
            // Counting the request and dropping the bus subscription keeps bus counts from
            // overwriting the shown number until the offer callback lowers the counter.
            requestCount++;
            unsubscribeRequest();
            presenter.addCart(copyRequest);
            if (!TextUtils.isEmpty(tipMessage)) {
                ToastUtil.show(getContext(), tipMessage);
            }
        } catch (NumberFormatException e) {
            // Text that cannot be parsed, such as a number beyond int range, is reported as a
            // custom tracking hit with the stack trace.
            PageTracker.HitBuilder builder = PageTracker.newCustomHit(tag);
            builder.putProperty("excep", Log.getStackTraceString(e));
            builder.send2();
        }
    }

    public final void unsubscribeRequest() {
        // Acts only while a request is counted, so a bus subscription made while idle stays alive.
        if (requestCount > 0 && requestSubscription != null) {
            requestSubscription.unsubscribe();
        }

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only on a changed layout with nonzero width, and only while the online switch
        // leaves the expanded areas on.
        if (changed && (right - left) > 0 && !OnlineSwitch.getSwitch("close_click_expend_area").equalsValue("true")) {
            if (null != getParent()) {
                // The touch area is resolved once, as the parent or, with expandToParentArea, its
                // largest child; if none is found, no delegate is installed.
                if (touchArea == null) {
                    if (!expandToParentArea) {
                        touchArea = (ViewGroup) getParent();
                    } else {
                        touchArea = findTouchChild((ViewGroup) getParent());
                    }
                    if (touchArea == null) {
                        return;
                    }
                    expandRect = new Rect();
                    touchArea.getDrawingRect(expandRect);
                }
                // Clearing first keeps repeated layouts from piling up old delegates.
                touchDelegates.clear();
                View add2View = findViewById(R.id.add_cart_add2);
                computeTouchDelegate(add2View, touchArea, expandToParentArea);
                View addView = findViewById(R.id.add_cart_add);
                computeTouchDelegate(addView, touchArea, expandToParentArea);
                View minusView = findViewById(R.id.add_cart_minus);
                computeTouchDelegate(minusView, touchArea, expandToParentArea);
                touchArea.getDrawingRect(expandRect);
                // A view holds a single TouchDelegate, so this composite on the touch area passes
                // each event to the button delegates in order and stops at the first that consumes
                // it.
                touchArea.setTouchDelegate(new ExpandedTouchDelegate(expandRect, CommonCartComponent.this) {
                    @Override
                    public boolean onTouchEvent(MotionEvent event) {
                        for (TouchDelegate touchDelegate : touchDelegates) {
                            if (touchDelegate.onTouchEvent(event)) {
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Drawing rects use each child's own coordinates, so for unscrolled children the loop keeps
     * the latest child at least as large in both directions as the previous pick; it returns null
     * for a null parent or when no child qualifies.
     */
    public final View findTouchChild(ViewGroup parent) {
        if (parent == null) {
            return null;
        }
        View targetView = null;
        Rect parentRect = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child == null) {
                continue;
            }
            Rect childRect = new Rect();
            child.getDrawingRect(childRect);
            if (childRect.contains(parentRect)) {
                // 找已有范围内最大的那个child;
                parentRect = childRect;
                targetView = child;
            }
        }

        return targetView;
    }

    public final void computeTouchDelegate(View button, View touchArea, boolean nonIntersection) {
        Rect rect = new Rect(0, 0, 0, 0);
        int width = button.getWidth();
        int height = button.getHeight();
        // computing direct bounds of button in touchArea
        if (button.getWidth() == 0 || touchArea == null || nonIntersection) {
            rect.left = button.getLeft() + getLeft();
            rect.right = rect.left + width;
            rect.top = getTop() + button.getTop();
            rect.bottom = rect.top + height;
        } else {
            // Otherwise the offsets are summed up the parent chain until touchArea is reached.
            View parent = button;
            while (parent != null && parent != touchArea) {
                rect.left += parent.getLeft();
                rect.top += parent.getTop();
                parent = (ViewGroup) parent.getParent();
            }
            rect.right = rect.left + width;
            rect.bottom = rect.top + height;
        }
        Rect touchDelegateBounds = new Rect(rect);
        // 按比例扩大各按钮的点击区域
        if (button == minusButton) {
            touchDelegateBounds.left = (int) (rect.left - width * extendedAreaRatio);
            touchDelegateBounds.top = (int) (rect.top - height * extendedAreaRatio);
            touchDelegateBounds.bottom = (int) (rect.bottom + height * extendedAreaRatio);
        } else if (button == addButton) {
            touchDelegateBounds.top = (int) (rect.top - height * extendedAreaRatio);
            touchDelegateBounds.bottom = (int) (rect.bottom + height * extendedAreaRatio);
            touchDelegateBounds.right = (int) (rect.right + width * extendedAreaRatio);
        } else if (button == add2Button) {
            touchDelegateBounds.top = (int) (rect.top - 2.5f * height);
            touchDelegateBounds.bottom = (int) (rect.bottom + height * extendedAreaRatio);
            touchDelegateBounds.right = (int) (rect.right + width * extendedAreaRatio);
        }
        touchDelegates.add(new ExpandedTouchDelegate(touchDelegateBounds, button));
    }

    /**
     * Forwards a gesture to its target only if the gesture began inside the bounds, moving each
     * forwarded event onto the target.
     */
    public static class ExpandedTouchDelegate extends TouchDelegate {

        /**
         * touchStarted marks a gesture whose down landed inside touchRect; expandedRect is
         * touchRect grown by the touch slop on every side, and it decides whether moves and ups
         * still count as inside.
         */
        public boolean touchStarted;
        public int touchSlop;
        public Rect expandedRect;
        public Rect touchRect;
        public View targetView;

        public ExpandedTouchDelegate(Rect bounds, View delegateView) {
            super(bounds, delegateView);
            touchRect = bounds;
            touchSlop = ViewConfiguration.get(delegateView.getContext()).getScaledTouchSlop();
            expandedRect = new Rect(bounds);
            expandedRect.inset(-touchSlop, -touchSlop);
            this.targetView = delegateView;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean intersect = true;    //默认当成点击事件传给button
            boolean dispatched = false;
            boolean inZone = true;
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchRect.contains(x, y)) {
                    touchStarted = true;
                } else {
                    intersect = false;
                    touchStarted = false;
                }
                break;
            // Moves and ups follow the decision made on the down; leaving the slop-widened rect
            // still forwards them, but at a point outside the button.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                intersect = touchStarted;
                if (intersect) {
                    inZone = expandedRect.contains(x, y);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel is forwarded for a started gesture and ends it.
                intersect = touchStarted;
                touchStarted = false;
                break;
            default:
                // Other actions, such as extra pointers, are not forwarded.
                intersect = false;
                break;
            }
            if (intersect) {
                View child = targetView;
                if (inZone) {
                    // Inside the rect, the event moves to the target's centre; outside it, the
                    // event goes to negative coordinates beyond the slop, so the button treats the
                    // finger as gone and does not click on up.
                    event.setLocation(child.getWidth() / 2, child.getHeight() / 2);
                } else {
                    event.setLocation(-(touchSlop * 2), -(touchSlop * 2));
                }
                // A hidden target consumes nothing, so the composite delegate tries the next
                // button.
                if (child.getVisibility() == VISIBLE) {
                    dispatched = child.dispatchTouchEvent(event);
                } else {
                    dispatched = false;
                }
            }

            return dispatched;
        }
    }


    /**
     * 限购量按倍数向下取整，小于起订量时为 0
     */
    private int getAdjustLimitCount() {
        // A negative limit means none and is returned as it is; a limit below moq allows nothing;
        // otherwise it is rounded down to a multiple, e.g. limit 10 with moq 2 and multiple 3
        // gives 9, and limit 1 with moq 2 gives 0.
        if (limitCount < 0) {
            return limitCount;
        }
        if (limitCount < currentUnit.moq) {
            return 0;
        } else {
            return limitCount - limitCount % currentUnit.multiple;
        }
    }

    /**
     * Reads the shown number; empty or unparsable text counts as 0.
     */
    private int getCurrentNum() {
        int quantity = 0;
        try {
            if (TextUtils.isEmpty(countInput.getText().toString())) {
                return 0;
            }
            quantity = Integer.parseInt(countInput.getText().toString());
        } catch (NumberFormatException e) {
            //ignore
        }
        return quantity;
    }

    /**
     * 当前商品最少总量，考虑moq&mutiple
     */
    private int getLeastAddCartNum() {
        // Rounds moq up to a multiple: moq 5 with multiple 3 gives 5 + 3 - 2 = 6, and moq 6 stays
        // 6; bindUnit turning 0 into 1 keeps the modulus valid.
        if (currentUnit.moq % currentUnit.multiple == 0) {
            return currentUnit.moq;
        } else {
            return currentUnit.moq + currentUnit.multiple - currentUnit.moq % currentUnit.multiple;
        }
    }

    public final int clampCount(int quantity) {
        // Zero and negative numbers become 0, which removes the offer; tipMessage is reset first
        // and is set whenever the number is changed.
        tipMessage = null;
        if (quantity <= 0) {
            quantity = 0;
        } else {
            if (quantity < getLeastAddCartNum()) {
                // Numbers below the least amount are raised, and the tip names the reason: with
                // moq 5 and multiple 3 the least amount is 6, which matches neither, so the
                // combined tip is used.
                quantity = getLeastAddCartNum();
                // 小于最少起订量
                if (quantity == currentUnit.moq) {
                    tipMessage = String.format("%s%s起订", String.valueOf(currentUnit.moq), String.valueOf(currentUnit.request.offer.unit));
                } else if (quantity == currentUnit.multiple) {
                    tipMessage = String.format("%s倍购买", String.valueOf(currentUnit.multiple));
                } else {
                    tipMessage = String.format("%s%s起订，%s倍购买", String.valueOf(currentUnit.moq), String.valueOf(currentUnit.request.offer.unit), String.valueOf(currentUnit.multiple));
                }
            } else {
                // Above the least amount, the excess is rounded up to the next multiple, so 10
                // becomes 12 when the least is 6 and the multiple is 3.
                int mod = (quantity - getLeastAddCartNum()) % currentUnit.multiple;
                if (mod != 0) {
                    quantity += currentUnit.multiple - mod;
                    tipMessage = String.format("%s倍购买", String.valueOf(currentUnit.multiple));
                }
            }
            // 到达卖家限购数量
            if (getAdjustLimitCount() > 0 && quantity > getAdjustLimitCount()) {
                quantity = getAdjustLimitCount();
                tipMessage = String.format("限购%s%s", String.valueOf(limitCount), String.valueOf(currentUnit.request.offer.unit));
            }
        }
        return quantity;
    }

    /**
     * 根据Offer实例设置商品最小起订量等属性
     */
    public final void bindUnit(final AddCartUnit unit) {
        // A fresh bind starts with no pending requests; moq and multiple of 0 become 1 so the
        // modulus arithmetic never divides by zero.
        requestCount = 0;
        currentUnit = unit;
        if (unit.moq == 0) {
            unit.moq = 1;
        }
        if (unit.multiple == 0) {
            unit.multiple = 1;
        }

        // The previous offer's subscription is dropped before subscribing to this one.
        if (requestSubscription != null) {
            requestSubscription.unsubscribe();
        }
        limitCount = unit.request.offer.limitCount;
        // The display starts from the shared cache, without animation.
        int quantity = OfferCountCache.getInstance().getQuantity(unit.request.offerId);
        subscribeOfferCount(unit);
        updateCount(quantity, false, true, false, false);
        // The callback is kept on the offer and captures this unit, so a late result still updates
        // that unit's request, while the display part runs only if the unit is still the bound
        // one.
        unit.request.offer.cartStateChangeAction = new Action2<Offer.CartState, String>() {
            @Override
            public void call(Offer.CartState cartState, String msg) {
                if (cartState.success) {
                    // Tracking uses the last click source; the minus hit is sent without the extra
                    // params.
                    if (clickSource == EDIT || clickSource == ADD) {
                        String name = (clickSource == EDIT) ? "add_cart_button_edit" : "add_cart_button";
                        PageTracker.PageInfo2 info = PageTracker.findCurrentPage();

                        if (info != null) {
                            PageTracker.HitBuilder builder = PageTracker.newClickHit(info.pageName);
                            builder.setControlName(name);
                            builder.putProperty("obj_type", "offer");
                            builder.putProperty("obj_id", unit.request.offerId);
                            builder.putProperty("spm-cnt", info.getSpmCount() + ".add_cart_button.1");
                            builder.putProperty("item-cnt", String.valueOf(unit.request.quantity));
                            builder.putProperty("pvid", unit.request.offer.pvid);
                            builder.putProperty("scm", unit.request.offer.scm);
                            builder.putProperty("userInfo", unit.request.offer.userInfo);
                            builder.putProperty("itemInfo", unit.request.offer.itemInfo);
                            builder.putProperty("page_id", info.pageId);
                            builder.putAllProperties(extraParams);
                            builder.send2();
                        }
                    } else {
                        PageTracker.PageInfo2 info = PageTracker.findCurrentPage();
                        if (info != null) {
                            PageTracker.HitBuilder builder = PageTracker.newClickHit(info.pageName);
                            builder.setControlName("minus_cart_button");
                            builder.putProperty("obj_type", "offer");
                            builder.putProperty("obj_id", unit.request.offerId);
                            builder.putProperty("spm-cnt", info.getSpmCount() + ".minus_cart_button.1");
                            builder.putProperty("item-cnt", String.valueOf(unit.request.quantity));
                            builder.putProperty("pvid", unit.request.offer.pvid);
                            builder.putProperty("scm", unit.request.offer.scm);
                            builder.putProperty("userInfo", unit.request.offer.userInfo);
                            builder.putProperty("itemInfo", unit.request.offer.itemInfo);
                            builder.putProperty("page_id", info.pageId);
                            builder.send2();
                        }
                    }
                    if (countChangedListener != null) {
                        // The listener gets the previously confirmed count before it is
                        // overwritten below.
                        countChangedListener.onCountChanged(unit.request.offerId, unit.request.lastRequestedSuccessNum, cartState.count);
                    }
                }

                // 记录最新的加购状态
                if (null != unit.request.jsonObject) {
                    unit.request.jsonObject.put("cartState", cartState);
                }

                // The result becomes both the confirmed and the requested count with no delta,
                // whether or not it succeeded.
                unit.request.lastRequestedSuccessNum = cartState.count;
                unit.request.quantity = cartState.count;
                unit.request.delta = 0;
                // For the bound unit, one pending request is settled and the bus subscription
                // returns once none remain; a failure rewrites the display with the returned
                // count, using the state's loading and revert flags.
                if (unit == currentUnit) {
                    requestCount--;
                    subscribeOfferCount(unit);
                    if (!cartState.success) {
                        updateCount(cartState.count, cartState.loading, cartState.revert, false);
                    }
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(getContext(), msg);
                    }
                }
            }
        };
    }

    public final void playFlyAnimation() {
        // With locationJson in an Activity, a view flies from the visible add button to the JSON's
        // x and y; otherwise a FlyToCartEvent carrying the button's screen position is posted on
        // the context's bus. When add2 is visible, its inner view is the anchor.
        if (null != locationJson) {
            if (getContext() instanceof Activity) {
                int[] anchorLocation = new int[2];
                View anchor = add2Button.getVisibility() == VISIBLE ? add2ButtonInner : addButton;
                anchor.getLocationOnScreen(anchorLocation);

                int x = locationJson.getIntValue("x");
                int y = locationJson.getIntValue("y");
                int[] targetLocation = new int[]{x, y};
                new FlyAnimator().fly((Activity) getContext(), anchorLocation, targetLocation, null);
            }
        } else {
            // post the fly-to-cart event with the anchor location
            View anchor = add2Button.getVisibility() == VISIBLE ? add2ButtonInner : addButton;
            int[] anchorLocation = new int[2];
            anchor.getLocationOnScreen(anchorLocation);
            EventBus2.getInstance(getContext()).post(FlyToCartEvent.class, new FlyToCartEvent(anchorLocation[0], anchorLocation[1]));
        }
    }

    public final void inflateLayout() {
        inflate(getContext(), R.layout.common_layout_add_cart_component, this);
    }

    /**
     * The requested and confirmed counts both start at the cached quantity; moq comes from
     * quantityBegin, and a missing or non-numeric lstBuyScale sets multiple to 1.
     */
    public static AddCartUnit convertOfferToAddCartUnit(Offer offer) {
        AddCartUnit unit = new AddCartUnit();
        unit.request = new AddCartUnit.AddCartRequest();
        unit.request.delta = 0;
        unit.request.quantity = OfferCountCache.getInstance().getQuantity(offer.id);
        unit.request.specId = offer.specId;
        unit.request.skuId = offer.skuId;
        unit.request.offerId = offer.id;
        unit.request.offer = offer;
        unit.request.lastRequestedSuccessNum = OfferCountCache.getInstance().getQuantity(offer.id);
        unit.moq = offer.quantityBegin;
        try {
            unit.multiple = Integer.parseInt(offer.lstBuyScale);
        } catch (Exception ex) {
            unit.multiple = 1;
        }
        return unit;
    }

    /**
     * 带locationJson的bind方法
     */
    @Override
    public void bind(JSONObject offerJson, ViewGroup touchArea, boolean extendsToParent, Map params, JSONObject jsonObject) {
        try {
            // Params and location from an earlier bind are cleared first, so a reused view does
            // not keep them.
            resetBindData();
            if (null != offerJson) {
                Offer offer = JSON.parseObject(offerJson.toJSONString(), Offer.class);
                // Keys and values are turned into strings, so a null value becomes the text null.
                if (null != params) {
                    extraParams = new HashMap<>();
                    for (Object key : params.keySet()) {
                        String value = String.valueOf(params.get(key));
                        extraParams.put(String.valueOf(key), value);
                    }
                }
                if (offer != null) {
                    this.offerJson = offerJson;
                    bind(offer, touchArea);
                }
                if (null != jsonObject) {
                    this.locationJson = jsonObject;
                }
            }
            // Stored even when no offer was parsed; onLayout reads it on the next layout.
            this.expandToParentArea = extendsToParent;
        } catch (Throwable t) {
            // Any failure during parsing or binding is reported as a custom tracking hit instead
            // of being thrown.
            PageTracker.HitBuilder builder = PageTracker.newCustomHit(tag);
            builder.setControlName("bind:jsonObject");
            builder.putProperty("excep", Log.getStackTraceString(t));
            builder.send2();
        }
    }

    public final void resetBindData() {
        extraParams = null;
        locationJson = null;
    }

    public void bind(JSONObject offerJson, ViewGroup touchView) {
        // Binds without the parent-area option, params or location.
        bind(offerJson, touchView, false, null, null);
    }

}
