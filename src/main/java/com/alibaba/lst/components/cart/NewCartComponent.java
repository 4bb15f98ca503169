/*
 * A cart quantity widget for one offer: minus, add and entry buttons plus a text input set a
 * count, which is rounded to the offer's minimum and step and then sent through cartService as a
 * change from the last requested number. bind turns an Offer or JSON into an AddCartUnit, and
 * applyCartUnit hangs a callback on the offer; updateAddCartStatus runs that callback, which
 * reports tracking, stores the new cart state and refreshes the view while that unit is still
 * bound. Text changes are debounced and submitted only when the input is unfocused. onLayout
 * builds enlarged touch areas for the buttons and puts them on an anchor view.
 */
package com.alibaba.lst.components.cart;

import android.content.Context;
import android.content.Intent;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.lst.business.pojo.PojoParent;
import com.alibaba.lst.components.R;
import com.jakewharton.rxbinding.widget.RxTextView;

import app.cart.action.AddCartHandler;
import app.cart.action.AddCartService;
import app.cart.action.CartStatusListener;
import app.account.UserManager;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.tracking2.PageTracker;
import app.event2.EventBus2;
import app.service2.Services;
import app.rx.DefaultErrorSubscriber;
import app.util3.ScreenUtil2;
import app.service3.ServiceManager;
import app.feedback.ToastUtils2;
import app.ui.compat.ViewPositionUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action2;
import rx.subscriptions.CompositeSubscription;

/**
 * 加购组件
 */
public class NewCartComponent extends FrameLayout implements CartStatusListener {

    /**
     * Called from the offer's cart-state callback with the offer id and confirmed count, whether
     * or not this component still shows that offer.
     */
    public static interface OnAddCartCountChangedListener{
        public void onCountChanged(String offerId,int count);
    }

    public static String TAG = "NewCartComponent";

    public View minusButton;
    public View addButton;
    public View cartEntryButton;
    public EditText countInput;
    public ViewGroup inputContainer;
    /**
     * Replaced on every observeInputChanges call and unsubscribed on detach, so at most one text
     * watcher is active.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();
    // 存放触摸区域
    public Rect touchRect;
    public View anchorView;
    /**
     * Toast text shown once after the next successful cart state; set by normalizeCount and the
     * entry button, cleared by the buttons and the guide.
     */
    public String pendingMessage;
    public JSONObject sourceJson;
    /**
     * 加入购物车的请求
     */
    public volatile AddCartUnit cartUnit;
    // 最后一次点击输入框时的值
    public int focusCount;
    /**
     * Optional external observer; may be null.
     */
    public OnAddCartCountChangedListener addCartCountListener;

    // 当加购组件嵌套到一个占位view 组件的 container里时，需要设置此值为true
    public boolean nestedTouchArea;

    /**
     * Sent as page_id only on the add tracking hit; the minus hit takes the page id from the
     * current page instead.
     */
    public String pageId = null;

