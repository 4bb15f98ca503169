/*
 * Shows a guide overlay only once per user for a target item in a list, remembering that in shared
 * preferences. prepareShow reads the stored flag off the main thread; if the guide was never
 * shown, showGuide attaches the view, makes it visible after 100 ms and removes it after 10 s.
 * Tapping the guide scrolls the target into view, and scrolling until the first visible item
 * reaches the target writes the flag. setTargetPosition must supply a real position before either
 * path does anything, and dismiss cancels pending work.
 */
package app.profile.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.profile.R;
import com.alibaba.wireless.user.UserInfo;

import java.util.concurrent.TimeUnit;

import app.account.UserManager;
import app.log.Logger2;
import app.observable.NetObservables;
import app.rx.DefaultErrorSubscriber;
import app.service3.ServiceManager;
import app.util3.AppContext;
import app.util3.ScreenUtil2;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 推荐位的首次引导
 */
public class RecommendGuideItem {
    private final String logTag = "ProfileGuideItem";
    /**
     * Mirrors the stored flag; it is set on a background thread during load and save, and the
     * scroll listener reads it to skip saving once written.
     */
    private boolean guideShown;

    private ViewGroup container;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * Holds the load, save and timer subscriptions so dismiss can cancel them; an unsubscribed
     * RxJava 1 composite also unsubscribes anything added later, so nothing started after dismiss
     * keeps running.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private View guideView;
    /**
     * 引导视图目标item的postion
     */
    private int targetPosition = -1;
    /**
     * 引导视图目标item是否需要滚动
     */
    private boolean needScroll = false;

    public RecommendGuideItem(Context context, ViewGroup container, RecyclerView recyclerView) {
        this.container = container;
        // Inflated with the container as parent so it gets the container's layout params without
        // being attached; showGuide casts those to RelativeLayout params, so the container must be
        // a RelativeLayout.
        guideView = LayoutInflater.from(context).inflate(R.layout.profile_recommand_guide, container, false);
        guideView.setVisibility(View.GONE);
        this.recyclerView = recyclerView;
    }

    public void prepareShow(){
        Logger2.info(logTag,"prepareShow");
        loadStatus();
    }

    /**
     * 载入引导展示状态,即展示过一次就不再显示
     */
    private void loadStatus(){
        subscriptions.add(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
                if(userManager != null){
                    UserInfo userInfo = userManager.getUserInfo();
                    if(userInfo != null && !TextUtils.isEmpty(userInfo.userId)){
                        // Flags are kept in the RecommandStatus file, keyed by user id and
                        // defaulting to false. Without a user manager or user id nothing is
                        // emitted, so the guide stays hidden.
                        SharedPreferences sharedPreferences = AppContext.getApplication().getSharedPreferences("RecommandStatus", Context.MODE_PRIVATE);
                        Boolean status = sharedPreferences.getBoolean(userInfo.userId, false);
                        guideShown = status;
                        subscriber.onNext(status);
                        subscriber.onCompleted();
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultErrorSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean status) {
                        Logger2.info(logTag,"RecommandStatus:" + guideShown);
                        //尚未展示过
                        if(!status){
                            showGuide();
                        }
                    }
                }));
    }

    private void saveStatus(){
        // Writes true for the current user with commit, which blocks until the value is stored,
        // then sets guideShown so later scroll events skip the write.
        subscriptions.add(NetObservables.createWithDefaultTimeout(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
                if(userManager != null){
                    UserInfo userInfo = userManager.getUserInfo();
                    if(userInfo != null && !TextUtils.isEmpty(userInfo.userId)){
                        String userID = userInfo.userId;
                        if(userID != null){
                            SharedPreferences sharedPreferences = AppContext.getApplication().getSharedPreferences("RecommandStatus", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean(userID,true);
                            guideShown = true;
                            editor.commit();
                            subscriber.onCompleted();
                        }
                    }
                }
            }
        }).subscribe(new DefaultErrorSubscriber()));
    }

    /**
     * 添加引导视图并开始显示引导
     */
    private void showGuide(){
        // The list must use a LinearLayoutManager, or this cast fails.
        layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)guideView.getLayoutParams();
        // Pins the guide to the bottom center of the container.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container.addView(guideView,layoutParams);
        //给recyclerview添加滚动监听,滚动到目标位置后保存引导展示状态
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Logger2.info(logTag,"onScrolled");
                int firstVisibleItem = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                //目标item已进入屏幕,保存引导展示状态
                if(!guideShown && targetPosition!=-1 && firstVisibleItem >= targetPosition){
                    saveStatus();
                    Logger2.info(logTag,"WriteRecommandStatus");
                }
                if(needScroll){
                    needScroll = false;
                    int firstCompletelyVisibleItem = targetPosition - layoutManager.findFirstVisibleItemPosition();
                    //如果不在屏幕内就不滑动
                    if(firstCompletelyVisibleItem>=0 && firstCompletelyVisibleItem<RecommendGuideItem.this.recyclerView.getChildCount()){
                        int top = RecommendGuideItem.this.recyclerView.getChildAt(firstCompletelyVisibleItem).getTop();
                        RecommendGuideItem.this.recyclerView.scrollBy(0,top);
                    }
                }
            }
        });
        //延迟100ms显示
        subscriptions.add(Observable.timer(100,TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultErrorSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // Becomes visible 100 ms after being attached; calling dismiss before then
                        // keeps it hidden.
                        Logger2.info(logTag,"GuideVISIBLE");
                        guideView.setVisibility(View.VISIBLE);
                    }
                }));

        // After 10 s the guide is hidden and detached whether or not it was tapped; only the
        // scroll listener writes the flag.
        subscriptions.add(Observable.timer(10000,TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultErrorSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        guideView.setVisibility(View.GONE);
                        container.removeView(guideView);
                    }
                }));

        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no target position set, a tap does nothing and the guide stays visible.
                if(targetPosition != -1 && recyclerView != null){
                    guideView.setVisibility(View.GONE);
                    int offset = ScreenUtil2.dpToPx(65);
                    //获取RecyclerView
                    RecyclerView recyclerView = RecommendGuideItem.this.recyclerView;
                    LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                    // Example: with target 5, item 5 is laid out 65 dp below the top of the list.
                    layoutManager.scrollToPositionWithOffset(targetPosition,offset);
                }
            }
        });
    }

    /**
     * Until this is called the position is -1, and neither saving nor tap scrolling happens.
     */
    public void setTargetPosition(int targetPosition) {
        this.targetPosition = targetPosition;
    }

    public void dismiss(){
        // Cancels loading, saving and both timers, then hides the guide; the scroll listener and
        // the attached view stay in place.
        if(subscriptions != null){
            subscriptions.unsubscribe();
        }
        if(guideView != null){
            guideView.setVisibility(View.GONE);
        }
    }
}
