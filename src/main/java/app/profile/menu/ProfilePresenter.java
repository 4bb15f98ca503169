/*
 * Presents a profile page built from menu groups, reacting to events on a shared event bus rather
 * than to direct calls. Profile results go through applyProfile, which stores the model, turns
 * each group into list items and pushes them to the view. Status, reset, navigation and label
 * events change that same stored profile or the anchor. The flags loading, needsRequest and
 * requesting decide when loadProfile or an error asks the repository for a fresh profile. All
 * subscriptions share one CompositeSubscription that destroy unsubscribes.
 */
package app.profile.menu;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.profile.DinamicProfileItem;
import com.alibaba.wireless.lst.page.profile.ProfileRespository;
import com.alibaba.wireless.lst.page.profile.data.Menu;
import com.alibaba.wireless.lst.page.profile.data.MenuGroup;
import com.alibaba.wireless.lst.page.profile.data.ProfileModel;
import com.alibaba.wireless.lst.page.profile.newprofile.NewBarSectionItem;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.widget.MtopError;

import app.event2.EventBus2;
import app.feedback.GroupDividerItem;
import app.log.Logger2;
import app.profile.home.MenuStatusEvent;
import app.profile.home.ProfileResult;
import app.profile.member.MemberInfoEvent;
import app.rx.DefaultErrorSubscriber;
import app.status.IntValue;
import app.track.TrackUtils;
import app.dynamic.model.NavigationEvent;
import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lib.adapter.flexible.items.AbstractFlexibleItem;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ProfilePresenter {

    /**
     * True from loadProfile until a profile result, a shown error or a reset arrives; without
     * force it blocks a second load.
     */
    public boolean loading = false;
    /**
     * Lets loadProfile run again when a profile is already held; only reset sets it, back to
     * false.
     */
    public boolean forceReload = false;
    public ProfileModel profile;
    public ProfileView view;
    /**
     * False until the first profile result or error, so loadProfile posts no request before then;
     * the first error flips it and posts a request itself.
     */
    public boolean needsRequest = false;
    /**
     * Set by a profile result and cleared only by reset; while it is true, later errors are
     * ignored so a shown profile is not replaced by the error screen.
     */
    public boolean requesting;
    /**
     * Item label to scroll to, taken from a navigation URL fragment; it is kept until a matching
     * item is shown in a view.
     */
    public String anchor = null;
    public CompositeSubscription subscriptions;
    public List<AbstractFlexibleItem> items;
    private Subscription labelSubscription;

    public ProfilePresenter() {
        subscriptions = new CompositeSubscription();

        // Updates the remind flag of the first menu whose type matches the event and caches the
        // profile; the search stops at that first match even if it has no remind flag.
        subscriptions.add(EventBus2.getDefault().subscribe3(MenuStatusEvent.class, new DefaultErrorSubscriber<MenuStatusEvent>() {
            @Override
            public void onNext(MenuStatusEvent s) {
                if (profile == null || profile.floors == null) {
                    return;
                }
                for (MenuGroup menuGroup : profile.floors) {
                    if (menuGroup.content != null) {
                        for (Menu menu : menuGroup.content) {
                            if (TextUtils.equals(menu.type, s.menuType)) {
                                if (menu.remindFlag != null) {
                                    menu.remindFlag.bizStatus = String.valueOf(s.status);
                                    restoreFromLocal();
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }));
        subscriptions.add(EventBus2.getDefault().subscribe3(IntValue.class, new DefaultErrorSubscriber<IntValue>() {
            @Override
            public void onNext(IntValue s) {
                // Only the value 4 resets the page; other values are ignored.
                if (s.value == 4) {
                    reset();
                }
            }
        }));

        subscriptions.add(EventBus2.getDefault().subscribe3(ProfileResult.class, new DefaultErrorSubscriber<ProfileResult>() {
            @Override
            public void onNext(ProfileResult r) {
                super.onNext(r);
                if (r.profile != null) {
                    needsRequest = true;
                    requesting = true;

                    applyProfile(r.profile);
                    Logger2.info("ProfilePage", "updateView");

                    // Member info comes only from the first floor's data; a missing first group or
                    // data posts nothing.
                    if (CollectionUtils.sizeOf(profile.floors) > 0) {
                        MenuGroup g = profile.floors.get(0);
                        if (g != null) {
                            MenuGroup.DinamicMenu d = g.data;
                            if (d != null && d.memberInfo != null) {
                                EventBus2.getDefault().post2(MemberInfoEvent.class, new MemberInfoEvent(g.data.memberInfo.name));
                            }
                        }
                    }

                    loading = false;
                    // A fresh profile is cached once; restoreFromLocal marks it as local so
                    // caching it again waits for a status change.
                    if (!profile.mFromLocal) {
                        restoreFromLocal();
                    }
                } else if (r.error != null) {
                    // the first failure triggers one request instead of showing the error
                    if (!needsRequest) {
                        needsRequest = true;
                        EventBus2.getDefault().post(ProfileRespository.RequestProfileEvent.class, new ProfileRespository.RequestProfileEvent());
                        return;
                    }
                    // An error that arrives after a profile result has been handled is dropped.
                    if (requesting) {
                        return;
                    }
                    loading = false;
                    Throwable e = r.error;
                    if (view != null) {
                        // Applying an empty model clears the list before the error message and
                        // reload prompt are shown.
                        applyProfile(new ProfileModel());
                        String message = e.getMessage();
                        int code = 0;
                        if (e instanceof MtopError.Error) {
                            message = ((MtopError.Error) e).getErrorDesc().message;
                            code = ((MtopError.Error) e).getErrorDesc().code;
                        }
                        view.showNetResult(message, code);
                        view.clickToReload();
                        Logger2.warn("ProfilePage", "failed to load profile", e);
                    }
                }
            }
        }));

        subscribeUrlEvents();
    }

    /**
     * Expects profile to be non-null, as set by applyProfile or a profile result; the save
     * subscription joins the shared set, so destroy cancels a save still in progress.
     */
    public final void restoreFromLocal() {
        profile.mFromLocal = true;
        subscriptions.add(ProfileRespository.saveCachedProfile(profile));
    }

    /**
     * Finds the first item that provides a label equal to anchor and asks the view to scroll to
     * its position. With items [header, menuA, menuB] and anchor equal to menuB's label, the view
     * scrolls to index 2.
     */
    public final void scrollToAnchor() {
        if (TextUtils.isEmpty(anchor) || CollectionUtils.isEmptyCollection(items)) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            AbstractFlexibleItem item = items.get(i);
            if (item instanceof ItemLabelProvider) {
                ItemLabelProvider itemLabel = (ItemLabelProvider) item;
                if (!TextUtils.isEmpty(anchor) && anchor.equals(itemLabel.getLabel())) {

                    if (this.view != null) {
                        this.view.scrollToAnchorView(i);
                        // The anchor is cleared only once a view has scrolled, so a later
                        // applyProfile call can try again.
                        anchor = null;
                    }
                    return;
                }
            }
        }
    }

    public final void subscribeUrlEvents() {
        // Listens on the bus instance named "main", not the default one, and handles only events
        // whose first value is "mine".
        subscriptions.add(EventBus2.getInstance("main").subscribe3(NavigationEvent.class, new DefaultErrorSubscriber<NavigationEvent>() {
            @Override
            public void onNext(NavigationEvent event) {
                super.onNext(event);
                if (event == null
                        || TextUtils.isEmpty(event.second)
                        || !"mine".equals(event.first)) {
                    return;
                }

                Uri targetUri = Uri.parse(event.second);
                if (targetUri == null) {
                    return;
                }

                // the URL fragment names the item to scroll to
                anchor = targetUri.getFragment();
                scrollToAnchor();
            }
        }));
    }

    /**
     * A null model is ignored. Without a view only the model is stored, and items and the label
     * subscription stay as they were.
     */
    public final void applyProfile(final ProfileModel profile) {
        if (profile == null) {
            return;
        }
        this.profile = profile;
        if (view != null) {
            view.dataChanged();
            view.stopLoading();

            items = new LinkedList<>();
            List<AbstractFlexibleItem> pItems = buildItems(profile.floors);

            // This subscription replaces the one made by the previous applyProfile call, so only
            // the latest profile answers label events.
            if (labelSubscription != null) {
                subscriptions.remove(labelSubscription);
            }
            labelSubscription = EventBus2.getDefault().subscribe3(IndexedLabel.class, new DefaultErrorSubscriber<IndexedLabel>() {
                @Override
                public void onNext(final IndexedLabel indexLabel) {
                    // Uses the profile captured by this call, not the field, so events compare
                    // hashes against the model that built the current items.
                    if (profile.floors == null) {
                        return;
                    }
                    // find the group whose header or menu matches the event's hash
                    for (MenuGroup group : profile.floors) {
                        // A null group ends the search, so groups after it are never matched.
                        if (group == null) {
                            return;
                        }
                        if (group.header != null &&  indexLabel.index == group.header.hashCode()) {
                            view.loadMoreMenu(group, indexLabel.label);
                            return;
                        }
                        if (group.content == null || group.content.isEmpty()) {
                            continue;
                        }
                        for (int i = 0; i < group.content.size(); i++) {
                            Menu menu = group.content.get(i);
                            if (menu == null) {
                                continue;
                            }
                            if (indexLabel.index == menu.hashCode()) {
                                view.loadMoreMenu(group, indexLabel.label);
                                return;
                            }
                        }
                    }
                }
            });
            subscriptions.add(labelSubscription);

            items.addAll(pItems);
            // The view gets a copy, so later changes to items do not alter the list it shows.
            view.showMenus(new ArrayList<>(items));
            view.updateNavigationBar(profile.navigationBar);
            scrollToAnchor();
        }
    }

    /**
     * Every group adds one divider after its items, so two groups where one is skipped still yield
     * two dividers.
     */
    public final List<AbstractFlexibleItem> buildItems(List<MenuGroup> menuGroups) {
        List<AbstractFlexibleItem> items = new ArrayList<>();
        if (menuGroups == null) {
            return items;
        }
        for (MenuGroup group : menuGroups) {

            if (isBannerGroup(group)) {
                items.add(new NewBarSectionItem(group));
                // The banner view is reported once for each banner group built.
                TrackUtils.reportWithMap("Page_LST_mypage", "Page_LST_mypage_banner", (Map) null);
            } else if (isHeaderGroup(group) || isDynamicGroup(group)) {
                addDynamicItem(items, group);
            } else {
                new MenuItemBuilder(items).appendGroup(group);
            }
            items.add(new GroupDividerItem());
        }
        return items;
    }

    public final boolean isBannerGroup(MenuGroup group) {
        // Matching lowercases the type first, so "Banner" counts; a null or empty type is never a
        // banner and falls through to the menu builder.
        if (!TextUtils.isEmpty(group.type)) {
            return TextUtils.equals("banner", group.type.toLowerCase());
        }
        return false;
    }

    public final boolean isHeaderGroup(MenuGroup group) {
        if (!TextUtils.isEmpty(group.type)) {
            return TextUtils.equals("header", group.type.toLowerCase());
        }
        return false;
    }

    public final boolean isDynamicGroup(MenuGroup group) {
        if (!TextUtils.isEmpty(group.type)) {
            return TextUtils.equals("dynamic", group.type.toLowerCase());
        }
        return false;
    }

    /**
     * A header or dynamic group becomes one template-driven item, and only when the template has a
     * name, url and version and the group has data and a view exists; otherwise nothing is added.
     */
    public final void addDynamicItem(List<AbstractFlexibleItem> items, MenuGroup group) {
        if (group == null || group.template == null) {
            return;
        }
        String templateName = group.template.name;
        String templateUrl = group.template.url;
        String templateVersion = group.template.version;

        if (TextUtils.isEmpty(templateName)
                || TextUtils.isEmpty(templateUrl)
                || TextUtils.isEmpty(templateVersion)) {
            return;
        }

        ComponentModel component = new ComponentModel();
        component.name = "dinamicComponent";
        component.config = new HashMap<>();
        JSONObject templateInfo = new JSONObject();
        templateInfo.put("name", templateName);
        templateInfo.put("url", templateUrl);
        templateInfo.put("version", templateVersion);
        component.config.put("template", templateInfo);

        if (group.data == null || view == null) {
            return;
        }
        // Writes the view's notch height into the group data as a string before the item is built
        // from that data.
        group.data.notchExtraHeight = String.valueOf(view.getNotchExtraHeight());

        items.add(new DinamicProfileItem(group.data, component, group.anchor));
    }

    /**
     * With force false, the call does nothing while loading or once a profile is held, unless
     * forceReload is set. The view shows loading either way, but a request is posted only after
     * needsRequest has been set.
     */
    public void loadProfile(boolean force) {
        if (!force) {
            if (loading || (profile != null && !forceReload)) {
                return;
            }
        }
        loading = true;
        if (view != null) {
            view.loading();
        }

        if (needsRequest) {
            Logger2.info("ProfilePage", "sendRequestProfileEvent");
            EventBus2.getDefault().post(ProfileRespository.RequestProfileEvent.class, new ProfileRespository.RequestProfileEvent());
        }
    }

    public void setView(ProfileView view) {
        this.view = view;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Unsubscribing the composite also ends every later subscription added to it, so the presenter
     * is not reused after this.
     */
    public void destroy() {
        this.view = null;
        this.loading = false;
        this.profile = null;
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * Expects view to be set, since view.reset is called directly. The empty model is applied
     * before profile is cleared, so the view is left showing an empty list while profile ends up
     * null.
     */
    public final void reset() {
        view.reset();
        applyProfile(new ProfileModel());
        requesting = false;
        profile = null;
        forceReload = false;
        needsRequest = false;
        loading = false;
    }
}
