/*
 * Shows a full-window member-upgrade image popup on the profile page. Building it starts a request
 * for upgrade info; the first result entry is kept, its image is fetched, and only when that fetch
 * succeeds is the popup view built and shown over the activity's decor view. Clicking the image
 * opens the entry's link and clicking the close icon only dismisses, and both send tracking hits.
 * Event-bus subscriptions can reload the info, reset the state, or show and hide the popup by a
 * flag, and BrandAuthStore is marked on each show and reset on each dismiss. Call release when
 * done to dismiss, unregister and unsubscribe.
 */
package app.profile.home;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.lst.page.profile.R;
import com.alibaba.wireless.lst.page.profile.data.MemberUpgrade;
import com.alibaba.wireless.lst.page.profile.data.MemberUpgradeRequest;
import com.alibaba.wireless.lst.page.profile.data.MemberUpgradeVerifyRequest;
import com.alibaba.wireless.lst.page.profile.data.ProfileHelperRepository;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import app.rx.DefaultErrorSubscriber;
import app.service2.NavigationService;
import app.service3.ServiceManager;
import app.event2.EventBus2;
import app.status.IntValue;
import app.tracking2.PageTracker;
import app.util2.CollectionUtils;
import app.util3.AppContext;
import app.util3.ScreenUtil2;

import rx.subscriptions.CompositeSubscription;

public class MemberUpgradePopup {
    /**
     * Gate checked first in showPopup; set from FlagModel events and set back to true by
     * resetState.
     */
    public boolean shouldShow = true;
    public Fragment fragment;
    /**
     * First entry of the latest non-empty result; click, close, exposure and verify all read it.
     */
    public MemberUpgrade.MemberUpgradeEntity upgradeEntity;
    /**
     * Used as the event owner only when fragment is null.
     */
    public View anchorView;
    /**
     * Null until attachPopup runs; the click handlers set it back to null after dismissing, so a
     * later showPopup does nothing until a new popup is attached.
     */
    public PopupWindow popupWindow;
    /**
     * Holds the info request and both event-bus subscriptions so release can cancel them together.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Dismisses before unsubscribing; the dismiss listener already resets BrandAuthStore, and the
     * explicit reset also covers the case where no popup existed.
     */
    public void release() {
        dismissPopup();
        EventBus2.unregister(getEventOwner());
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        BrandAuthStore.reset();
    }

    /**
     * Also run again on a member event with value 3, so each reload may replace upgradeEntity and
     * rebuild the popup.
     */
    public final void loadUpgradeInfo() {
        MemberUpgradeRequest request = new MemberUpgradeRequest();
        subscriptions.add(
                ProfileHelperRepository.getMemberUpgradeObservable(request)
                        .subscribe(new DefaultErrorSubscriber<MemberUpgrade>() {
                            @Override
                            public void onNext(MemberUpgrade memberUpgrade) {
                                if (memberUpgrade != null) {
                                    // An empty result returns here and leaves the previous
                                    // upgradeEntity in place.
                                    if (CollectionUtils.isEmptyCollection(memberUpgrade.result)) {
                                        return;
                                    }
                                    upgradeEntity = memberUpgrade.result.get(0);
                                    if (upgradeEntity != null) {
                                        loadUpgradeImage(upgradeEntity.image);
                                    }
                                }
                            }
                        }));
    }

