/*
 * Binds one icon of a profile toolbar: an image, a label, and a tap that opens the menu's action
 * URL and, for a "more" entry, pops up a submenu below the icon. A "message" entry also
 * subscribes, once per item, to the message badge count and to FlagHolder events, which drive a
 * numeric badge and a triangle marker. It also posts an EmptyModel the first time its view is laid
 * out. Those subscriptions live in a CompositeSubscription that NewNavigationBarView releases
 * through unsubscribe on detach. Each bind also publishes a VisibilityListener that lets the view
 * hide the title while scrolling.
 */
package com.alibaba.wireless.lst.page.profile.newprofile;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.wireless.dpl.widgets.BadgeView;
import com.alibaba.wireless.dpl.widgets.LstImageView;
import com.alibaba.wireless.lst.page.profile.MoreMenuLayout;
import com.alibaba.wireless.lst.page.profile.R;
import com.alibaba.wireless.lst.page.profile.data.NavigationBarMenu;

import app.profile.home.EmptyModel;
import app.profile.home.FlagHolder;
import app.profile.home.MyTabBadge;
import app.profile.home.track.ClickTracker;
import app.service2.NavigationService;
import app.service3.ServiceManager;
import app.util3.ScreenUtil2;
import app.display.DimensionUtils;

import app.tracking2.PageTracker;
import app.rx.DefaultErrorSubscriber;
import app.event2.EventBus2;

