/*
 * Combines a menu red-dot summary and a message count into one badge for the my tab, then posts it
 * on the tab's event bus and to the app icon badge. A lazily created singleton listens on the menu
 * bus, the msg_badge bus and the default bus. Each update stores its part and calls notifyBadge,
 * which always sends the sum of both counts. The nested MenuRedDotTask requests the profile, walks
 * its menus to build the menu summary and posts that on the menu bus, which feeds back into the
 * singleton.
 */
package app.profile.home;

import android.text.TextUtils;

import com.alibaba.lst.business.appbardge.AppBadgeService;
import com.alibaba.wireless.lst.page.profile.ProfileRespository;
import com.alibaba.wireless.lst.page.profile.data.Menu;
import com.alibaba.wireless.lst.page.profile.data.MenuGroup;
import com.alibaba.wireless.lst.page.profile.data.ProfileModel;
import com.alibaba.wireless.lst.page.profile.data.RedDotEvent;

import app.account.UserManager;
import app.event2.EventBus2;
import app.rx.DefaultErrorSubscriber;
import app.service3.ServiceManager;
import app.status.IntValue;
import app.tracking2.PageTracker;
import rx.subscriptions.CompositeSubscription;

/**
 * Page_LST_my_tab page
 * Data type: RedDotEvent
 * Used to give red dot data and counter of my tab.
 */
public class MyTabBadge {
    /**
     * Last count received on the msg_badge bus; notifyBadge adds it to the menu number.
     */
    private int msgCount;
    /**
     * Latest menu summary; it starts as a default RedDotEvent and is replaced whole on each menu
     * bus event or reset.
     */
    private RedDotEvent redDotEvent = new RedDotEvent();

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
     * built instance.
     */
    private volatile static MyTabBadge instance;

    public EventBus2 menuBus(){
        return EventBus2.getInstance("Page_LST_My_Menu");
    }
    public EventBus2 msgBadgeBus(){
        return EventBus2.getInstance("msg_badge");
    }
    EventBus2 myTabBus(){
        return EventBus2.getInstance("Page_LST_my_tab");
    }

    private CompositeSubscription subscriptions;
    private MenuRedDotTask menuTask = new MenuRedDotTask();

    private void resetState(){
        msgCount = 0;
        redDotEvent = new RedDotEvent();
    }
    private void notifyBadge(){
        // Example: msgCount 3 and a menu summary of (true, 2) post RedDotEvent(true, 5) on the tab
        // bus and set the app badge to 5. The dot flag comes only from the menu summary.
        myTabBus().post(RedDotEvent.class, new RedDotEvent(redDotEvent.mHasRedDot, msgCount + redDotEvent.mNum));
        AppBadgeService.startAppBargeServiceFromDefaultType(msgCount + redDotEvent.mNum);
    }
    public static MyTabBadge getInstance(){
        if(instance == null){
            synchronized (MyTabBadge.class){
                if(instance == null){
                    instance = new MyTabBadge();
                }
            }
        }
        return instance;
    }
    public void subscribe(){
        // Each call creates a new holder and adds three listeners plus the menu task's listeners;
        // the previous holder is not unsubscribed here, so calling it twice registers everything
        // twice.
        subscriptions = new CompositeSubscription();
        subscriptions.add(menuBus().subscribe3(RedDotEvent.class, new DefaultErrorSubscriber<RedDotEvent>() {
            @Override
            public void onNext(RedDotEvent redDotEvent) {
                MyTabBadge.this.redDotEvent = redDotEvent;
                notifyBadge();
            }
        }));
        subscriptions.add(msgBadgeBus().subscribe3(Integer.class, new DefaultErrorSubscriber<Integer>() {
            @Override
            public void onNext(Integer i) {
                msgCount = i.intValue();
                notifyBadge();
            }
        }));
        subscriptions.add(EventBus2.getDefault().subscribe3(IntValue.class, new DefaultErrorSubscriber<IntValue>() {
            @Override
            public void onNext(IntValue intValue) {
                // A value of 4 on the default bus clears both parts and posts the badge computed
                // from the reset state.
                if(intValue.value == 4){
                    resetState();
                    notifyBadge();
                }
            }
        }));

        // Starts the menu task, which may request the profile right away; its summary comes back
        // through the menu bus listener above.
        menuTask.subscribe();
    }

    /**
     * 统计菜单的红点数据并发送到菜单的EventBus
     */
    public static class MenuRedDotTask{
        /**
         * Last profile passed to computeRedDots, kept so a MenuStatusEvent can patch one menu and
         * recount without a new request.
         */
        private ProfileModel profile;

        private CompositeSubscription subscriptions = new CompositeSubscription();

