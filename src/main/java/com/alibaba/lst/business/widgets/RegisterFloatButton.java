/*
 * Floating image button whose picture, visibility and click target follow the user's login state
 * and level. Each constructor draws the button once and subscribes to IntValue events on the
 * default bus, where values 1 and 3 redraw it. The subscription is dropped when the view detaches
 * from its window. The enable flag, switched by shown and hidden, gates all of this: it starts
 * false, so the button stays GONE until shown is called.
 */
package com.alibaba.lst.business.widgets;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.lst.business.buyer.BuyerEnterConfig;
import com.alibaba.lst.business.buyer.BuyerOneKeyEntry;
import com.alibaba.wireless.lst.segments.R;

import app.core.TrackPageMapper;
import app.log.Logger2;
import app.event2.EventBus2;
import app.rx.DefaultErrorSubscriber;
import app.service2.Services;
import app.status.IntValue;
import app.account.UserManager;
import app.service3.ServiceManager;
import app.tracking2.PageTracker;

import rx.Subscription;

public class RegisterFloatButton extends ImageView implements View.OnAttachStateChangeListener {

    /**
     * When false, updateButton hides the button before it reads any user state.
     */
    public boolean enable;
    public Subscription subscription;

    public RegisterFloatButton(Context context) {
        super(context);

        updateButton();
        subscribeEvents();
    }

    public final void subscribeEvents() {
        subscription = EventBus2.getDefault().subscribe3(IntValue.class, new DefaultErrorSubscriber<IntValue>() {
            @Override
            public void onNext(IntValue value) {
                super.onNext(value);
                if (value.value == 1 || value.value == 3) {
                    refresh();
                }

            }
        });

        // Registers this view as its own attach listener so that detaching releases the bus
        // subscription.
        addOnAttachStateChangeListener(this);
    }

    public final void updateButton() {
        if (!enable) {
            setVisibility(View.GONE);
            return;
        }
        final UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
        final String level = userManager.getUserInfo().level;
        // Only S4 and S9 make auditChecked false. Any other value, including null, leaves it true.
        boolean auditChecked = !("S4".equals(level) || "S9".equals(level));
        Logger2.trace("login", "cur level is:" + level);
        int status;
        // Logged-out users see the not-logged-in image. A click sends a tracking hit and then
        // refreshes the user info instead of navigating.
        if (!userManager.isLogin()) {
            status = R.drawable.dont_login_img;
            setVisibility(View.VISIBLE);
            setImageDrawable(getResources().getDrawable(status));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final PageTracker.PageInfo2 pageInfo2 = PageTracker.getCurrentPage();
                    if (null == pageInfo2) {
                        return;
                    }
                    PageTracker.HitBuilder builder = PageTracker.newClickHit(pageInfo2.pageName);
                    builder.setControlName(TrackPageMapper.getNotLoginStatus());
                    builder.setSpm(TrackPageMapper.getNotLoginPage(pageInfo2.pageName));
                    // On the search list page the hit also carries that page's page_id property.
                    if ("Page_LSTSearchList".equals(pageInfo2.pageName)) {
                        builder.putProperty("page_id", pageInfo2.properties.get("page_id"));
                    }
                    builder.send2();
                    userManager.refreshUserInfo(getContext());
                }
            });
        } else if (!auditChecked || level == null) {
            setVisibility(View.GONE);
        } else {
            // The landing URL is the default target; only the S0 and S1 cases replace it.
            String url = BuyerEnterConfig.get().getLandingUrl();
            final String statusClickUrl = BuyerOneKeyEntry.getInstance().getEntryUrl();
            switch (level) {
                // S0 opens the one-key entry URL when it is set and the enroll-sign URL otherwise,
                // while S1 uses the entry URL only when it is set.
                case "S0":
                    status = R.drawable.s_img;
                    if (TextUtils.isEmpty(statusClickUrl)) {
                        url = BuyerEnterConfig.get().getEnrollSignUrl();
                    } else {
                        url = statusClickUrl;
                    }
                    break;
                case "S9":
                case "S3":
                    status = R.drawable.s3_img;
                    break;
                case "S2":
                    status = R.drawable.s2_img;
                    break;
                case "S1":
                    status = R.drawable.s1_img;
                    if (!TextUtils.isEmpty(statusClickUrl)) {
                        url = statusClickUrl;
                    }
                    break;
                default:
                    // An unknown level leaves status at -1, so no image is set. The view keeps
                    // whatever drawable it already had but is still shown and clickable.
                    status = -1;
                    break;
            }
            if (status > 0) {
                setImageDrawable(getResources().getDrawable(status));
            }
            // Effectively final copy for the click listener to capture, since url may be
            // reassigned above.
            final String clickUrl = url;
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final PageTracker.PageInfo2 pageInfo2 = PageTracker.getCurrentPage();
                    if (null == pageInfo2) {
                        return;
                    }
                    // The hit is keyed to the page name from the tracker instance, while the null
                    // check and page_id come from pageInfo2.
                    String curPage = PageTracker.getInstance().getCurrentPageNameOrNull();
                    String controlName = TrackPageMapper.getAuditStatusPage(level);
                    String spm = TrackPageMapper.getAlbeDorNameByStatus(curPage, level);
                    PageTracker.HitBuilder builder = PageTracker.newClickHit(curPage);
                    builder.setControlName(controlName);
                    builder.setSpm(spm);
                    if ("Page_LSTSearchList".equals(pageInfo2.pageName)) {
                        builder.putProperty("page_id", pageInfo2.properties.get("page_id"));
                    }
                    builder.send2();
                    Services.getNavigationService().open(getContext(), Uri.parse(clickUrl));
                }
            });
            setVisibility(View.VISIBLE);
        }
    }

    public void refresh() {
        updateButton();
    }

    public void hidden() {
        this.enable = false;
        updateButton();
    }

    public void shown() {
        this.enable = true;
        updateButton();
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Unsubscribes only a live subscription, so a second detach does nothing.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public RegisterFloatButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        updateButton();
        subscribeEvents();
    }

    public RegisterFloatButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateButton();
        subscribeEvents();
    }
}
