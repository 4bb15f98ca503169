/*
 * Builds an ongoing notification with a custom layout holding one clickable item per config entry.
 * It loads each item's icon asynchronously and posts the notification only after every icon has
 * loaded. The constructor builds the notification and fills pendingObservables with one icon-load
 * Observable per item. updateNotification zips those Observables and notifies under id 399 once
 * all of them emit. The loaded bitmaps are written into item RemoteViews that are already nested
 * in the notification's content view, so the posted notification shows them. dismiss cancels id
 * 399 and unsubscribes any loads still running.
 */
package resident.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.alibaba.wireless.wangwang.R;
import com.alibaba.wireless.wangwang.notificationwidget.NotificationClickReceiver;
import com.alibaba.wireless.wangwang.notificationwidget.ResidentNotificationConfig;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import d.c.f.config.RetryPolicy;
import app.service3.ServiceManager;
import app.util3.AppContext;
import app.util3.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.FuncN;
import rx.subscriptions.CompositeSubscription;

public class ResidentNotification {
    public NotificationManager notificationManager;
    public CompositeSubscription subscriptions;
    /**
     * Holds one icon-load Observable per config item, in item order; each buildNotification call
     * rebuilds it.
     */
    public List<Observable<?>> pendingObservables;
    public Notification notification;

    public ResidentNotification(ArrayList<ResidentNotificationConfig.Config> configArrayList) {
        // notificationManager must be set before buildNotification runs, because createChannel
        // uses it on API 26 and above.
        notificationManager = (NotificationManager) AppContext.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        subscriptions = new CompositeSubscription();
        pendingObservables = new ArrayList<>();
        notification = buildNotification(AppContext.getApplication(), configArrayList);
    }