        public void subscribe(){
            subscriptions.add(EventBus2.getDefault().subscribe3(IntValue.class, new DefaultErrorSubscriber<IntValue>() {
                @Override
                public void onNext(IntValue intValue) {
                    super.onNext(intValue);
                    // A value of 3 on the default bus triggers a fresh profile request.
                    if(intValue.value == 3){
                        requestProfileNow();
                    }
                }
            }));
            subscriptions.add(EventBus2.getDefault().subscribe3(ProfileResult.class, new DefaultErrorSubscriber<ProfileResult>() {
                @Override
                public void onError(Throwable throwable) {
                    // On a bus error the recount runs on a newly constructed ProfileModel, so a
                    // summary is still posted and that model replaces the stored profile.
                    computeRedDots(new ProfileModel());
                }

                @Override
                public void onNext(ProfileResult profileResult) {
                    super.onNext(profileResult);
                    // A result without a profile is ignored, which keeps the previous summary.
                    if(profileResult != null && profileResult.profile != null){
                        computeRedDots(profileResult.profile);
                    }
                }
            }));
            subscriptions.add(EventBus2.getDefault().subscribe3(MenuStatusEvent.class, new DefaultErrorSubscriber<MenuStatusEvent>() {
                @Override
                public void onNext(MenuStatusEvent menuStatusEvent) {
                    super.onNext(menuStatusEvent);
                    // Status updates are dropped until a profile has been computed at least once.
                    if(profile != null && menuStatusEvent != null && profile.floors != null){
                        for (MenuGroup floor : profile.floors) {
                            if(floor.content == null){
                                continue;
                            }
                            for (Menu menu : floor.content) {
                                if (menu == null) {
                                    continue;
                                }
                                // Only the first menu whose type matches is changed, and the
                                // status is stored as a string so computeRedDots can parse it
                                // back. The search stops at that menu even when it has no
                                // remindFlag, and in that case nothing is recounted.
                                if(TextUtils.equals(menu.type, menuStatusEvent.menuType)){
                                    if(menu.remindFlag != null) {
                                        menu.remindFlag.bizStatus = String.valueOf(menuStatusEvent.status);
                                        computeRedDots(profile);
                                    }
                                    return;
                                }
                            }
                        }
                    }

                }
            }));

            // 获取profile的初始化状态
            UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
            // Any exception from the login check is reported as a tracking hit named
            // MyBadgeRedDotTask with its message, and the listeners added above stay registered.
            if (userManager != null) {
                try {
                    if (userManager.isLogin()) {
                        requestProfileNow();
                    }
                } catch (Exception e){
                    PageTracker.HitBuilder excep = PageTracker.newCustomHit("MyBadgeRedDotTask");
                    excep.setControlName("excep");
                    excep.putProperty("excep", e.getLocalizedMessage());
                    excep.send2();
                }
            }
        }

        private void requestProfileNow(){
            UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
            // Sends the request only for a logged-in user; it goes out on the default bus and is
            // not awaited here.
            if (userManager != null && userManager.isLogin()) {
                EventBus2.getDefault().post(ProfileRespository.RequestProfileEvent.class, new ProfileRespository.RequestProfileEvent());
            }
        }

        /**
         * 计算我的tab和menu的红点数据
         */
        private void computeRedDots(ProfileModel profile){
            if(profile == null){
                return;
            }
            // Stored before counting so later MenuStatusEvent updates patch this same model.
            this.profile = profile;
            boolean mine_hasRedDot = false;
            int mine_num = 0;
            if (profile.floors != null) {

                for (MenuGroup floor : profile.floors){
                    if (floor.content == null) {
                        continue;
                    }
                    for (Menu menu : floor.content) {
                        if (menu == null) {
                            continue;
                        }
                        if (menu.remindFlag != null) {
                            int num = 0;
                            try {
                                // A bizStatus that is null or not a number counts as 0.
                                num = Integer.parseInt(menu.remindFlag.bizStatus);
                            } catch (NumberFormatException e) {
                            }
                            // DIGIT menus add their number, RED_DOT menus set the dot when the
                            // number is positive, TEXT menus do so only when extraData is present,
                            // and other styles are ignored.
                            if (TextUtils.equals(menu.remindFlag.showStyle, "DIGIT")) {
                                mine_num += num;
                            } else if (TextUtils.equals(menu.remindFlag.showStyle, "RED_DOT")) {
                                mine_hasRedDot |= num > 0;
                            } else if (TextUtils.equals(menu.remindFlag.showStyle, "TEXT")) {
                                if(menu.remindFlag.extraData != null){
                                    mine_hasRedDot |= num > 0;
                                }
                            }
                        }
                        //"more"之后的菜单不参与统计
                        if ("more".equals(menu.type)) {
                            // The more menu itself is counted before the break, and only the rest
                            // of its floor is skipped; later floors are still counted. Example: a
                            // floor of DIGIT 2, RED_DOT 1, more, DIGIT 5 yields (true, 2).
                            break;
                        }
                    }
                }
            }
            // Posted through the singleton's menu bus, where MyTabBadge's listener merges it with
            // the message count.
            getInstance().menuBus().post(RedDotEvent.class, new RedDotEvent(mine_hasRedDot, mine_num));
        }
    }
}