import app.adapter.items.BaseFlexibleItem;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class NewNavigationBarItem extends BaseFlexibleItem<NewNavigationBarItem.ChildViewHolder> {

    /**
     * Holds the message-entry subscriptions; it is non-empty only while a message binding is live,
     * which is how bindMenu avoids subscribing twice.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();
    public NavigationBarMenu menu;

    /**
     * Rebuilt on every bind, so it always targets the most recently bound holder; it is null until
     * the first bind.
     */
    public VisibilityListener visibilityListener;

    public interface VisibilityListener {
        void onVisibilityChanged(int visibility);
    }

    public NewNavigationBarItem(NavigationBarMenu menu) {
        this.menu = menu;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_profile_toolbar_item_new;
    }

    @Override
    public ChildViewHolder createViewHolder(final FlexibleAdapter adapter, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new ChildViewHolder(layoutInflater.inflate(getLayoutRes(), viewGroup, false), adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List list) {
        bindMenu(holder, menu);
    }

    /**
     * Identity equality: two items built from equal menus are still distinct.
     */
    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    public void bindMenu(final ChildViewHolder holder, final NavigationBarMenu menu) {
        // A null holder or menu leaves the view untouched.
        if (holder == null || menu == null) {
            return;
        }
        ChildViewHolder.getIconView(holder).setImageUrl(menu.image);
        if ("message".equals(menu.type)) {
            // The view id marks the holder as currently showing the message entry. Both
            // subscribers check it on every event, so a holder later rebound to another menu hides
            // the badge and triangle instead of showing them.
            holder.itemView.setId(R.id.navigation_bar_message);
            // Subscribes only once per item; rebinding the same message item reuses the existing
            // subscriptions.
            if(!subscriptions.hasSubscriptions()) {
                //              消息
                subscriptions.add(
                    MyTabBadge.getInstance().msgBadgeBus().subscribe3(Integer.class, new DefaultErrorSubscriber<Integer>() {
                        @Override
                        public void onNext(Integer integer) {
                            if (R.id.navigation_bar_message == holder.itemView.getId()) {
                                ChildViewHolder.getRedDotView(holder).setVisibility(View.VISIBLE);
                                // The badge number comes straight from the event value and is
                                // drawn in the white-stroked round shape.
                                ChildViewHolder.getRedDotView(holder).setNum(integer, BadgeView.BadgeShape.WhiteStrokeRound);
                            } else {
                                ChildViewHolder.getRedDotView(holder).setVisibility(View.GONE);
                            }
                        }
                    })
                );
                subscriptions.add(
                    EventBus2.getDefault().subscribe3(FlagHolder.class, new DefaultErrorSubscriber<FlagHolder>() {
                        @Override
                        public void onNext(FlagHolder flagHolder) {
                            if (R.id.navigation_bar_message == holder.itemView.getId()) {
                                ChildViewHolder.getTriangleView(holder).setVisibility(flagHolder.enabled ? View.VISIBLE : View.GONE);
                            } else {
                                ChildViewHolder.getTriangleView(holder).setVisibility(View.GONE);
                            }
                        }
                    })
                );
                // One-shot listener: it posts an EmptyModel on the first layout change and then
                // removes itself, so later layouts post nothing.
                holder.itemView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        EventBus2.getDefault().post(EmptyModel.class, new EmptyModel());
                        holder.itemView.removeOnLayoutChangeListener(this);
                    }
                });
            }
        } else {
            // A non-message binding clears the id and hides both markers. It then calls clear(),
            // which keeps the composite usable for a later message binding, whereas unsubscribe()
            // would not.
            holder.itemView.setId(View.NO_ID);
            ChildViewHolder.getTriangleView(holder).setVisibility(View.GONE);
            ChildViewHolder.getRedDotView(holder).setVisibility(View.GONE);
            subscriptions.clear();
        }

        if (!TextUtils.isEmpty(menu.label)) {
            ChildViewHolder.getTitleView(holder).setText(menu.label);
        } else {
            ChildViewHolder.getTitleView(holder).setText("");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationService navigationService = ServiceManager.getOrCreate(NavigationService.class);
                // Navigation needs both the service and a non-empty action URL; the "more" check
                // below runs whether or not navigation happened.
                if (navigationService != null && !TextUtils.isEmpty(menu.actionUrl)) {
                    navigationService.openUri(null, Uri.parse(menu.actionUrl));
                    ClickTracker.track(menu.actionUrl);
                }

                if ("more".equals(menu.type)) {
                    // The popup gets a horizontal offset of the icon width minus 160 dp and a
                    // vertical offset of -7 dp. For example, a 120 px icon at density 2 gives 120
                    // - 320 = -200 px. The click is tracked with the control name as the element
                    // and that name plus ".1" as the spm suffix.
                    MoreMenuLayout.showBelow(v, v.getWidth() - ScreenUtil2.dpToPx(160), DimensionUtils.dipToPx(v.getContext(), -7.0F), menu.subItems);
                    trackClick(menu.controlName, menu.controlName + ".1");
                }
            }
        });

        visibilityListener = new VisibilityListener() {
            @Override
            public void onVisibilityChanged(int visibility) {
                ChildViewHolder.getTitleView(holder).setVisibility(visibility);
            }
        };

    }

    /**
     * After this call the composite is unsubscribed, and any subscription added to it later is
     * unsubscribed at once.
     */
    public void unsubscribe() {
        subscriptions.unsubscribe();
    }

    /**
     * Sends a click hit for this page, with an spm made of the page's spm code, a dot, and
     * elementSpm.
     */
    public void trackClick(String elementName, String elementSpm) {
        PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit(getPageName());
        hitBuilder.setControlName(elementName);
        hitBuilder.setSpm( getSpmCode() + "." + elementSpm);
        hitBuilder.send2();
    }

    public VisibilityListener getVisibilityListener() {
        return visibilityListener;
    }

    public final String getPageName() {
        return "Page_LST_mypage";
    }

    public final String getSpmCode() {
        return "a26eq.10712634";
    }

    public static class ChildViewHolder extends FlexibleViewHolder {

        public LstImageView iconView;
        public BadgeView redDotView;
        public TextView titleView;
        public ImageView triangleView;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            iconView = (LstImageView) view.findViewById(R.id.p_profile_toolbar_icon);
            redDotView = (BadgeView) view.findViewById(R.id.p_profile_toolbar_red_dot);
            titleView = (TextView) view.findViewById(R.id.p_profile_toolbar_title);
            triangleView = (ImageView) view.findViewById(R.id.p_profile_toolbar_triangle);
        }

        public static LstImageView getIconView(ChildViewHolder holder) {
            return holder.iconView;
        }

        public static BadgeView getRedDotView(ChildViewHolder holder) {
            return holder.redDotView;
        }

        public static ImageView getTriangleView(ChildViewHolder holder) {
            return holder.triangleView;
        }

        public static TextView getTitleView(ChildViewHolder holder) {
            return holder.titleView;
        }
    }
}
