/*
 * Builds and binds one profile menu row. getView inflates the row once and tags it with this
 * holder. bind fills the icon, title, subtitle, colors and click handler from a Menu, and
 * updateBadge draws the reminder badge. The constructor subscribes to the default event bus: a
 * MenuStatusEvent whose menuType matches the bound menu rewrites its bizStatus and redraws the
 * badge. An EmptyHolder event, or destroy, cancels both subscriptions. getView must run before
 * bind, because bind looks up its child views inside rootView.
 */
package com.alibaba.wireless.lst.page.profile;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.wireless.dpl.widgets.BadgeView;
import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.page.profile.data.ClearMenuStatusRequest;
import com.alibaba.wireless.lst.page.profile.data.Menu;
import com.alibaba.wireless.service.net.NetRequest;

import app.event2.EventBus2;
import app.profile.home.ColorUtils;
import app.profile.home.DestroyableHolder;
import app.profile.home.EmptyHolder;
import app.profile.home.MenuClickListener;
import app.profile.home.MenuStatusEvent;
import app.service3.ServiceManager;
import app.rx.DefaultErrorSubscriber;
import app.service2.NetService2;
import app.observable.NetObservables;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class MenuItem implements DestroyableHolder<Menu> {


    /**
     * Inflated by the first getView call and returned on every later call; null until then.
     */
    public View rootView;

    public ViewGroup parent;
    public Menu menu;

    public LstImageView iconView;
    public BadgeView badgeView;
    public TextView subtitleView;
    public TextView titleView;

    /**
     * Count last parsed from remindFlag.bizStatus by updateBadge; it is 0 when the status is not a
     * whole number.
     */
    public int remindCount;

    /**
     * Holds both event-bus subscriptions from the constructor, so one unsubscribe call cancels
     * them together.
     */
    public CompositeSubscription subscriptions;

    public MenuItem(ViewGroup parent) {
        this.parent = parent;

        subscriptions = new CompositeSubscription();
        subscriptions.add(EventBus2.getDefault().subscribe3(MenuStatusEvent.class, new DefaultErrorSubscriber<MenuStatusEvent>() {
            @Override
            public void onNext(MenuStatusEvent event) {
                // Every row receives every event. Only a row whose bound menu type matches reacts,
                // and only after bind has set menu; a menu without remindFlag ignores the event.
                if (menu != null && TextUtils.equals(menu.type, event.menuType)) {
                    if (menu.remindFlag != null) {
                        // The status is stored as text, so status 3 becomes "3", which updateBadge
                        // parses back to 3.
                        menu.remindFlag.bizStatus = String.valueOf(event.status);
                        updateBadge();
                    }
                }
            }
        }));
        subscriptions.add(EventBus2.getDefault().subscribe3(EmptyHolder.class, new DefaultErrorSubscriber<EmptyHolder>() {
            @Override
            public void onNext(EmptyHolder o) {
                super.onNext(o);
                // Cancels this holder's subscriptions, this one included, so the row stops
                // reacting to status events once any EmptyHolder is posted.
                if (subscriptions != null) {
                    subscriptions.unsubscribe();
                }
            }
        }));
    }

    @Override
    public void destroy() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    @Override
    public View getView() {
        if (rootView == null) {
            // attachToRoot is false so the row is not added to parent here. The tag lets code that
            // only has the view find this holder.
            rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.p_profile_menu, parent, false);
            rootView.setTag(R.id.menuitem, this);
        }
        return rootView;
    }

    @Override
    public void bind(Menu menu, int position) {
        this.menu = menu;
        // Child views are looked up again on every bind, so rootView must already exist from
        // getView.
        titleView = (TextView) rootView.findViewById(R.id.p_profile_title);
        subtitleView = (TextView) rootView.findViewById(R.id.p_profile_page_sub_title);
        iconView = (LstImageView) rootView.findViewById(R.id.p_profile_menu_icon);
        badgeView = (BadgeView) rootView.findViewById(R.id.p_profile_page_red_dot);

        iconView.setImageUrl(menu.icon);
        iconView.setAutoRelease(false);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        titleView.setText(menu.title);
        // titleColor is parsed with the color_333333 resource given as the fallback value; the
        // subtitle below uses the same fallback.
        titleView.setTextColor(ColorUtils.parseColorOrDefault(menu.titleColor, titleView.getResources().getColor(R.color.color_333333)));

        updateBadge();

        // Replaces a null subtitle with "" in the menu itself, so setText below and later readers
        // of the menu see an empty string.
        if (menu.subtitle == null) {
            menu.subtitle = "";
        }

        // An empty subtitle uses GONE rather than INVISIBLE, so it takes no space in the row.
        if (TextUtils.isEmpty(menu.subtitle)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
        }
        subtitleView.setText(menu.subtitle);
        subtitleView.setTextColor(ColorUtils.parseColorOrDefault(menu.subtitleColor, rootView.getResources().getColor(R.color.color_333333)));

        rootView.setOnClickListener(new MenuClickListener(menu));
    }

    //更新徽章信息
    public final void updateBadge() {

        // A null or non-numeric bizStatus makes parseInt throw, which gives 0. showStyle then
        // picks the look: DIGIT shows the number, RED_DOT shows a dot only when the count is
        // positive, and TEXT shows extraData.textContent only when extraData exists and the count
        // is positive. Any other style, or no remindFlag, hides the badge. For example, "5" with
        // RED_DOT shows the dot, and "abc" with RED_DOT gives 0 and hides it.
        if (menu.remindFlag != null) {
            try {
                remindCount = Integer.parseInt(menu.remindFlag.bizStatus);
            } catch (NumberFormatException e) {
                remindCount = 0;
            }

            String style = menu.remindFlag.showStyle;

            if (TextUtils.equals(style, "DIGIT")) {
                badgeView.setNum(remindCount);
            } else if (TextUtils.equals(style, "RED_DOT")) {
                badgeView.showRedDot(remindCount > 0);
            } else if (TextUtils.equals(style, "TEXT")) {
                if (menu.remindFlag.extraData != null && remindCount > 0) {
                    badgeView.setBadgeText(menu.remindFlag.extraData.textContent);
                } else {
                    badgeView.setVisibility(View.GONE);
                }
            } else {
                badgeView.setVisibility(View.GONE);
            }
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds only a static helper and keeps no state of its own.
     */
    @Pojo
    public static class ClearMenuStatus {
        /**
         * On subscription, builds a ClearMenuStatusRequest carrying menuCode and executes it
         * through NetService2, then completes without emitting a value. The subscriber ignores
         * both values and errors, so callers get no result and no failure signal.
         */
        public static void clearMenuStatus(final String menuCode) {
            NetObservables.<Object>createWithDefaultTimeout(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    ClearMenuStatusRequest request = new ClearMenuStatusRequest();
                    request.menuCode = menuCode;
                    NetService2 service2 = ServiceManager.getOrCreate(NetService2.class);
                    service2.execute(new NetRequest(request, null));
                    subscriber.onCompleted();
                }
            }).subscribe(new DefaultErrorSubscriber<Object>() {
                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Object o) {

                }
            });
        }
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }
}
