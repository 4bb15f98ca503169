/*
 * Models one toolbar icon in the profile header as a FlexibleAdapter item bound to a
 * NavigationBarMenu. bindMenu sets the icon, the label and a click handler that opens the menu's
 * actionUrl. For the "more" type, the handler also shows MoreMenuLayout below the icon with the
 * menu's subItems and records a click hit. Only the "message" type subscribes to the message badge
 * bus and to FlagHolder events, to draw the badge count and triangle; other types hide both and
 * drop their subscriptions. unsubscribeAll ends the subscriptions for good.
 */
package com.alibaba.wireless.lst.page.profile;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.wireless.dpl.widgets.BadgeView;
import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.page.profile.data.NavigationBarMenu;

import app.util3.ScreenUtil2;
import app.event2.EventBus2;
import app.profile.home.FlagHolder;
import app.profile.home.MyTabBadge;
import app.profile.home.track.ClickTracker;
import app.tracking2.PageTracker;
import app.service3.ServiceManager;
import app.rx.DefaultErrorSubscriber;
import app.service2.NavigationService;
import app.display.DimensionUtils;

import app.adapter.items.BaseFlexibleItem;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class NavigationBarItem extends BaseFlexibleItem<NavigationBarItem.ChildViewHolder> {

    public static class ChildViewHolder extends FlexibleViewHolder {

        public LstImageView iconView;
        public BadgeView badgeView;
        public TextView titleView;
        public ImageView triangleView;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            iconView = (LstImageView) view.findViewById(R.id.p_profile_toolbar_icon);
            badgeView = (BadgeView) view.findViewById(R.id.p_profile_toolbar_red_dot);
            titleView = (TextView) view.findViewById(R.id.p_profile_toolbar_title);
            triangleView = (ImageView) view.findViewById(R.id.p_profile_toolbar_triangle);
        }
    }

    public NavigationBarMenu menu;
    /**
     * clear() cancels the current subscriptions and keeps the composite reusable. unsubscribe()
     * ends it for good, and RxJava cancels anything added afterwards at once.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * The holder the live subscriptions write to, compared by reference to detect a rebind onto a
     * different holder.
     */
    private ChildViewHolder subscribedHolder;


    public NavigationBarItem(NavigationBarMenu menu) {
        this.menu = menu;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_profile_toolbar_item;
    }

    @Override
    public ChildViewHolder createViewHolder(FlexibleAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        ChildViewHolder viewHolder = new ChildViewHolder(
                inflater.inflate(getLayoutRes(), parent, false),
                adapter
        );
        return viewHolder;
    }


    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final ChildViewHolder holder, int position, List payloads) {
        bindMenu(holder, menu);
    }

    public void bindMenu(final ChildViewHolder holder, final NavigationBarMenu menu) {
        if (holder != null && menu != null) {
            holder.iconView.setImageUrl(menu.image);

            if ("message".equals(menu.type)) {
                // The id marks the view as the message icon. Both handlers check it, because a
                // recycled holder may later show another menu type and get id -1.
                holder.itemView.setId(R.id.navigation_bar_message);
                // Subscribes once per item and holder, so rebinding does not stack duplicate subscriptions.
                if (!subscriptions.hasSubscriptions() || subscribedHolder != holder) {
                    // Cancels subscriptions that still point at an old holder before subscribing
                    // for the new one.
                    subscriptions.clear();
                    subscribedHolder = holder;
                    subscriptions.add(MyTabBadge.getInstance().msgBadgeBus().subscribe3(Integer.class, new DefaultErrorSubscriber<Integer>() {
                        @Override
                        public void onNext(Integer num) {
                            // If the holder now shows a non-message menu, an arriving count hides
                            // the badge instead of drawing it.
                            if (R.id.navigation_bar_message == holder.itemView.getId()) {
                                holder.badgeView.setNum(num, BadgeView.BadgeShape.WhiteStrokeRound);
                            } else {
                                holder.badgeView.setVisibility(View.GONE);
                            }
                        }
                    }));
                    subscriptions.add(EventBus2.getDefault().subscribe3(FlagHolder.class, new DefaultErrorSubscriber<FlagHolder>() {
                        @Override
                        public void onNext(FlagHolder flagHolder) {
                            if (R.id.navigation_bar_message == holder.itemView.getId()) {
                                holder.triangleView.setVisibility(flagHolder.enabled ? View.VISIBLE : View.GONE);
                            } else {
                                holder.triangleView.setVisibility(View.GONE);
                            }
                        }
                    }));
                }
            } else {
                //其他icon无需注册
                holder.itemView.setId(-1);
                holder.triangleView.setVisibility(View.GONE);
                holder.badgeView.setVisibility(View.GONE);

                // Drops any message subscriptions this item held, while leaving the composite
                // usable for a later message bind.
                subscriptions.clear();
            }

            // A null or empty label still sets "", so a recycled holder does not keep the previous
            // label.
            if (!TextUtils.isEmpty(menu.label)) {
                holder.titleView.setText(menu.label);
            } else {
                holder.titleView.setText("");
            }

            // Replaced on every bind, so the click always acts on the menu passed to this call.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final NavigationService navigationService = ServiceManager.getOrCreate(NavigationService.class);
                    if (navigationService != null && !TextUtils.isEmpty(menu.actionUrl)) {
                        navigationService.openUri(null, Uri.parse(menu.actionUrl));
                        ClickTracker.track(menu.actionUrl);
                    }

                    if ("more".equals(menu.type)) {

                        // The x offset is the icon width minus 160dp, and the y offset is -7dp. At
                        // density 3 with a 120px icon, x is 120 - 480 = -360px.
                        MoreMenuLayout.showBelow(view, view.getWidth() - ScreenUtil2.dpToPx(160), DimensionUtils.dpToPx(view.getContext(), -7.0F), menu.subItems);

                        // spmB becomes controlName followed by ".1", so trackClick sends
                        // getSpmPrefix() + "." + controlName + ".1".
                        trackClick(menu.controlName, menu.controlName + ".1");
                    }
                }
            });
        }
    }

    public void unsubscribeAll() {
        // This is final for this item: subscriptions added by a later bindMenu are cancelled
        // immediately.
        subscriptions.unsubscribe();
    }

    @Override
    public boolean equals(Object o) {
        // Plain identity, so two items wrapping the same menu are still different adapter items.
        return o == this;
    }

    public void trackClick(String controlName, String spmB) {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPageName());
        hitBuilder.setControlName(controlName);
        hitBuilder.setSpm(getSpmPrefix() + "." + spmB);
        hitBuilder.send2();
    }

    public final String getPageName() {
        return "Page_LST_mypage";
    }

    public final String getSpmPrefix() {
        return "a26eq.10712634";
    }
}
