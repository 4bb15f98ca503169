/*
 * Wires the app's push messages into notifications, sound and speech at launch. start initializes
 * both message centers, then installs a notification handler on MsgCenter. The handler filters the
 * message text, builds a NotificationInfo with title, icons and tap and dismiss intents,
 * optionally waits for a big picture, hands the result back through the callback, and then decides
 * on sound. An unread listener stores mUnreadCount, which the fallback notification text reads,
 * and posts it to the badge bus. MsgCenter registration happens for a valid session at launch, on
 * IntValue events of 3, and on unknown login outcomes.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.lst.business.appbardge.AppBadgeService;
import com.alibaba.lst.business.permission.PermissionManager;
import com.alibaba.wireless.lst.msgcenter.MsgCenter;
import com.alibaba.wireless.lst.msgcenter.repository.model.UserMessage;
import com.alibaba.wireless.lstretailer.R;
import com.alibaba.wireless.wangwang.voice.SoundPlayerService;
import com.taobao.login4android.Login;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import app.account.UserManager;
import app.message.manager.MessageCenter;
import app.account.UserPrefs;
import app.event2.EventBus2;
import initengine.task.AppStartable;
import app.jsbridge.onlineswitch.OnlineSwitch;
import app.jsbridge.onlineswitch.Provider;
import app.jsbridge.onlineswitch.Trigger;
import app.login.listener.LoginListener;
import app.rx.DefaultErrorSubscriber;
import app.trace.service.ServiceStarter;
import app.service3.ServiceManager;
import app.status.IntValue;
import app.tracking2.PageTracker;
import app.tts.TtsPlayer;
import app.util3.AppContext;

import java.util.Calendar;
import java.util.Map;

public class MessageCenterJob implements AppStartable {
    /**
     * Preference key holding the time in milliseconds of the last spoken message; playSound uses
     * it to keep text-to-speech at least three seconds apart.
     */
    public static final String KEY_LAST_SOUND_PLAY = "KEY_LAST_SOUND_PLAY";

    /**
     * Notification id given to every NotificationInfo built here; it is static and not final, so
     * any code can change it for later notifications.
     */
    public static String NOTIFICATION_ID = "lst_notification_id";

    /**
     * Large notification icon decoded once from the app icon resource, then reused by every
     * instance through getLargeIcon.
     */
    public static Bitmap sLargeIcon;

    /**
     * Last total unread count reported by the unread listener; it starts at 0, and
     * getMessageContent puts it into the fallback text of a message with no content.
     */
    public int mUnreadCount;

    @Override
    public void start(final Application application) {
        PermissionManager.getInstance().init(application);

        // The same application and channel go to MsgCenter here and to MessageCenter below;
        // MsgCenter is the one that later gets the handlers and the register calls.
        MsgCenter.getInstance().init(application, AppContext.getChannel());
        // The message tab's groups and messages (its presenters read them from MessageCenter).
        MessageCenter.getInstance().init(application, AppContext.getChannel(), null);

        // Runs for each incoming message. The early returns end without calling the callback;
        // every path past them calls callback.onReady once, from one of three places below.
        MsgCenter.getInstance().setNotificationHandler(new MsgCenter.NotificationHandler() {
            @Override
            public void onMessage(Context context, final UserMessage message, boolean silent, final MsgCenter.NotificationHandler.Callback callback) {
                // A missing message or callback ends handling with nothing built.
                if (message == null || callback == null) {
                    return;
                }

                // 通知开关总控和静默消息不受限制
                if (!checkNotificationSettings() && !silent) {
                    // Example: with anti-disturb on at 23:15, checkNotificationSettings is false,
                    // so a non-silent message stops here while a silent one goes on.
                    return;
                }

                // Filtering runs only on non-empty content, so the replaceAll calls never see
                // null.
                if (!TextUtils.isEmpty(message.content)) {
                    // 按机型开关将内容中的感叹号替换为波浪号
                    Trigger trigger = OnlineSwitch.getTrigger("notification_content_filter");
                    // The provider key joins the device brand and display build strings with an
                    // underscore; the text is replaced only if the trigger runs this provider when
                    // execute is called.
                    trigger.addProvider(Build.BRAND + "_" + Build.DISPLAY, new Provider() {
                        @Override
                        public Object handle() {
                            // Both the ASCII and the full-width exclamation mark become a tilde,
                            // so "Sale!!" becomes "Sale~~". The message object itself is changed,
                            // so getMessageContent below picks up the result.
                            message.content = message.content.replaceAll("!", "~");
                            message.content = message.content.replaceAll("\uFF01", "~");
                            return null;
                        }
                    });
                    trigger.execute();
                }

                // Filled field by field, then passed to callback.onReady either with or without a
                // big picture.
                final MsgCenter.NotificationHandler.NotificationInfo builder = new MsgCenter.NotificationHandler.NotificationInfo();
                builder.notificationId = NOTIFICATION_ID;
                builder.title = getMessageTitle(message);
                builder.content = getMessageContent(message);
                builder.smallIcon = R.mipmap.logo_notify;
                builder.largeIcon = getLargeIcon(context);
                builder.contentIntent = getContentIntent(context, message);
                builder.deleteIntent = getDeleteIntent(context, message);
                String bigPictureUrl = getBigPictureUrl(message);
                if (!TextUtils.isEmpty(bigPictureUrl)) {
                    // The notification is handed over from the load listeners: with the decoded
                    // bitmap on success, and without it on failure, so a broken image URL still
                    // yields a notification.
                    Phenix.instance().load(bigPictureUrl)
                            .limitSize(null, 1000, 500)
                            .succListener(new IPhenixListener<SuccPhenixEvent>() {
                                @Override
                                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                                    builder.bigPicture = succPhenixEvent.getDrawable().getBitmap();
                                    callback.onReady(builder);
                                    return false;
                                }
                            }).failListener(new IPhenixListener<FailPhenixEvent>() {
                        @Override
                        public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                            callback.onReady(builder);
                            return false;
                        }
                    }).fetch();
                } else {
                    callback.onReady(builder);
                }

                // Sound is decided right after the image load is started, without waiting for
                // onReady. Silent messages and groups whose sound switch is off never play.
                if (!silent && isPlayingSoundEnabled(message.groupId)) {
                    playSound(context, message);
                }
            }
        });

        // The count is stored before posting, so a notification built afterwards shows the new
        // number in its fallback text.
        MsgCenter.getInstance().setUnreadListener(new MsgCenter.UnreadListener() {
            @Override
            public void onUnreadChanged(int unreadCount, int unreadConversations, boolean silent) {
                mUnreadCount = unreadCount;
                // Subscribers to the "msg_badge" bus receive the total unread count; the unread
                // conversation count and the silent flag are not used here.
                EventBus2.getInstance("msg_badge").post2(Integer.class, mUnreadCount);

                AppBadgeService.startAppBargeServiceFromNotificationType(1);
            }
        });

       final Application currentApp = application;

        EventBus2.getDefault().subscribe3(IntValue.class, new DefaultErrorSubscriber<IntValue>() {
            @Override
            public void onNext(IntValue intValue) {
                super.onNext(intValue);
                // Only a value of 3 (a sign-in) unregisters the app from the message center, which
                // forgets the last user's counts, and registers it for the user who signed in; other
                // values are ignored.
                if (intValue.value == 3) {
                    MsgCenter.getInstance().unregister(currentApp);
                    MsgCenter.getInstance().register(currentApp);
                }
            }
        });

        // Text-to-speech setup is posted to the main thread's queue, so it runs after the current
        // main-thread work rather than inside start. Any throwable is reported as a "tts_init"
        // custom hit instead of being passed up.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    TtsPlayer.getInstance(AppContext.getApplication()).init(AppContext.getApplication());
                } catch (Throwable cause) {
                    @SuppressWarnings("ConstantConditions")
                    PageTracker.HitBuilder builder = PageTracker.newCustomHit("message");
                    builder.setControlName("tts_init");
                    builder.putProperty("error_message", cause.getMessage());
                    builder.putProperty("stacktrace", Log.getStackTraceString(cause));
                    builder.send2();
                }
            }
        });


        // Without a UserManager, start ends here, with no launch-time register and no login
        // callback.
        UserManager userManager = ServiceManager.getOrCreate(UserManager.class);
        if (userManager == null) return;
        // A user signed in at launch takes pushes at once (a sign-in later registers on 3).
        if (Login.checkSessionValid()) {
            MsgCenter.getInstance().register(application);
        }

        // The listener stays registered because isOneShot returns false. Only onUnknown acts, by
        // registering again; success, failure and cancel do nothing here.
        userManager.addLoginCallback(new LoginListener() {
            @Override
            public void success() {

            }

            @Override
            public void onFail() {

            }

            @Override
            public void cancel() {

            }

            @Override
            public void onUnknown() {
                MsgCenter.getInstance().register(application);
            }

            @Override
            public boolean isOneShot() {
                return false;
            }
        });

    }

    /**
     * Decodes only on the first call; later calls return the cached bitmap, even when given
     * another context.
     */
    private Bitmap getLargeIcon(Context context){
        if (sLargeIcon == null){
            sLargeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon);
        }
        return sLargeIcon;
    }

    /**
     * Messages without a title get a fixed app-wide title.
     */
    private String getMessageTitle(UserMessage message){
        return !TextUtils.isEmpty(message.title) ? message.title : "星海商行";
    }

    /**
     * Empty content falls back to a text built from mUnreadCount; for example, a count of 5 puts 5
     * into that text.
     */
    private String getMessageContent(UserMessage msg){
        if (!TextUtils.isEmpty(msg.content)) {
            return msg.content;
        }
        return "您有" + mUnreadCount + "条未读消息";
    }

    /**
     * Targets the home action inside this app and carries only the non-empty message fields as
     * string extras, with "isAgoo" always true. Because of FLAG_UPDATE_CURRENT, a repeated request
     * code replaces the extras of the earlier pending intent. A null messageId hashes as "null",
     * so all such messages share one code.
     */
    private PendingIntent getContentIntent(Context context, UserMessage message){

        Intent intent = new Intent("android.alibaba.action.home");
        intent.setPackage(AppContext.getPackageName());
        // Starting an activity from a non-Activity context, such as a service, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // This second setPackage replaces the package set above with the context's own package.
        intent.setPackage(context.getPackageName());
        String targetLink = message.detailUrl;
        intent.putExtra("isAgoo", true);
        if (!TextUtils.isEmpty(targetLink)){
            intent.putExtra("detailLink", targetLink);
        }
        if (!TextUtils.isEmpty(message.groupId)){
            intent.putExtra("groupId", message.groupId);
        }
        if (!TextUtils.isEmpty(message.groupName)){
            intent.putExtra("groupName", message.groupName);
        }
        if (!TextUtils.isEmpty(message.messageId)){
            intent.putExtra("messageId", String.valueOf(message.messageId));
        }
        if (!TextUtils.isEmpty(message.tag)){
            intent.putExtra("tag", String.valueOf(message.tag));
        }
        if (!TextUtils.isEmpty(message.agooMessageId)){
            intent.putExtra("agoo_message_id", String.valueOf(message.agooMessageId));
        }
        if (!TextUtils.isEmpty(message.agooExtData)) {
            intent.putExtra("agoo_ext_data", String.valueOf(message.agooExtData));
        }
        // One request code per message, so each notification keeps its own message's extras.
        return PendingIntent.getActivity(context, String.valueOf(message.messageId).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Broadcasts the delete action to this package with the message id, tag, agoo id and ext data,
     * so the receiver learns which notification was dismissed.
     */
    private PendingIntent getDeleteIntent(Context context, UserMessage message){

        String packageName = AppContext.getPackageName();

        Intent intent = new Intent("com.alibaba.wireless.wangwang.notify.NotificationBroadcastReceiver_delete");
        intent.putExtra("messageId",message.messageId)
                .putExtra("tag",message.tag)
                .putExtra("agoo_message_id", message.agooMessageId)
                .putExtra("agoo_ext_data",message.agooExtData)
                .setPackage(packageName);

        // One request code per message here too, so dismissing a notification reports its own message.
        return PendingIntent.getBroadcast(context, String.valueOf(message.messageId).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns a URL only when extra's "attachment_type" equals "IMAGE" and "attachment_url" is
     * non-empty; otherwise it returns null.
     */
    private String getBigPictureUrl(UserMessage message){
        String url = null;
        if (message != null && message.extra != null
                && TextUtils.equals( (CharSequence) message.extra.get("attachment_type"), "IMAGE")) {
            url = (String) message.extra.get("attachment_url");
            if (!TextUtils.isEmpty(url)) {
                // Only the first comma-separated entry is used; for example, "a.jpg,b.jpg" gives
                // "a.jpg".
                url = url.split(",")[0];
            } else {
                url = null;
            }
        }
        return url;
    }

    /**
     * Exact, case-sensitive match on a single group id; null gives false.
     */
    public static boolean isMoneyMessage(String groupId) {
        return "lsthbfl".equals(groupId);
    }

    /**
     * Matches any of four group ids exactly; these groups share the activity voice switch in
     * isPlayingSoundEnabled.
     */
    public static boolean isMarketingMessage(String groupId) {
        return "lstcxxx".equals(groupId)
                || "hdzzd".equals(groupId)
                || "wnthh".equals(groupId)
                || "mdsyj".equals(groupId);
    }

    /**
     * Money and marketing groups follow their own switches, each true when unset. Every other
     * group, including a null id, always plays.
     */
    public static boolean isPlayingSoundEnabled(String groupId) {
        if (isMoneyMessage(groupId)) {
            return MsgCenter.Config.getBoolean("key_hongbao_message_voice", true);
        } else if (isMarketingMessage(groupId)) {
            return MsgCenter.Config.getBoolean("key_activity_message_voice", true);
        }
        return true;
    }

    /**
     * True when notifications are enabled (default true) and either anti-disturb is off (default
     * false) or the current time lies outside the quiet window.
     */
    public static boolean checkNotificationSettings() {
        boolean notificationEnabled = MsgCenter.Config.getBoolean("key_new_message_notification", true);
        if (!notificationEnabled) {
            return false;
        }

        boolean avoidDisturbance = MsgCenter.Config.getBoolean("key_anti_disturb", false);
        //noinspection RedundantIfStatement
        if (avoidDisturbance && !checkTimeForAvoidDisturbance()) {
            return false;
        }
        return true;
    }

    /**
     * True when the current local time is outside the quiet window, which includes both 23:00 and
     * 07:30. Example: 06:59 and 07:30 give false, while 07:31 and 22:59 give true.
     */
    public static boolean checkTimeForAvoidDisturbance() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // 23:00 - 07:30
        return !(hour >= 23 || hour < 7 || hour == 7 && minute <= 30);
    }

    /**
     * Picks one output. A non-empty "sound" extra starts SoundPlayerService with that key, with no
     * rate limit. Otherwise, a non-empty "tts_text" is spoken, but only if more than three seconds
     * have passed since the stored last play.
     */
    private void playSound(Context context, UserMessage message) {
        if (message != null && message.extra != null) {
            String sound = (String) message.extra.get("sound");
            if (!TextUtils.isEmpty(sound)) {
                Intent intent = new Intent(context, SoundPlayerService.class);
                intent.putExtra("resKey", sound);
                try {
                    // A failure to start the service is swallowed, and the play is still traced.
                    ServiceStarter.startService(context, intent);
                } catch (Exception e) {

                }

                traceMessagePlaySound(message);
            } else {
                Object ttsTextObj = message.extra.get("tts_text");
                if (!TextUtils.isEmpty((CharSequence) ttsTextObj)) {
                    // Example: a last play at 10,000 ms and a current time of 12,500 ms give
                    // 2,500, which is not over 3,000, so nothing is spoken. A missing key reads as
                    // 0, so the first message passes.
                    long lastTime = UserPrefs.getLong2(KEY_LAST_SOUND_PLAY, 0);
                    if (System.currentTimeMillis() - lastTime > 3 * 1000) {
                        try {
                            TtsPlayer.getInstance(context).speak((String) ttsTextObj);
                        } catch (Throwable cause) {
                            @SuppressWarnings("ConstantConditions")
                            PageTracker.HitBuilder builder = PageTracker.newCustomHit("message");
                            builder.setControlName("ttsplay_exception");
                            builder.putProperty("error_message", cause.getMessage());
                            builder.putProperty("stacktrace", Log.getStackTraceString(cause));
                            builder.send2();
                        }

                        // The time is saved even when speak threw, so a failing engine is tried at
                        // most once per three seconds.
                        UserPrefs.saveLong(KEY_LAST_SOUND_PLAY, System.currentTimeMillis());
                        traceMessagePlaySound(message);
                    }
                }
            }
        }
    }

    /**
     * Sends a "playsound" custom hit with the message id, group id and modified time; a null
     * message sends nothing.
     */
    public void traceMessagePlaySound(UserMessage message) {
        if (message != null) {
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("message");
            builder.setControlName("playsound");
            builder.putProperty("message_id", message.messageId);
            builder.putProperty("group_id", message.groupId);
            builder.putProperty("time_modified", String.valueOf(message.timeModified));
            builder.send2();
        }
    }

}
