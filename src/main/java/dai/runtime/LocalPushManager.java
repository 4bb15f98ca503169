/*
 * Keeps local push experiments that arrive as broadcast payloads, keyed by expId, and turns each
 * one into a system notification when it fires. handleLocalPush routes register, unregister and
 * trigger commands. A registration waits in registeredExperiments until an explicit trigger or the
 * app's next return to the foreground, which fires every pending one. Firing removes the entry,
 * loads the optional image, waits the optional delay in seconds, and then posts the notification.
 * Receipt, registration, unregistration and errors are sent as tracking hits, with the payload
 * flattened to strings.
 */
package dai.runtime;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alibaba.wireless.lst.im.R;
import com.alibaba.wireless.lstretailer.launch.job.common.dai.LocalPushReceiver;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import app.log.Logger2;
import app.tracking2.PageTracker;
import app.util3.ActivityTracker;
import app.util3.AppContext;

import java.util.HashMap;
import java.util.Map;

public class LocalPushManager {

    public static LocalPushManager instance;
    // 已注册的本地推送，按expId索引
    public HashMap<String, HashMap> registeredExperiments = new HashMap<>();

    public static LocalPushManager getInstance() {
        if (instance == null) {
            instance = new LocalPushManager();
        }
        return instance;
    }

    /**
     * The foreground subscription starts with the first getInstance call. Every later return to
     * the foreground fires all still-registered pushes, while going to the background does
     * nothing.
     */
    public LocalPushManager() {
        ActivityTracker.getInstance().addListener(new ActivityTracker.ForegroundListener() {
            @Override
            public void onForeground() {
                triggerAll();
            }

            @Override
            public void onBackground() {

            }
        });
    }

    public void handleLocalPush(HashMap<String, Object> response) {
        try {
            // The command comes from type and its payload from extras. Extras that are not a
            // HashMap throw ClassCastException, which the catch below reports.
            String type = String.valueOf(response.get("type"));
            HashMap trigger = (HashMap) response.get("extras");
            // Receipt is reported before the command is read, so unknown types are still logged
            // but otherwise ignored.
            reportReceived(trigger);
            if ("register".equals(type)) {
                register(trigger);
            } else if ("unregister".equals(type)) {
                unregister(trigger);
            } else if ("trigger".equals(type)) {
                trigger(trigger);
            }
        } catch (Exception e) {
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("DAI");
            builder.setControlName("handle_local_push");
            builder.putProperty("exception", Logger2.stackTraceOf(e));
            builder.send2();
        }
    }

    public final void reportReceived(HashMap trigger) {
        PageTracker.HitBuilder builder = PageTracker.newCustomHit("LocalPushService");
        builder.setControlName("receiveDAI");
        builder.putAllProperties(toStringMap(trigger));
        builder.send2();
    }

    public void register(HashMap trigger) {
        // A missing expId drops the request. A present one is stringified, and registering the
        // same expId again overwrites the stored payload.
        if (trigger == null || trigger.get("expId") == null) {
            return;
        }
        String expId = String.valueOf(trigger.get("expId"));
        if (!TextUtils.isEmpty(expId)) {
            // The notification is later built from this stored payload, not from the payload of
            // the trigger command.
            registeredExperiments.put(expId, trigger);
            reportRegister(trigger);
        }
    }

    public final void reportRegister(HashMap trigger) {
        PageTracker.HitBuilder builder = PageTracker.newCustomHit("LocalPushService");
        builder.setControlName("register");
        builder.putAllProperties(toStringMap(trigger));
        builder.send2();
    }

    public void trigger(HashMap trigger) {
        try {
            if (trigger == null || trigger.get("expId") == null) {
                return;
            }
            String expId = String.valueOf(trigger.get("expId"));
            // Only an expId that is still registered fires, and its entry is removed right after,
            // so each registration shows at most one notification. A trigger for an unknown or
            // already fired expId does nothing.
            if (!TextUtils.isEmpty(expId) && registeredExperiments.containsKey(expId)) {
                loadImageAndNotify(registeredExperiments.get(expId));
                registeredExperiments.remove(expId);
            }
        } catch (Exception e) {
            // Errors here are reported together with the incoming trigger payload.
            reportTriggerError(trigger, e);
        }
    }

    public void unregister(HashMap trigger) {
        if (trigger == null || trigger.get("expId") == null) {
            return;
        }
        String expId = String.valueOf(trigger.get("expId"));
        // The removal happens, and is reported, even when nothing was registered under that expId.
        if (!TextUtils.isEmpty(expId)) {
            registeredExperiments.remove(expId);
            reportUnregister(trigger);
        }
    }

    public final void reportUnregister(HashMap trigger) {
        PageTracker.HitBuilder builder = PageTracker.newCustomHit("LocalPushService");
        builder.setControlName("unregister");
        builder.putAllProperties(toStringMap(trigger));
        builder.send2();
    }