    /**
     * The popup view is built only inside the success listener, so a failed fetch means no popup
     * is ever shown.
     */
    public final void loadUpgradeImage(final String url) {
        Phenix.instance().load(url).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                try{
                    // Returning false here skips building when the activity is gone or closing.
                    if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                        return false;
                    }
                    ViewGroup popupView = (ViewGroup) LayoutInflater.from(fragment.getActivity()).inflate(R.layout.profile_evnelor_image, null);
                    TUrlImageView img = popupView.findViewById(R.id.evnelor_img);
                    ViewGroup.LayoutParams params = img.getLayoutParams();
                    // 82% of the screen width, rounded: 1080 px wide gives 1080 * 0.82 + 0.5 =
                    // 886.1, which becomes 886.
                    params.width = (int)(ScreenUtil2.getScreenWidth(AppContext.getApplication()) * 0.82 + 0.5);
                    img.setLayoutParams(params);
                    img.setImageUrl(url);
                    ImageView close = popupView.findViewById(R.id.evnelor_close);
                    // 28 dp icon; the colour -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
                    setIcon(close, LstIconFont.Icon.lst_member_upgrade_close, 28, -1);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The null check makes a second tap on the same popup do nothing.
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                                if (!TextUtils.isEmpty(upgradeEntity.closeSpmName)) {
                                    PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit("Page_LST_mypage");
                                    hitBuilder.setControlName(upgradeEntity.closeSpmName);
                                    hitBuilder.send2();
                                }
                                popupWindow = null;
                            }
                        }
                    });
                    // Dismisses even when there is no link to open, so a tap always closes the
                    // popup.
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                                popupWindow = null;
                                if (upgradeEntity == null || TextUtils.isEmpty(upgradeEntity.link)) {
                                    return;
                                }
                                ServiceManager.getOrCreate(NavigationService.class)
                                        .openUri(AppContext.getApplication(), Uri.parse(upgradeEntity.link));
                                if (!TextUtils.isEmpty(upgradeEntity.clickSpmName)) {
                                    PageTracker.HitBuilder hitBuilder = PageTracker.newClickHit("Page_LST_mypage");
                                    // For a clickSpmName of x the spm is a26eq.10712634.x.1; the
                                    // exposure hit in showPopup is built the same way.
                                    hitBuilder.setSpm("a26eq.10712634." + upgradeEntity.clickSpmName + ".1");
                                    hitBuilder.setControlName(upgradeEntity.clickSpmName);
                                    hitBuilder.send2();
                                }
                            }
                        }
                    });
                    // attachPopup shows the popup right away if the remaining guards pass.
                    attachPopup(popupView);
                }catch (Throwable e){
                    //popwindow error unsafe
                }

                // Any throwable raised while building is swallowed by the catch above, and the
                // listener still returns true.
                return true;
            }
        }).fetch();
    }

    /**
     * Sends the shown entry's type and targetValue back to the server; the response is not read,
     * only handled by the default error subscriber.
     */
    public final void requestVerify() {
        if (upgradeEntity != null) {
            MemberUpgradeVerifyRequest request = new MemberUpgradeVerifyRequest();
            request.type = upgradeEntity.type;
            request.targetValue = upgradeEntity.targetValue;
            ProfileHelperRepository.verifyMemberUpgradeDialogRequestObservable(request)
                    .subscribe(new DefaultErrorSubscriber());
        }
    }

    /**
     * Replaces the view's drawable with an icon-font drawable at the given dp size and ARGB
     * colour.
     */
    public final void setIcon(ImageView imageView, IIcon icon, int iconSize, int iconColor) {
        IconicsDrawable drawable = new IconicsDrawable(imageView.getContext());
        drawable.icon(icon)
                .color(iconColor)
                .sizeDp(iconSize);
        imageView.setImageDrawable(drawable);
    }

    /**
     * Does nothing unless the activity is alive. An earlier popup is dismissed first, which runs
     * its own dismiss listener, and the new window then replaces it in popupWindow.
     */
    public final void attachPopup(ViewGroup popupView) {
        if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            dismissPopup();
            popupWindow = new PopupWindow(fragment.getActivity());
            // The popup covers the whole window with a transparent background, and clipping is off
            // so it can extend under system bars.
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setClippingEnabled(false);
            popupWindow.setBackgroundDrawable(new ColorDrawable(fragment.getActivity().getResources().getColor(R.color.transparent)));
            popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            popupWindow.setContentView(popupView);
            // Each dismiss, from a click, dismissPopup or release, resets BrandAuthStore, the
            // counterpart of the markShown call in showPopup.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    BrandAuthStore.reset();
                }
            });
            showPopup();
        }
    }

    /**
     * The guards run in a set order: the shouldShow flag, then BrandAuthStore.isShown, then a
     * popup exists, then the activity and its window are usable. Only after all of them pass is
     * the popup shown at the decor view's origin, marked, tracked and verified.
     */
    public final void showPopup() {
        if (!shouldShow) {
            return;
        }
        if (BrandAuthStore.isShown()) {
            return;
        }
        if (popupWindow == null) {
            return;
        }
        if (fragment == null
                || fragment.getActivity() == null
                || fragment.getActivity().getWindow() == null
                || fragment.getActivity().isFinishing()) {
            return;
        }
        popupWindow.showAtLocation(fragment.getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        //记录弹出会员升级
        BrandAuthStore.markShown();
        // On the path through loadUpgradeImage, upgradeEntity is already non-null when the popup
        // is attached.
        if (!TextUtils.isEmpty(upgradeEntity.exposureSpmName)) {
            PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit("Page_LST_mypage");
            hitBuilder.setSpm("a26eq.10712634." + upgradeEntity.exposureSpmName + ".1");
            hitBuilder.setControlName(upgradeEntity.exposureSpmName);
            hitBuilder.send2();
        }
        requestVerify();
    }

    /**
     * Drops the reference without dismissing, so a window still on screen stays until it is
     * dismissed some other way.
     */
    public final void resetState() {
        popupWindow = null;
        shouldShow = true;
    }

    /**
     * Keeps the reference, so a later FlagModel event with flag true can show the same window
     * again through showPopup.
     */
    public final void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Both subscriptions are in place before the first request starts.
     */
    public final void subscribeAll() {
        subscribeLoginEvents();
        subscribeMemberEvents();
        loadUpgradeInfo();
    }

    public final void subscribeMemberEvents() {
        subscriptions.add(EventBus2.getDefault()
                .subscribe3(IntValue.class, new DefaultErrorSubscriber<IntValue>() {
                    @Override
                    public void onNext(IntValue intValue) {
                        // Value 3 reloads and value 4 resets; the two checks are independent of
                        // each other.
                        if (intValue.value == 3) {
                            loadUpgradeInfo();
                        }
                        if (intValue.value == 4) {
                            resetState();
                        }
                    }
                }));
    }

    /**
     * Scoped to the event owner's bus; with no fragment and no anchorView nothing is subscribed. A
     * true flag tries to show the popup and a false flag dismisses it.
     */
    public final void subscribeLoginEvents() {
        Object owner = getEventOwner();
        if (owner != null) {
            subscriptions.add(EventBus2.getInstance(owner)
                    .subscribe3(FlagModel.class, new DefaultErrorSubscriber<FlagModel>() {
                        @Override
                        public void onNext(FlagModel event) {
                            shouldShow = event.flag;
                            if (shouldShow) {
                                showPopup();
                            } else {
                                dismissPopup();
                            }
                        }
                    }));
        }
    }

    /**
     * Prefers the fragment; the same owner is unregistered in release.
     */
    public final Object getEventOwner() {
        return fragment == null ? anchorView : fragment;
    }

    /**
     * build() subscribes and starts loading at once; anchorView has no setter and is read from the
     * public field as it is.
     */
    public static class Builder {
        public Fragment fragment;
        public View anchorView;

        public Builder setFragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public MemberUpgradePopup build() {
            MemberUpgradePopup popup = new MemberUpgradePopup();
            popup.fragment = fragment;
            popup.anchorView = anchorView;
            popup.subscribeAll();
            return popup;
        }
    }
}
