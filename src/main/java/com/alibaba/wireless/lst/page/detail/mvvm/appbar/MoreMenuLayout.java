/*
 * A popup "more" menu for the offer detail page with home, messages, favorite and share entries.
 * showBelow inflates the layout, gives it a white bubble background whose arrow points at the
 * anchor view, and shows it in a popup placed below that anchor. It also sets an exit action that
 * dismisses the popup, and every entry click ends by running it. While the view is attached, it
 * follows two event-bus streams: one updates the current offer detail and the other updates the
 * message badge count. The favorite entry needs that offer detail and a login before it asks the
 * favorite API to add or remove the offer.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.appbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.lst.business.api.FavoriteApi;
import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.dpl.widgets.BadgeView;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;

import app.ui.EventTracker;
import app.ui.dialog.PopupHelper;
import app.rx.DefaultErrorSubscriber;
import app.event2.EventBus2;
import app.service3.ServiceManager;
import app.offer.track.OfferDetailTracker;
import app.feedback.ToastUtils2;
import detail.core.helper.DetailShareHelper;
import app.ui.AddressManager;
import app.display.DimensionUtils;

import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;

/**
 * 更多菜单
 */
public class MoreMenuLayout extends LinearLayout implements View.OnClickListener {
    /**
     * The four entry views are null until onFinishInflate looks them up, so nothing may touch them
     * before inflation ends.
     */
    public View homeMenu;
    public View messagesMenu;
    public View favoriteMenu;
    public View shareMenu;
    public BadgeView messageDot;
    /**
     * Holds the event-bus subscriptions made in onAttachedToWindow, so onDetachedFromWindow can
     * drop all of them in one call.
     */
    public CompositeSubscription subscriptions;
    /**
     * Filled either by setOfferDetail or by the OfferDetail event stream, whichever runs last;
     * favorite and share clicks read it.
     */
    public OfferDetail offerDetail;
    /**
     * Decides whether a favorite click calls remove (true) or add (false); it is flipped only
     * through updateFavoriteView.
     */
    public boolean favorite;
    public TextView favoriteText;
    public IconicsImageView favoriteIcon;
    /**
     * Stays null until showBelow sets it, so each click handler checks it before calling; a menu
     * built without showBelow never closes itself.
     */
    public Action0 exitAction;

    public MoreMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setExitAction(Action0 exitAction) {
        this.exitAction = exitAction;
    }

    /**
     * The arrow tip's x is the anchor's horizontal center in screen coordinates, for example a
     * left edge of 600 px and a width of 96 px gives 648. The drawable then uses that value as an
     * x position inside the menu.
     */
    public static MoreMenuLayout showBelow(View target, int offsetX, int offsetY) {
        Context context = target.getContext();
        int xOff = DimensionUtils.getLeftOnScreen(target) + target.getWidth() / 2;

        /**
         * 创建view
         */
        final MoreMenuLayout menuLayout = (MoreMenuLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_more_menu, (ViewGroup) target.getRootView(), false);

        // The 6 dp top padding equals the bubble's arrowHeight, so the menu rows start under the
        // arrow and not on top of it.
        menuLayout.setPadding(0, DimensionUtils.dp2px(context, 6), 0, 0);
        menuLayout.setBackgroundDrawable(new BubbleDrawable(context, xOff));

        PopupHelper popupHelper = PopupHelper.create(menuLayout, -1, -2);
        popupHelper.setDismissOnTouch();
        final PopupWindow popupWindow = popupHelper.buildPopup();
        popupWindow.showAsDropDown(target, offsetX, offsetY);
        // The exit action is set only after the popup exists, because the action closes over that
        // PopupWindow instance.
        menuLayout.setExitAction(new Action0() {
            @Override
            public void call() {
                popupWindow.dismiss();
            }
        });

        return menuLayout;
    }