    public void updateNotification(){
        // zip emits only after every source has emitted. A load that fails never emits, so in that
        // case the notification is not posted.
        subscriptions.add(Observable.zip(pendingObservables, new FuncN<Object>() {
            @Override
            public Object call(Object... args) {
                // The combined value is ignored; only the fact that all icons have arrived
                // matters.
                return null;
            }
        }).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Cancelling before notifying replaces any notification already shown under the
                // same fixed id 399.
                notificationManager.cancel(399);
                notificationManager.notify(399, notification);
            }
        }));
    }

    public void dismiss(){
        notificationManager.cancel(399);
        unsubscribeAll();
    }

    public final Notification buildNotification(Context context, ArrayList<ResidentNotificationConfig.Config> configArrayList) {
        RetryPolicy retryPolicy = ServiceManager.getOrCreate(RetryPolicy.class);
        // The small-icon and content-icon resource ids are taken from the two RetryPolicy getters.
        int smallIconId = retryPolicy.getTimeoutMillis();
        int contentIconId = retryPolicy.getMaxRetries();
        // Clearing first keeps a rebuild from adding icon loads for items that are no longer in
        // the layout.
        pendingObservables.clear();
        RemoteViews residentWidgetRemoteView = new RemoteViews(context.getPackageName(), R.layout.message_layout_notification_widgets);
        residentWidgetRemoteView.setImageViewBitmap(R.id.notification_widget_icon, BitmapFactory.decodeResource(context.getResources(), contentIconId));
        if ("VIVO".equalsIgnoreCase(Build.BRAND)&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // vivo 机型左侧额外留出 10dp 边距
            float scale = context.getResources().getDisplayMetrics().density;
            // Converts 10dp to pixels with rounding, for example density 3.0 gives 30.5, which
            // truncates to 30, and density 1.5 gives 15.5, which truncates to 15.
            int paddingLeft = (int) (10.0F * scale + 0.5);
            residentWidgetRemoteView.setViewPadding(R.id.ll_notification_widget, paddingLeft, 0, 0, 0);
        }
        // Clearing the container before adding items prevents duplicated rows.
        residentWidgetRemoteView.removeAllViews(R.id.ll_notification_widgets);
        for (int i = 0; i < configArrayList.size(); i++) {
            RemoteViews residentWidgetItemRemoteView = new RemoteViews(context.getPackageName(), R.layout.message_layout_notification_widgets_item);
            residentWidgetItemRemoteView.setTextViewText(R.id.tv_notification_widgets, configArrayList.get(i).text);
            String imageUrl;
            // On this brand, each item uses the white icon variant and white text.
            if ("meizu".equalsIgnoreCase(Build.BRAND)) {
                imageUrl = configArrayList.get(i).iconWhite;
                residentWidgetItemRemoteView.setTextColor(R.id.tv_notification_widgets, context.getResources().getColor(R.color.white));
            } else {
                imageUrl = configArrayList.get(i).icon;
            }
            // The icon is fetched later, when updateNotification subscribes, and the bitmap lands
            // in this item's view.
            Observable<Void> observable = loadIcon(residentWidgetItemRemoteView, imageUrl);
            pendingObservables.add(observable);

            Intent residentClickIntent = new Intent(context, NotificationClickReceiver.class);
            residentClickIntent.putExtra("page_url", configArrayList.get(i).pageurl);
            residentClickIntent.putExtra("notification_widget_spm", configArrayList.get(i).spm);

            // Using index i as the request code keeps one PendingIntent per item. Intents that
            // differ only in extras would otherwise match, and FLAG_CANCEL_CURRENT would make them
            // replace each other.
            PendingIntent residentWidgetItemClickPendingIntent = PendingIntent.getBroadcast(context, i, residentClickIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            residentWidgetItemRemoteView.setOnClickPendingIntent(R.id.rl_notification_widgets, residentWidgetItemClickPendingIntent);
            residentWidgetRemoteView.addView(R.id.ll_notification_widgets, residentWidgetItemRemoteView);
        }
        String CHANNEL_ID = "channelId_residentNotification";
        // Notification channels exist only from API 26. Below that level the channel id passed to
        // the builder is ignored.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            String channelName = "常驻通知";
            createChannel(CHANNEL_ID,channelName,NotificationManager.IMPORTANCE_HIGH);
        }
        // setOngoing keeps the notification from being swiped away, and DEFAULT_ALL applies the
        // default sound, vibration and lights.
        Notification residentWidget = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setTicker("")
                .setSmallIcon(smallIconId)
                .setContentTitle("")
                .setContent(residentWidgetRemoteView)
                .setDefaults(Notification.DEFAULT_ALL)
                .setOngoing(true)
                .build();
        return residentWidget;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public final void createChannel(String channelId, String channelName,int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName,importance);
        notificationManager.createNotificationChannel(channel);
    }

    public final @NonNull Observable<Void> loadIcon(RemoteViews residentWidget, String icon) {
        // Observable.create defers the work, so a fetch starts on each subscription, not here.
        return Observable.create(new IconSubscription(icon, residentWidget));
    }

    private static class IconSubscription implements Observable.OnSubscribe<Void> {
        private final RemoteViews views;
        private final String iconUrl;
        /**
         * Once this flag is set, later subscriptions complete at once without fetching the icon
         * again.
         */
        private boolean loaded;

        public IconSubscription(String iconUrl, RemoteViews views) {
            this.iconUrl = iconUrl;
            this.views = views;
            this.loaded = false;
        }

        @Override
        public void call(Subscriber<? super Void> subscriber) {
            if (this.loaded) {
                subscriber.onNext(null);
                subscriber.onCompleted();
            } else {
                // The failure listener never signals the subscriber, so after a failed fetch this
                // Observable neither emits nor completes.
                Phenix.instance().load(this.iconUrl).succListener(new IconSuccessListener(this, subscriber)).failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        return false;
                    }
                }).fetch();
            }
        }

        private static class IconSuccessListener implements IPhenixListener<SuccPhenixEvent> {
            private final IconSubscription subscription;
            private final Subscriber subscriber;

            IconSuccessListener(IconSubscription subscription, Subscriber subscriber) {
                this.subscription = subscription;
                this.subscriber = subscriber;
            }

            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                // Intermediate images are skipped, so only the final drawable updates the view and
                // completes the subscriber.
                if (event.getDrawable() != null && !event.isIntermediate()) {
                    BitmapDrawable image = event.getDrawable();
                    this.subscription.views.setImageViewBitmap(R.id.iv_notification_widgets, BitmapUtils.toBitmap(image));
                    // Setting the flag here lets a later zip re-subscribe without reloading the
                    // image.
                    this.subscription.loaded = true;
                    this.subscriber.onNext(null);
                    this.subscriber.onCompleted();
                }

                return true;
            }
        }
    }

    public void unsubscribeAll() {
        if (null != subscriptions) {
            subscriptions.unsubscribe();
        }
    }
}