    /**
     * The layout must be inflated before bindViews, which looks the children up by id.
     */
    public NewCartComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        bindViews();
    }

    /**
     * Starts with delta and quantity at 0 and seeds lastRequestedNum from the offer's cart state
     * so the first submit sends only the difference. moq may still be 0 here; applyCartUnit raises
     * it to 1.
     */
    public static AddCartUnit convertOfferToAddCartUnit(Offer offer) {
        AddCartUnit cartUnit = new AddCartUnit();
        cartUnit.request = new AddCartUnit.AddCartRequest();
        cartUnit.request.delta = 0;
        cartUnit.request.quantity = 0;
        cartUnit.request.specId = offer.specId;
        cartUnit.request.skuId = offer.skuId;
        cartUnit.request.offerId = offer.id;
        cartUnit.request.offer = offer;
        if (offer.cartState != null) {
            cartUnit.request.lastRequestedNum = offer.cartState.count;
        }
        cartUnit.moq = offer.quantityBegin;
        // Any parse failure, such as a null or non-numeric scale, falls back to a step of 1.
        try {
            cartUnit.multiple = Integer.parseInt(offer.lstBuyScale);
        } catch (Exception e) {
            cartUnit.multiple = 1;
        }
        return cartUnit;
    }

    /**
     * 获取当前的数量
     */
    private int getCurrentNum() {
        // Empty or unparsable text, including a number too large for int, counts as 0.
        try {
            return TextUtils.isEmpty(countInput.getText().toString()) ? 0 : Integer.parseInt(countInput.getText().toString());
        } catch (NumberFormatException e) {
        }
        return 0;
    }

    /**
     * 获取加购的最小值
     */
    private int getLeastAddCartNum() {
        // Rounds moq up to a multiple of the step: moq 5, multiple 3 gives 5 + 3 - 2 = 6; moq 6
        // stays 6. Needs a bound cartUnit with a non-zero multiple, which applyCartUnit ensures.
        if (cartUnit.moq % cartUnit.multiple == 0) {
            // 如果最小起购量可以被加购数整除，则加购数为最小起购量
            return cartUnit.moq;
        } else {
            // 如果最小起购量不能被加购数整除，则加购数为比最小起购量大且最接近最小起购量的数
            return cartUnit.moq + cartUnit.multiple - cartUnit.moq % cartUnit.multiple;
        }
    }

    /**
     * Fraction of a button's width or height added to its touch area on the widened sides.
     */
    public static float extendedAreaRatio = 0.6f;

    static {
        // Read once when the class loads; an empty or unparsable switch value keeps 0.6.
        String value = OnlineSwitch.get("Add_Cart_Extended_Area_Ratio").getValue();
        if (!TextUtils.isEmpty(value)) {
            try {
                extendedAreaRatio = Float.parseFloat(value);
            } catch (NumberFormatException e) {
            }
        }
    }

    /**
     * 找出 parents中面积最大的那个child view
     */
    public final View findChildView(ViewGroup parents) {
        // Null parent gives null.
        if (parents == null) {
            return null;
        }

        View maxArea = null;
        Rect r = new Rect();
        // 找出面积最大的那个view
        for (int i = 0; i < parents.getChildCount(); i++) {
            View v = parents.getChildAt(i);
            if (null == v) {
                continue;
            }
            Rect tmp = new Rect();
            v.getDrawingRect(tmp);
            // The candidate replaces the current pick when its drawing rect contains the picked
            // rect, starting from an empty rect at the origin, so a later child of equal size also
            // wins; if no child qualifies the result is null.
            if (tmp.contains(r)) {
                maxArea = v;
                r = tmp;
            }
        }
        return maxArea;
    }

    /**
     * 增加一个当前加购的数量
     */
    public final void increaseCount() {
        // With least 6 and step 3: from 0, 0 + 3 = 3 is below 6, so 6; from 6 the result is 9.
        // Writing the text starts the debounced submit.
        int count = getCurrentNum() + cartUnit.multiple;
        if (count < getLeastAddCartNum()) {
            // 最少加购数为最小起购量和加购栏位的起始值
            count = getLeastAddCartNum();
        }
        updateCountView(normalizeCount(count), false, true, false);
    }

    /**
     * 减少一个当前加购的数量
     */
    public final void decreaseCount() {
        // With least 6 and step 3, 6 - 3 = 3 is below the least, so the count goes straight to 0
        // and the entry button comes back.
        int count = getCurrentNum() - cartUnit.multiple;
        if (count < getLeastAddCartNum()) {
            // 低于最小加购数时直接减为0
            count = 0;
        }
        updateCountView(normalizeCount(count), false, true, false);
    }

    /**
     * 绑定商品到组件上
     *
     * @param anchorView 触摸区附着的view
     */
    public void bind(Offer offer, ViewGroup anchorView) {
        // An anchor given here stops onLayout from choosing one from the parent.
        if (anchorView != null) {
            this.anchorView = anchorView;
            touchRect = new Rect();
            this.anchorView.getDrawingRect(touchRect);
        }
        applyCartUnit(convertOfferToAddCartUnit(offer));
    }

    /**
     * 数字变化时，调整数量，查看是否符合栏位数字/递增最小值/整数倍 等要求
     */
    public final void syncCount() {
        // Runs when the input loses focus; resetView compares with focusCount, so the panel only
        // moves if the count differs from the value at focus time.
        int count = normalizeCount(getCurrentNum());
        updateCountView(count, false, true, true);
    }

    /**
     * 根据当前TextView的值来提交加购数量
     */
    public final void submitCount() {
        if (TextUtils.isEmpty(countInput.getText().toString())) {
            // 输入框为空时不处理
            return;
        }
        try {
            // Overflowing or non-numeric text lands in the catch below.
            int count = Integer.parseInt(countInput.getText().toString());
            // 当本次数量与上次加购数量一致时，不需要进行加购请求
            if (count == cartUnit.request.lastRequestedNum) {
                return;
            }

            // 有输入框变动时，才触发加购逻辑
            cartUnit.request.delta = count - cartUnit.request.lastRequestedNum;
            // lastRequestedNum 6 and input 9 give delta 3, quantity 9. lastRequestedNum changes
            // only in the cart-state callback, so a second submit before it returns takes its
            // delta from the same base.
            cartUnit.request.quantity = count;
            // 加购操作单独使用 AddCartRequest 来发生请求
            AddCartUnit.AddCartRequest request = new AddCartUnit.AddCartRequest(cartUnit.request);
            // 显示加购过程中的UI
            updateCountView(request.quantity, true, false, false);
            // The request is sent as a separate AddCartRequest object; loading true disables the
            // buttons and rollback false keeps the typed text.
            cartService.addCart(request);
        } catch (NumberFormatException e) {
            // Parse failures are only reported as a tracking hit; no request is sent.
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(TAG);
            hitBuilder.putProperty("excep", Log.getStackTraceString(e));
            hitBuilder.send2();
        }
    }

    public final void bindViews() {
        inputContainer = (ViewGroup) findViewById(R.id.ll);
        minusButton = findViewById(R.id.add_cart_minus);
        addButton = findViewById(R.id.add_cart_add);
        countInput = (EditText) findViewById(R.id.add_cart_input);
        cartEntryButton = findViewById(R.id.add_cart_add2);

        minusButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // A manual decrease drops any pending toast, but normalizeCount may set a new one.
                pendingMessage = null;
                decreaseCount();
            }
        });
        addButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (view.getVisibility() == View.VISIBLE) {
                    pendingMessage = null;
                    showGuideIfNeeded(view);
                   addIfLoggedIn();
                }
            }
        });
        cartEntryButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (view.getVisibility() == View.VISIBLE) {
                    // Only a first add from 0 shows the added message after success;
                    // showGuideIfNeeded clears it again when the guide opens.
                    pendingMessage = getCurrentNum() == 0 ? view.getContext().getString(R.string.common_added_to_cargo_list) : null;
                    showGuideIfNeeded(view);
                    addIfLoggedIn();
                }
            }
        });

        // The focus-time count is the baseline syncCount compares against when focus is lost.
        countInput.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // 记住开启加购前的数字
                    focusCount = getCurrentNum();
                } else {
                    syncCount();
                }
            }
        });
        observeInputChanges();
    }

    /**
     * 已登录时增加一个加购数量
     */
    public final void addIfLoggedIn() {
        // Increases only when the login state read after the refresh call is logged in.
        if (ensureLoggedIn()) {
            increaseCount();
        }
    }

    /**
     * 监听停止输入500ms之后再触发逻辑
     */
    public final void observeInputChanges() {
        // Cancelling first keeps repeated calls, such as from onAttachedToWindow, from stacking
        // watchers.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        subscriptions = new CompositeSubscription();
        // Events wait 500 ms after the last change and are delivered on the main thread because
        // submitCount touches views.
        subscriptions.add(RxTextView.afterTextChangeEvents(countInput)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultErrorSubscriber<Object>() {

                    @Override
                    public void onNext(Object event) {
                        super.onNext(event);
                        // While the user is typing nothing is sent; focus loss runs syncCount,
                        // whose setText makes a new event that submits.
                        if (!countInput.hasFocus()) {
                            submitCount();
                        }
                    }
                }));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching unsubscribed the watcher, so it is rebuilt on reattach.
        if (countInput != null) {
            observeInputChanges();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the debounced watcher from reaching views after detach.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * Rebuilt on each changed layout; the anchor's delegate asks them in order and stops at the
     * first that consumes the event.
     */
    public List<TouchDelegate> touchDelegates = new LinkedList<TouchDelegate>();

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Skipped unless bounds changed and width is positive, and when the online switch turns
        // expanded areas off.
        super.onLayout(changed, l, t, r, b);
        if (changed && r - l > 0) {

            if (OnlineSwitch.get("close_click_expend_area").matches("true")) {
                return;
            }

            // 创建加购组件对应的触摸区
            if (getParent() == null) {
                return;
            }

            // Without an anchor from bind, the parent is used, or its largest child when nested in
            // a placeholder container.
            if (anchorView == null) {
                if (!this.nestedTouchArea) {
                    anchorView = (ViewGroup) getParent();
                } else {
                    anchorView = findChildView((ViewGroup) getParent());
                }

                if (anchorView == null) {
                    return;
                }

                touchRect = new Rect();
                anchorView.getDrawingRect(touchRect);
            }

            // Clearing first keeps repeated layouts from piling up duplicate delegates; order is
            // entry, add, minus.
            touchDelegates.clear();
            addTouchArea(findViewById(R.id.add_cart_add2), anchorView, this.nestedTouchArea);
            addTouchArea(findViewById(R.id.add_cart_add), anchorView, this.nestedTouchArea);
            addTouchArea(findViewById(R.id.add_cart_minus), anchorView, this.nestedTouchArea);

            // Refreshed even for an anchor set in bind, so the outer rect follows the anchor's
            // current size.
            anchorView.getDrawingRect(touchRect);
            // A view holds one TouchDelegate, so this replaces any the anchor had. The outer rect
            // is not tested here; the event goes to each child delegate in turn.
            anchorView.setTouchDelegate(new TouchSlopDelegate(touchRect, this) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    // 把点击事件分发到子窗口
                    for (TouchDelegate delegate : touchDelegates) {
                        if (delegate.onTouchEvent(event)) {
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 添加一个触摸区域,这个区域可见性跟view一样
     */
    public final void addTouchArea(View view, View parent, boolean nestedTouchArea) {
        // Builds the button's rect in the anchor's coordinates, widens it, and keeps it as a
        // delegate for the touch list.
        Rect touchArea = new Rect(0, 0, 0, 0);
        Rect bounds = touchArea;
        int viewW = view.getWidth();
        int viewH = view.getHeight();

        // 获取触摸区域在坐标
        if (view.getWidth() == 0 || parent == null || nestedTouchArea) {
            // Fallback: the button's position inside this component plus this component's position
            // in its own parent.
            bounds.left = view.getLeft() + this.getLeft();
            bounds.top = this.getTop() + view.getTop();
            bounds.right = bounds.left + viewW;
            bounds.bottom = bounds.top + viewH;

        } else {
            // 因为获取到的bounds，只是改view在父view中的位置。所以我们需要排算出实际的left和top
            View tmp = view;
            ViewGroup parentNode = null;
            // Sums offsets up the parent chain until the anchor is reached, giving the position
            // within the anchor.
            while (null != tmp && tmp != parent) {
                parentNode = (ViewGroup) tmp.getParent();
                bounds.left += tmp.getLeft();
                bounds.top += tmp.getTop();
                tmp = parentNode;
            }
            bounds.right = bounds.left + viewW;
            bounds.bottom = bounds.top + viewH;
        }

        // With ratio 0.6, an add button 40 by 40 at (100, 10) gets top -14, bottom 74 and right
        // 164; its left edge is not widened. Views other than the three buttons keep their exact
        // bounds.
        Rect tmpRect = new Rect(bounds);
        if (view == minusButton) {
            tmpRect.left = (int) (bounds.left - viewW * extendedAreaRatio);
            tmpRect.top = (int) (bounds.top - extendedAreaRatio * viewH);
            tmpRect.bottom = (int) (bounds.bottom + extendedAreaRatio * viewH);
        } else if (view == addButton) {
            tmpRect.top = (int) (bounds.top - viewH * extendedAreaRatio);
            tmpRect.bottom = (int) (bounds.bottom + viewH * extendedAreaRatio);
            tmpRect.right = (int) (bounds.right + viewW * extendedAreaRatio);

        } else if (view == cartEntryButton) {
            // The entry button's area reaches 2.5 heights upward, farther than the other edges.
            tmpRect.top = (int) (bounds.top - viewH * 2.5f);
            tmpRect.bottom = (int) (bounds.bottom + viewH * extendedAreaRatio);
            tmpRect.right = (int) (bounds.right + viewW * extendedAreaRatio);
        }
        bounds = tmpRect;

        // Targets the button itself, so accepted touches go straight to it.
        TouchDelegate delegate = new TouchSlopDelegate(bounds, view);
        // 保存到触摸代理列表
        touchDelegates.add(delegate);
    }

    /**
     * touch slop的处理类
     */
    public static class TouchSlopDelegate extends TouchDelegate {
        /**
         * 原始点击区域
         */
        public Rect hitRect;
        /**
         * 包含touch slop之后的区域
         */
        public Rect slopRect;

        /**
         * 是否有效的一次点击事件
         */
        public boolean touchStarted;
        public int touchSlop;
        public View targetView;


        /**
         * Forwards a gesture that starts inside hitRect to targetView and keeps forwarding it
         * while it stays within hitRect grown by the touch slop. hitRect is the enlarged area
         * passed in, in the anchor's coordinates.
         */
        public TouchSlopDelegate(Rect hitRect, View targetView) {
            super(hitRect, targetView);
            this.hitRect = hitRect;
            ViewConfiguration context = ViewConfiguration.get(targetView.getContext());
            touchSlop = context.getScaledTouchSlop();
            slopRect = new Rect(hitRect);
            // Negative insets grow the rect by the touch slop on every side.
            slopRect.inset(-touchSlop, -touchSlop);
            this.targetView = targetView;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Coordinates are those of the view holding the delegate.
            int x = (int) event.getX();
            int y = (int) event.getY();
            boolean sendToDelegate = false;
            boolean hit = true;
            switch (event.getAction()) {
                // Only a down inside hitRect starts a gesture; a down outside resets it, so stale
                // state from an earlier gesture does not carry over.
                case MotionEvent.ACTION_DOWN:
                    if (hitRect.contains(x, y)) {
                        sendToDelegate = true;
                        touchStarted = true;
                    } else {
                        touchStarted = false;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancel reaches the target only for a started gesture and ends it.
                    sendToDelegate = touchStarted;
                    touchStarted = false;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    // Moves and the up are forwarded only after an accepted down; an up does not
                    // reset touchStarted, the next down does.
                    sendToDelegate = touchStarted;
                    if (sendToDelegate) {
                        Rect slopBounds = slopRect;
                        // Leaving the slop rect keeps forwarding, but with a location outside the
                        // target.
                        if (!slopBounds.contains(x, y)) {
                            hit = false;
                        }
                    }
                    break;
            }
            if (sendToDelegate) {
                View delegateView = targetView;
                if (hit) {
                    // Offset event coordinates to be inside the target view
                    event.setLocation(delegateView.getWidth() / 2, delegateView.getHeight() / 2);
                } else {
                    // Offset event coordinates to be outside the target view (in case it does
                    // something like tracking pressed state)
                    int slop = touchSlop;
                    // Twice the slop off the top-left corner lies outside the target on both axes.
                    event.setLocation(-(slop * 2), -(slop * 2));
                }
                // The event's location has been changed in place before it is dispatched.
                return delegateView.dispatchTouchEvent(event);
            }
            return false;
        }
    }

    /**
     * 确保登录
     */
    public final boolean ensureLoggedIn() {
        // refreshUserInfo is only called when logged out; the result is the login state read right
        // after it.
        UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
        if (!userManager.isLogin()) {
            userManager.refreshUserInfo(getContext());
        }
        return userManager.isLogin();
    }

    /**
     * Built with this component as its CartStatusListener.
     */
    public AddCartService cartService = new AddCartHandler(this);

    public void setOnAddCartCountChangedListener(OnAddCartCountChangedListener cartCountListener) {
        this.addCartCountListener = cartCountListener;
    }

    public void setPageId(String pageId){
        this.pageId = pageId;
    }

    /**
     * 加购状态变化时，负责更新加购组件的UI显示
     */
    @Override
    public void updateAddCartStatus(final AddCartUnit.AddCartRequest data, Offer.CartState cartState, String errMessage) {
        // Runs the callback applyCartUnit put on the offer, so every component bound to that offer
        // object goes through the most recent one.
        if (data.offer.cartStateChangeAction != null) {
            data.offer.cartStateChangeAction.call(cartState, errMessage);
        }

        // quantity equal to delta means the last requested number was 0, for example 0 to 6 gives
        // delta 6; together with quantity 0 this posts only when the offer enters or leaves the
        // cart.
        if (cartState != null && cartState.success && data.quantity != null && (data.quantity.intValue() == 0 || data.quantity.equals(data.delta))){
            // 加购成功，且数量清零或由0开始加购
            EventBus2.getInstance("category_add_or_remove_offer").post(Map.class, new HashMap());
        }
    }

    public void bind(JSONObject object, ViewGroup anchorView) {
        this.bind(object, anchorView, false);
    }

    /**
     * 绑定一个商品JSON
     *
     * @param object  商品的JSON对象
     * @param anchorView 触摸区附着的view
     * @param nestedTouchArea 是否嵌套在占位容器中
     */
    public void bind(JSONObject object, ViewGroup anchorView, boolean nestedTouchArea) {
        // The Offer is built by a JSON string round trip; sourceJson is kept only when that yields
        // an offer.
        try {
            if (object != null) {
                Offer offer = JSON.parseObject(object.toJSONString(), Offer.class);
                if (offer != null) {
                    sourceJson = object;
                    bind(offer, anchorView);
                }
            }
            // Set even for a null object, but not when parsing or binding throws.
            this.nestedTouchArea = nestedTouchArea;
        } catch (Throwable tr) {
            // Any failure is only reported as a tracking hit; the previous binding stays.
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(TAG);
            hitBuilder.setControlName("bind:jsonObject");
            hitBuilder.putProperty("excep", Log.getStackTraceString(tr));
            hitBuilder.send2();
        }
    }

    /**
     * 绑定一个加购单元，并监听其加购状态变化
     */
    public final void applyCartUnit(final AddCartUnit unit) {
        // Zero moq or step is raised to 1, so getLeastAddCartNum and normalizeCount never take a
        // remainder by 0.
        cartUnit = unit;
        if (cartUnit.moq == 0) {
            cartUnit.moq = 1;
        }
        if (cartUnit.multiple == 0) {
            cartUnit.multiple = 1;
        }

        // Without animation and with rollback, the stored count is written into the input; a null
        // state shows 0, and a loading state disables the buttons without moving the panel.
        Offer.CartState cartState = unit.request.offer.cartState;

        if (cartState == null) {
            // 默认走一次不显示输入框
            showCountView(0, false, true, false, false);
        } else {
            showCountView(cartState.count, cartState.loading, true, false, false);
        }

        // Replaces any earlier callback on this offer object.
        unit.request.offer.cartStateChangeAction = new Action2<Offer.CartState, String>() {
            @Override
            public void call(Offer.CartState data, String s) {
                // 点击加购和减购分别上报跟踪点
                if (data.success) {
                    // 加购成功上报加购结果
                    if (unit.request.delta > 0) {
                        // 加购
                        if (PageTracker.findCurrentPage() != null) {
                            PageTracker.PageInfo2 pageInfo2 = PageTracker.findCurrentPage();
                            PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(pageInfo2.pageName);
                            hitBuilder.setControlName("add_cart_button");
                            hitBuilder.putProperty("obj_type", "offer");
                            hitBuilder.putProperty("obj_id", unit.request.offerId);
                            hitBuilder.putProperty("spm-cnt", pageInfo2.getSpmCount() + ".offerdetail.1");
                            hitBuilder.putProperty("item-cnt", String.valueOf(unit.request.quantity));
                            hitBuilder.putProperty("pvid", unit.request.offer.pvid);
                            hitBuilder.putProperty("scm", ((PojoParent) unit.request.offer).scm);
                            hitBuilder.putProperty("userInfo", unit.request.offer.userInfo);
                            hitBuilder.putProperty("itemInfo", unit.request.offer.itemInfo);
                            hitBuilder.putProperty("page_id", pageId);
                            hitBuilder.send2();
                        }

                    } else {
                        // 减购
                        if (PageTracker.findCurrentPage() != null) {
                            PageTracker.PageInfo2 pageInfo2 = PageTracker.findCurrentPage();
                            PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(pageInfo2.pageName);
                            hitBuilder.setControlName("minus_cart_button");
                            hitBuilder.putProperty("obj_type", "offer");
                            hitBuilder.putProperty("obj_id", unit.request.offerId);
                            hitBuilder.putProperty("spm-cnt", pageInfo2.getSpmCount() + ".offerdetail.1");
                            hitBuilder.putProperty("item-cnt", String.valueOf(unit.request.quantity));
                            hitBuilder.putProperty("pvid", unit.request.offer.pvid);
                            hitBuilder.putProperty("scm", ((PojoParent) unit.request.offer).scm);
                            hitBuilder.putProperty("userInfo", unit.request.offer.userInfo);
                            hitBuilder.putProperty("itemInfo", unit.request.offer.itemInfo);
                            hitBuilder.putProperty("page_id", pageInfo2.pageId);
                            hitBuilder.send2();
                        }
                    }

                }

                // 更新 offer的cartState

                unit.request.offer.cartState = data;
                if (unit.request.jsonObject != null) {
                    unit.request.jsonObject.put("cartState", data);
                }
                if (unit.request.offer.originItem != null) {
                    unit.request.offer.originItem.put("cartState", data);
                }
                // The confirmed count becomes the base for the next delta, and delta is reset so a
                // later callback without a new submit reports a decrease.
                unit.request.lastRequestedNum = data.count;
                unit.request.delta = 0;

                // 只有request 是当前component绑定的unit时，才更新UI
                if (unit == cartUnit) {
                    // A unit rebound meanwhile still gets its state saved above, but the view and
                    // toasts now belong to another offer.
                    updateCountView(data.count, data.loading, data.revert, false);
                    if (!TextUtils.isEmpty(s)){
                        // 1. 如果有错误提示优先显示错误提示
                        ToastUtils2.makeToast(getContext(),s);
                    }else if (data.success){
                        // 2. 在pendingMessage有值，并且加购成功后显示提示
                        if (!TextUtils.isEmpty(pendingMessage)) {
                            ToastUtils2.makeToast(getContext(), pendingMessage);
                        }
                        pendingMessage = null;
                    }
                }

                // 外部也可以监听当前加购数变化

                if (addCartCountListener!=null && data!=null){
                    // Notified even when this component now shows a different offer.
                    addCartCountListener.onCountChanged(unit.request.offerId, data.count);
                }
            }
        };
    }

    /**
     * 更新加购组件的显示
     *
     * @param count                 数量
     * @param loading               是否正在请求
     * @param rollback              是否把数量写回输入框
     * @param resetInputViewToIdnle 是否与获取焦点时的数量比较
     * @param autoHide              是否使用动画
     */
    public final void showCountView(int count, boolean loading, boolean rollback, boolean resetInputViewToIdnle, boolean autoHide) {
        // The panel moves only when not loading, rollback is set and the count differs; button
        // state and text below are updated either way.
        if (shouldUpdate(count, loading, rollback, resetInputViewToIdnle)) {
            // 数量为0时收起输入框，数量>0时展开输入框
            if (count == 0 && inputContainer.getVisibility() == View.VISIBLE) {
                if (autoHide){
                    inputContainer.animate().x(inputContainer.getWidth()).setDuration(200).start();;
                }else {
                    ViewPositionUtil.setX(inputContainer, inputContainer.getWidth());
                }

                // The panel is hidden by sliding its x to its own width; it stays VISIBLE, so a
                // later count above 0 takes the last branch, not the INVISIBLE one.
                cartEntryButton.setVisibility(View.VISIBLE);
            } else if (count > 0 && inputContainer.getVisibility() == View.INVISIBLE) {
                inputContainer.setVisibility(View.VISIBLE);
                if (autoHide) {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.right_show);
                    inputContainer.startAnimation(animation);
                }else {
                    ViewPositionUtil.setX(inputContainer, 0);
                }
                cartEntryButton.setVisibility(View.GONE);
            } else if (count > 0 && inputContainer.getVisibility() == View.VISIBLE) {
                if (autoHide) {
                    inputContainer.animate().x(0).setDuration(200).start();
                }else {
                    ViewPositionUtil.setX(inputContainer, 0);
                }
                cartEntryButton.setVisibility(View.GONE);
            }
        }

        // While loading, all three buttons are disabled and half transparent, so no second change
        // starts before the callback.
        minusButton.setEnabled(!loading);
        addButton.setEnabled(!loading);
        cartEntryButton.setEnabled(!loading);
        minusButton.setAlpha(loading ? .5f : 1);
        addButton.setAlpha(loading ? .5f : 1);
        cartEntryButton.setAlpha(loading ? .5f : 1);
        // Clearing focus before setText lets the debounced watcher see an unfocused input and
        // submit.
        countInput.clearFocus();
        if (rollback) {
            countInput.setText(String.valueOf(count));
        }
    }

    /**
     * 当最新的cartState和UI当前的cartState不一致时，才刷新视图
     */
    public final boolean shouldUpdate(int count, boolean loading, boolean rollback, boolean resetView) {
        // All three must hold: loading false, rollback true and a changed count.
        return !loading && rollback && isCountChanged(count, resetView);
    }

    /**
     * 判断数量变化
     */
    public final boolean isCountChanged(int count, boolean resetView) {
        // Without resetView the text is compared as a string, so "06" against 6 counts as changed.
        if (resetView) {
            return count != focusCount;
        } else {
            return !TextUtils.equals(countInput.getText(), String.valueOf(count));
        }
    }

    /**
     * 格式化数量
     */
    public final int normalizeCount(int count) {
        // With least 6 and step 3: 4 becomes 6 with the moq message, 8 becomes 8 + 3 - 2 = 9 with
        // the step message, 9 stays, and 0 or less becomes 0.
        if (count > 0) {
            if (count < getLeastAddCartNum()) {
                // 最小不能小于 getLeastAddCartNum
                count = getLeastAddCartNum();
                pendingMessage = getContext().getString(R.string.add_cart_success_and_wrong_moq);
            } else {
                // The remainder is taken from the least count, so valid values are 6, 9, 12 and so
                // on, not every multiple of 3.
                int remain = (count - getLeastAddCartNum()) % cartUnit.multiple;
                if (remain != 0) {
                    // 向上取整到加购倍数
                    count = count + cartUnit.multiple - remain;
                    pendingMessage = getContext().getString(R.string.add_cart_success_and_wrong_multiple);
                }
            }
        } else {
            count = 0;
        }
        return count;
    }

    /**
     * 更新加购组件的显示，带动画
     *
     * @param loading       是否显示正在请求的动画效果
     * @param rollback      是否把数量写回输入框
     * @param resetInputVIewToIdnle 是否与获取焦点时的数量比较
     */
    public final void updateCountView(int count, boolean loading, boolean rollback, boolean resetInputVIewToIdnle) {
        // The last argument turns animation on.
        showCountView(count, loading, rollback, resetInputVIewToIdnle, true);
    }

    public final void inflateLayout() {
        // Children are added to this FrameLayout.
        inflate(getContext(), R.layout.layout_add_cart_component, this);
    }

    /**
     * 第一次增加加入购物车时显示引导
     */
    public final void showGuideIfNeeded(View sourceView) {
        // Returns when the guide is already recorded for this user and version, or when the
        // context is not valid.
        if (NewCartConfig.isGuideAppeared(sourceView.getContext())){
            return;
        }
        // 加购按钮下方空间不足时，不显示引导浮层
        int[] location = new int[2];
        sourceView.getLocationOnScreen(location);
        int showGuideSpace = ScreenUtil2.dpToPx(122);
        // Space below the view on screen: screen height minus its top and height; screen 1920 px,
        // top 1700 and height 100 leave 120 px, below 122 dp.
        int sourceViewRelateY = ScreenUtil2.getScreenHeight() - location[1] - sourceView.getHeight();
        if (sourceViewRelateY < showGuideSpace){
            return;
        }
        // The guide takes the place of the pending toast.
        pendingMessage = null;
        Intent intent = new Intent();
        intent.putExtra("y_location",location[1]);
        // The view's screen top is passed so the guide layer can place itself.
        Services.getNavigationService().navigate(null,Uri.parse("router://lst_new_cart_guide_layer"),intent);
    }
}