    public final void updateFavoriteView(boolean is) {
        // The favorite entry stays hidden: its caller (DetailTitleBar) never learns the real
        // favorite state, and the detail's bottom panel holds the favorite button.
        favoriteMenu.setVisibility(GONE);
        // The stored flag is updated before the icon and text are changed, so the next favorite
        // click picks add or remove from the state now shown.
        this.favorite = is;
        if (is) {
            favoriteIcon.setIcon(new IconicsDrawable(getContext(), LstIconFont.Icon.lst_favorite));
            favoriteIcon.setColorFilter(getResources().getColor(R.color.color_lst_red));
            favoriteText.setText(R.string.detail_already_added_to_favorite);
        } else {
            favoriteIcon.setColorFilter(getResources().getColor(R.color.color_666666));
            favoriteIcon.setIcon(new IconicsDrawable(getContext(), LstIconFont.Icon.lst_favorite_outline));
            favoriteText.setText(R.string.detail_add_to_favorite);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The set is replaced once unsubscribed, because an unsubscribed CompositeSubscription
        // unsubscribes each later add() argument at once.
        if (subscriptions == null || subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
        // Each callback only stores or displays a value; errors go to DefaultErrorSubscriber's
        // handling.
        subscriptions.add(EventBus2.getInstance(getContext()).behaviorSubject(OfferDetail.class).subscribe(new DefaultErrorSubscriber<OfferDetail>() {
            @Override
            public void onNext(OfferDetail offerDetail) {
                super.onNext(offerDetail);
                MoreMenuLayout.this.offerDetail = offerDetail;
            }
        }));
        subscriptions.add(EventBus2.channel("msg_badge").subscribe3(Integer.class, new DefaultErrorSubscriber<Integer>() {
            @Override
            public void onNext(Integer num) {
                super.onNext(num);
                messageDot.setNum(num);
            }
        }));

    }

    @Override
    public void onClick(View v) {
        // Identity checks against the views saved in onFinishInflate pick the entry; a click from
        // any other view does nothing.
        if (v == homeMenu) {
            ServiceManager.get(EventTracker.class).onStart(getContext());
            if (exitAction != null) {
                exitAction.call();
            }
        } else if (v == messagesMenu) {
            ServiceManager.get(EventTracker.class).onResume(getContext());
            if (exitAction != null) {
                exitAction.call();
            }
        } else if (v == favoriteMenu) {
            // A favorite click is ignored until an offer detail has arrived, because both the
            // login route and the API calls need its offerId.
            if (offerDetail == null) {
                return;
            }

            if (!AddressManager.getInstance().isLoggedIn()) {
                // A user who is not logged in is sent to login with a detail-page route that
                // carries this offerId, and the favorite is not changed now; the popup also stays
                // open, since this return skips the exit action.
                AddressManager.getInstance().login("router://lst_page_detail?offerId=" + offerDetail.offerId);
                return;
            }

            // 收藏
            if (favorite) {
                OfferDetailTracker.getInstance().trackFavRemove(offerDetail.offerId);
                FavoriteApi.remove(getContext(), offerDetail.offerId).subscribe(new DefaultErrorSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        super.onNext(aBoolean);
                        // A false result leaves the favorite state as it was and shows the
                        // network-error toast instead.
                        if (aBoolean) {
                            updateFavoriteView(false);
                            ToastUtils2.showResourceToast(MoreMenuLayout.this.getContext(), R.string.detail_favorites_deleted_info, 1).show();
                        } else {
                            ToastUtils2.showResourceToast(MoreMenuLayout.this.getContext(), R.string.common_network_error, 1).show();
                        }
                    }
                });
            } else {
                OfferDetailTracker.getInstance().trackFavAdd(offerDetail.offerId);
                FavoriteApi.add(getContext(), offerDetail.offerId).subscribe(new DefaultErrorSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        super.onNext(aBoolean);
                        if (aBoolean) {
                            updateFavoriteView(true);
                            ToastUtils2.showResourceToast(MoreMenuLayout.this.getContext(), R.string.detail_favorites_added_info, 1).show();
                        } else {
                            ToastUtils2.showResourceToast(MoreMenuLayout.this.getContext(), R.string.common_network_error, 1).show();
                        }
                    }
                });
            }
            // The popup is closed as soon as the request starts, so the later state update and
            // toast run after the menu is gone.
            if (exitAction != null) {
                exitAction.call();
            }
        } else if (v == shareMenu) {
            // Unlike the favorite branch, share passes offerDetail even when it is still null.
            DetailShareHelper.shareDetail(getContext(), offerDetail);
            if (exitAction != null) {
                exitAction.call();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this the set is unsubscribed, which is why onAttachedToWindow builds a new one
        // when the view is attached again.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        homeMenu = findViewById(R.id.menu_home);
        messagesMenu = findViewById(R.id.menu_messages);
        favoriteMenu = findViewById(R.id.menu_add_to_favourites);
        shareMenu = findViewById(R.id.menu_share);
        messageDot = (BadgeView) findViewById(R.id.message_dot);
        homeMenu.setOnClickListener(this);
        messagesMenu.setOnClickListener(this);
        favoriteMenu.setOnClickListener(this);
        shareMenu.setOnClickListener(this);

        // The favorite icon and text are looked up inside favoriteMenu and not the whole layout;
        // updateFavoriteView needs both.
        favoriteText = (TextView) favoriteMenu.findViewById(R.id.favorite_text);
        favoriteIcon = (IconicsImageView) favoriteMenu.findViewById(R.id.favorite_icon);
    }

    public void setFavovorite(boolean isFavovorite) {
        this.favorite = isFavovorite;
        updateFavoriteView(isFavovorite);
    }

    public MoreMenuLayout setOfferDetail(OfferDetail offerDetail) {
        this.offerDetail = offerDetail;
        return this;
    }

    /**
     * Draws a white rectangle with a triangular arrow on its top edge, filled first and then
     * outlined with a thin gray stroke along the same path.
     */
    public static class BubbleDrawable extends Drawable {

        public Paint paint;
        public int arrowWidth;
        public final int arrowHeight;
        /**
         * This is an x position inside the drawable, measured from its left edge, where the
         * arrow's tip sits.
         */
        public int arrowX;
        public int strokeColor;
        public final int fillColor;
        public Path path;

        public BubbleDrawable(Context context, int arrowX) {
            Context appContext = context.getApplicationContext();
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The 0.5 dp stroke is drawn centered on the path, so half of it falls outside the
            // filled shape.
            paint.setStrokeWidth(DimensionUtils.dp2px(appContext, 0.5f));
            arrowWidth = DimensionUtils.dp2px(appContext, 11);
            this.arrowX = arrowX;
            arrowHeight = DimensionUtils.dp2px(appContext, 6);
            path = new Path();
            fillColor = Color.WHITE;
            strokeColor = appContext.getResources().getColor(R.color.color_e6e6e6);

        }

        @Override
        public void draw(Canvas canvas) {
            // The shared Path is reset on each draw, so outlines from earlier frames do not add
            // up.
            path.reset();

            path.moveTo(0, arrowHeight);
            // The size is taken from the canvas and not from the drawable's bounds.
            int width = canvas.getWidth();
            int height = canvas.getHeight();

            // With arrowX 648 and an arrowWidth of 33 px, integer halving gives 16, so the base
            // runs from 632 to 664 and the tip is at y 0.
            path.lineTo(arrowX - arrowWidth / 2, arrowHeight);
            path.lineTo(arrowX, 0);
            path.lineTo(arrowX + arrowWidth / 2, arrowHeight);
            path.lineTo(width, arrowHeight);
            path.lineTo(width, height);
            path.lineTo(0, height);
            path.close();

            // fill
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            canvas.drawPath(path, paint);


            // stroke
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);

        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the region above the body, outside the arrow, is left
            // unpainted.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