    public final void loadImageAndNotify(HashMap trigger) {
        if (trigger == null) {
            return;
        }
        // Without an image url, the notification is scheduled at once with no large icon; with
        // one, scheduling waits for the image load to finish.
        String url = trigger.get("image") != null ? String.valueOf(trigger.get("image")) : null;
        if (!TextUtils.isEmpty(url)) {
            Phenix.instance().load(url)
                    .succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                            Bitmap bitmap = null;
                            // An empty final result also schedules, with no bitmap; an intermediate one waits for the final image.
                            if (!succPhenixEvent.isIntermediate()) {
                                if (succPhenixEvent.getDrawable() != null) {
                                    BitmapDrawable drawable = succPhenixEvent.getDrawable();
                                    bitmap = drawable.getBitmap();
                                }
                                dispatchNotification(LocalPushManager.this, trigger, bitmap);
                            }
                            return true;
                        }
                    }).failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    // A failed load still schedules the notification, only without a bitmap.
                    dispatchNotification(LocalPushManager.this, trigger, null);
                    return false;
                }
            }).fetch();
        } else {
            scheduleNotification(trigger, null);
        }
    }


    public final void reportTriggerError(HashMap trigger, Exception e) {
        PageTracker.HitBuilder builder = PageTracker.newCustomHit("LocalPushService");
        builder.setControlName("triggerErrror");
        builder.putProperty("errorMsg", Log.getStackTraceString(e));
        builder.putAllProperties(toStringMap(trigger));
        builder.send2();
    }

    /**
     * Flattens a raw map for tracking. Entries with a null key or value are skipped, and a null
     * map gives an empty result. An exception partway through is reported, and the entries
     * converted so far are returned.
     */
    public final Map<String, String> toStringMap(HashMap map) {
        Map<String, String> result = new HashMap<>();
        if (map == null) {
            return result;
        }
        try {
            for (Object entry : map.entrySet()) {
                if (entry instanceof Map.Entry
                        && ((Map.Entry) entry).getKey() != null
                        && ((Map.Entry) entry).getValue() != null) {
                    result.put(((Map.Entry) entry).getKey().toString(), ((Map.Entry) entry).getValue().toString());
                }
            }
        } catch (Exception e) {
            PageTracker.HitBuilder builder = PageTracker.newCustomHit("LocalPushService");
            builder.setControlName("convertError");
            builder.putProperty("error", Log.getStackTraceString(e));
            builder.send2();
        }
        return result;
    }

    /**
     * Both static helpers only forward, letting the anonymous listeners and the timer reach the
     * instance methods.
     */
    public static void dispatchNotification(LocalPushManager instance, HashMap trigger, Bitmap bitmap) {
        instance.scheduleNotification(trigger, bitmap);
    }

    public static void dispatchSchedule(LocalPushManager instance, HashMap trigger, Bitmap bitmap) {
        instance.showNotification(trigger, bitmap);
    }

    public void triggerAll() {
        // trigger() removes entries, so walk over a copy
        for (Map.Entry<String, HashMap> entry : new HashMap<>(registeredExperiments).entrySet()) {
            if (entry == null) {
                continue;
            }
            String expId = entry.getKey();
            HashMap trigger = entry.getValue();
            // Entries with an empty id or a null payload are skipped.
            if (!TextUtils.isEmpty(expId) && trigger != null) {
                trigger(trigger);
            }
        }
    }

    public final void scheduleNotification(final HashMap trigger, final Bitmap bitmap) {
        long delayTime = 0;
        // delayTime is in seconds; for example, 30 becomes a 30000 ms countdown. A missing or
        // unparsable value leaves 0, so the notification is shown as soon as the timer finishes.
        if (trigger.get("delayTime") != null) {
            try {
                delayTime = Long.parseLong(String.valueOf(trigger.get("delayTime")));
            } catch (Exception e) {
                PageTracker.HitBuilder builder = PageTracker.newCustomHit("LocalPushService");
                builder.setControlName("delayTime_error");
                builder.putProperty("error", Log.getStackTraceString(e));
                builder.send2();
            }
        }
        // Only onFinish does work; the one-second ticks are empty.
        CountDownTimer countDownTimer = new CountDownTimer(delayTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                dispatchSchedule(LocalPushManager.this, trigger, bitmap);
                cancel();
            }
        };
        countDownTimer.start();
    }

    public final void showNotification(HashMap trigger, Bitmap bitmap) {
        Context app = AppContext.getApplication();
        // A missing url becomes an empty string, and the whole payload also travels in the intent
        // to the receiver.
        String url = trigger.get("url") != null ? String.valueOf(trigger.get("url")) : "";
        Intent intent = new Intent(app, LocalPushReceiver.class);
        intent.putExtra("local_push_page_url", url);
        intent.putExtra("local_push_data", trigger);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for this receiver and
        // replaces its extras, so a tap delivers the latest notification's data.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(app, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a channel must exist; creating it again with the same id leaves the
        // existing channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channelId_local_push", "应用消息", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
        // A missing title falls back to a fixed app title, and a missing body to an empty string.
        String title = trigger.get("title") == null ? "示例应用" : String.valueOf(trigger.get("title"));
        String body = trigger.get("body") != null ? String.valueOf(trigger.get("body")) : "";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, "channelId_local_push")
                .setContentTitle(title).setContentText(body)
                .setSmallIcon(R.mipmap.logo_notify)
                .setWhen(System.currentTimeMillis()).setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setAutoCancel(true);
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        // The fixed id means each new local push replaces the previous notification instead of
        // adding another.
        manager.notify(-1205316315, builder.build());
    }

    public void reportInactive(HashMap data) {
        // Sends the given data, flattened to strings, as an inactiveAction hit.
        PageTracker.HitBuilder builder = PageTracker.newCustomHit("LocalPushService");
        builder.setControlName("inactiveAction");
        builder.putAllProperties(toStringMap(data));
        builder.send2();
    }
}
