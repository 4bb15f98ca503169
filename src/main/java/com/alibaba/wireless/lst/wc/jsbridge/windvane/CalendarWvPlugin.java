/*
 * Exposes three JavaScript bridge actions to the page. "book" adds an event to the device
 * calendar, "check" reports whether an id was booked, and "remove" deletes the booked event.
 * execute parses params with fastjson into one of the nested classes and routes them to a handler.
 * Book and remove first check READ_CALENDAR and WRITE_CALENDAR and, if these are missing, ask for
 * them through PermissionRequester on a FragmentActivity before touching the calendar provider. A
 * booked event stores the caller's id both in UID_2445 and in UserPrefs under that same id, so
 * check reads only UserPrefs and remove deletes by UID_2445 and then clears that preference.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.RequiresPermission;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.lst_jsbridge.R;

import d.c.f.e0.reactive.ObservableHelper;
import app.rx.DefaultErrorSubscriber;
import app.account.UserPrefs;
import shared.permissions.rx.PermissionRequester;

import app.tracking2.PageTracker;
import app.log.Logger2;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import rx.Observable;
import rx.Subscriber;

public class CalendarWvPlugin extends WVApiPlugin {

    /**
     * Events table URI, used both to insert booked events and to delete them by UID_2445.
     */
    @RequiresPermission.Read
    @RequiresPermission.Write
    public static final Uri CALENDAR_CONTENT_QUERY_EVENT = CalendarContract.Events.CONTENT_URI;

    /**
     * Reminders table URI; a row is added here only when the booked event asks for a reminder.
     */
    @RequiresPermission.Read
    @RequiresPermission.Write
    public static final Uri CALENDAR_CONTENT_REMINDER = CalendarContract.Reminders.CONTENT_URI;

    public final String TAG = "CalendarWvPlugin";

    public CalendarWvPlugin() {
    }

    /**
     * Parses dateTime with the given SimpleDateFormat pattern in the device's default time zone
     * and returns epoch milliseconds. A null or unparsable dateTime is printed and yields 0, which
     * processInsertCalendar treats as an invalid date.
     */
    public static long date2Millis(String dateTime, String formate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(formate);
        try {
            return dateFormat.parse(dateTime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 检测日历读写权限（读权限用于查找可写入的日历）
     */
    private boolean hasCalendarPermission(Context context) {
        // Any context that is not an Activity counts as not permitted, so the callers go on to
        // their no-permission branch.
        boolean permissionFlag = false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity != null) {
                int calendarPermissionChecker = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR);
                if (calendarPermissionChecker == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                    permissionFlag = true;
                }
            }
        }
        return permissionFlag;
    }

    /**
     * Entry point for the book action. With both calendar permissions it inserts right away.
     * Otherwise, on a FragmentActivity that is not finishing, it requests READ_CALENDAR and
     * WRITE_CALENDAR and inserts only if the user agrees. A denial or a non-FragmentActivity host
     * is reported as an error carrying msg "no-auth".
     */
    private void insertEvent2Calendar(final BookCalendarEvent event, final Context context, final WVCallBackContext callBackContext) {
        try {
            if (context instanceof Activity) {
                final ContentResolver contentResolver = context.getContentResolver();
                boolean hasPermission = hasCalendarPermission(context);
                if (hasPermission) {
                    processInsertCalendar(context, event, contentResolver, callBackContext);
                } else {
                    if (context instanceof FragmentActivity) {
                        FragmentActivity fragmentActivity = (FragmentActivity) context;
                        // No permission dialog is started for an activity that is already
                        // finishing; the page gets a plain error at once.
                        if (fragmentActivity.isFinishing()) {
                            callBackContext.error();
                            return;
                        }
                        // The subscriber below runs after the user answers, reusing the final
                        // event, context, resolver and callback captured here.
                        PermissionRequester mRequester = new PermissionRequester(fragmentActivity);
                        mRequester.request(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR})
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean agree) throws Exception {
                                        if (agree) {
                                            processInsertCalendar(context, event, contentResolver, callBackContext);
                                        } else {
                                            WVResult result = new WVResult();
                                            result.addData("msg", "no-auth");
                                            callBackContext.error(result);
                                        }
                                    }
                                });
                    } else {
                        WVResult result = new WVResult();
                        result.addData("msg", "no-auth");
                        callBackContext.error(result);
                    }
                }
            }
        } catch (Exception e) {
            WVResult result = new WVResult();
            result.addData("msg", "no-auth");
            callBackContext.error(result);
        }
    }

    /**
     * The device's first calendar that events may be added to, its primary one first; -1 when it has none.
     */
    private static long writableCalendarId(ContentResolver contentResolver) {
        // Selects calendars whose access level is at least CAL_ACCESS_CONTRIBUTOR, ordered primary
        // first and then by ascending _ID. For example, with calendar 2 (not primary) and calendar
        // 5 (primary), the first row is 5, so 5 is returned.
        Cursor cursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + ">=?",
                new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)},
                CalendarContract.Calendars.IS_PRIMARY + " DESC, " + CalendarContract.Calendars._ID);
        // A null cursor is treated the same as finding no writable calendar.
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            // Closed in finally so the cursor is released even if reading the row throws.
            cursor.close();
        }
    }

    /**
     * Builds the event row, then inserts it and an optional reminder inside an Observable and
     * reports the outcome to the page and to tracking. The calendar lookup and date parsing run
     * before the Observable is created, so their failures answer with a plain error and nothing is
     * written.
     */
    private void processInsertCalendar(final Context context, final BookCalendarEvent event, final ContentResolver contentResolver, final WVCallBackContext callBackContext) {
        final ContentValues event2Calendar = new ContentValues();
        long calendarId = writableCalendarId(contentResolver);
        // -1 from writableCalendarId means no calendar accepts new events, so nothing is inserted.
        if (calendarId < 0) {
            callBackContext.error();
            return;
        }
        event2Calendar.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event2Calendar.put(CalendarContract.Events.TITLE, event.title);
        event2Calendar.put(CalendarContract.Events.DESCRIPTION, event.notes);
        // Both dates are parsed with the pattern yyyy-MM-dd HH:mm in the default time zone. That
        // same zone is written as EVENT_TIMEZONE below, so the stored instant matches the
        // wall-clock time the page sent.
        long startMillis = date2Millis(event.startDate, "yyyy-MM-dd HH:mm");
        long endMillis = date2Millis(event.endDate, "yyyy-MM-dd HH:mm");
        // 0 is the failure value of date2Millis, so an unparsable start or end stops the booking
        // with an error.
        if (startMillis == 0 || endMillis == 0) {
            callBackContext.error();
            return;
        }
        event2Calendar.put(CalendarContract.Events.DTSTART, startMillis);
        event2Calendar.put(CalendarContract.Events.DTEND, endMillis);
        event2Calendar.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // The page's id is kept in UID_2445; processRemoveCalendar deletes by this column, so
        // remove must be given the same id.
        event2Calendar.put(CalendarContract.Events.UID_2445, event.id);
        // HAS_ALARM mirrors needReminder, which defaults to true in BookCalendarEvent.
        event2Calendar.put(CalendarContract.Events.HAS_ALARM, event.needReminder ? 1 : 0);
        ObservableHelper.createObservable(new rx.Observable.OnSubscribe<Uri>() {
            @Override
            public void call(Subscriber<? super Uri> subscriber) {
                // The returned URI ends in the new event's _ID. onNext treats a null URI as
                // failure.
                Uri uri = contentResolver.insert(CALENDAR_CONTENT_QUERY_EVENT, event2Calendar);
                if (event.needReminder) {
                    ContentValues reminders = new ContentValues();
                    // The reminder is linked to the event by that _ID; for example, a URI ending
                    // in /events/42 gives EVENT_ID 42.
                    reminders.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
                    // Number of minutes before DTSTART at which the alert fires; BookCalendarEvent
                    // defaults it to 15.
                    reminders.put(CalendarContract.Reminders.MINUTES, event.minutes);
                    reminders.put(CalendarContract.Reminders.METHOD,
                            CalendarContract.Reminders.METHOD_ALERT);
                    contentResolver.insert(CALENDAR_CONTENT_REMINDER, reminders);
                }
                // Marks the id as booked. The check action treats any non-empty stored value as
                // booked, and remove overwrites it with an empty string.
                UserPrefs.saveString(event.id, event.id);
                subscriber.onNext(uri);
                subscriber.onCompleted();
            }
        }).subscribe(new DefaultErrorSubscriber<Uri>() {
            @Override
            public void onNext(Uri uri) {
                // Success is reported only for a non-null event URI, after a bookSucc tracking hit
                // that carries the page's id.
                if (uri != null) {
                    PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("Reminder_Bridge");
                    hitBuilder.setControlName("bookSucc");
                    hitBuilder.putProperty("eventId", event.id);
                    hitBuilder.send2();
                    Logger2.info(TAG, context.getResources().getString(R.string.calendar_insert_success));
                    callBackContext.success();
                } else {
                    callBackContext.error();
                }
            }

            // Errors delivered to this subscriber are logged, tracked as bookFail with the event
            // id, and answered with a plain error.
            @Override
            public void onError(Throwable e) {
                Logger2.info(TAG, context.getResources().getString(R.string.calendar_insert_fail));
                PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("Reminder_Bridge");
                hitBuilder.setControlName("bookFail");
                hitBuilder.putProperty("eventId", event.id);
                hitBuilder.send2();
                callBackContext.error();
            }
        });
    }

    /**
     * Answers the check action from UserPrefs alone, without querying the calendar provider. A
     * booked id answers success with isBooked true. A not-booked id answers through the error
     * callback with isBooked false, and a missing WebView gives the same not-booked error. A null
     * callback gets no answer.
     */
    private void processQueryCanendarByCalendarId(final Context context, final String calendarId, final ContentResolver contentResolver, final WVCallBackContext callBackContext) {
        if (null != callBackContext) {
            if (callBackContext.getWebview() != null) {
                ObservableHelper.createObservable(new rx.Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        // A null or empty value from getString5 means not booked, which matches
                        // the empty string that processRemoveCalendar saves.
                        boolean exist = !TextUtils.isEmpty(UserPrefs.getString5(calendarId));
                        subscriber.onNext(exist);
                        subscriber.onCompleted();
                    }
                }).subscribe(new DefaultErrorSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // 存在
                            Logger2.info(TAG, context.getResources().getString(R.string.calendar_exist));
                            WVResult result = new WVResult();
                            result.addData("isBooked", true);
                            callBackContext.success(result);
                        } else {
                            // 不存在
                            Logger2.info(TAG, context.getResources().getString(R.string.calendar_not_exist));
                            WVResult result = new WVResult();
                            result.addData("isBooked", false);
                            callBackContext.error(result);
                        }
                    }
                });
            } else {
                WVResult result = new WVResult();
                result.addData("isBooked", false);
                callBackContext.error(result);
            }
        }
    }

    /**
     * Deletes every event row whose UID_2445 equals eventId. It clears the UserPrefs mark only
     * when at least one row was removed, and reports the outcome with a removeSucc or removeFail
     * tracking hit.
     */
    private void processRemoveCalendar(final String eventId, final ContentResolver contentResolver, final WVCallBackContext callBackContext) {
        ObservableHelper.createObservable(new rx.Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // delete returns the number of rows removed; 0 means no event carried this id,
                // which is reported as a failure.
                int deleteId = contentResolver.delete(CALENDAR_CONTENT_QUERY_EVENT, CalendarContract
                        .Events.UID_2445 + "=?", new String[]{eventId});
                if (deleteId > 0) {
                    UserPrefs.saveString(eventId, "");
                }
                subscriber.onNext(deleteId > 0);
            }
        }).subscribe(new DefaultErrorSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("Reminder_Bridge");
                    hitBuilder.setControlName("removeSucc");
                    hitBuilder.putProperty("eventId", eventId);
                    hitBuilder.send2();
                    callBackContext.success();
                } else {
                    PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("Reminder_Bridge");
                    hitBuilder.setControlName("removeFail");
                    hitBuilder.putProperty("eventId", eventId);
                    hitBuilder.send2();
                    callBackContext.error();
                }
            }

            // On error, the stack trace goes both into the tracking hit and, as the error message,
            // back to the page.
            @Override
            public void onError(Throwable e) {
                PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("Reminder_Bridge");
                hitBuilder.setControlName("removeFail");
                hitBuilder.putProperty("eventId", eventId);
                hitBuilder.putProperty("msg", Log.getStackTraceString(e));
                hitBuilder.send2();
                callBackContext.error(Log.getStackTraceString(e));
            }
        });
    }

    /**
     * Entry point for the remove action, with the same permission flow and no-auth replies as
     * insertEvent2Calendar, except that only WRITE_CALENDAR is requested when permissions are
     * missing.
     */
    private void removeCalendarEvent(final RemoveCalendarEvent event, final Context context, final WVCallBackContext callBackContext) {
        try {
            if (context instanceof Activity) {
                final ContentResolver contentResolver = context.getContentResolver();
                boolean hasPermission = hasCalendarPermission(context);
                if (hasPermission) {
                    processRemoveCalendar(event.id, contentResolver, callBackContext);
                } else {
                    if (context instanceof FragmentActivity) {
                        FragmentActivity fragmentActivity = (FragmentActivity) context;
                        if (fragmentActivity.isFinishing()) {
                            callBackContext.error();
                            return;
                        }
                        PermissionRequester mRequester = new PermissionRequester(fragmentActivity);
                        mRequester.request(new String[]{Manifest.permission.WRITE_CALENDAR})
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean agree) throws Exception {
                                        if (agree) {
                                            processRemoveCalendar(event.id, contentResolver, callBackContext);
                                        } else {
                                            WVResult result = new WVResult();
                                            result.addData("msg", "no-auth");
                                            callBackContext.error(result);
                                        }
                                    }
                                });
                    } else {
                        WVResult result = new WVResult();
                        result.addData("msg", "no-auth");
                        callBackContext.error(result);
                    }
                }
            }
        } catch (Exception e) {
            WVResult result = new WVResult();
            result.addData("msg", "no-auth");
            callBackContext.error(result);
        }
    }

    /**
     * Returns true once a known action has been dispatched; the handler then answers the page
     * itself, possibly after a permission dialog. Without a WebView context it answers an error at
     * once. An unknown action returns false with no callback. A parse or dispatch exception sends
     * a plain error and also returns false.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        if (null != callbackContext && callbackContext.getWebview() != null && callbackContext.getWebview().getContext() != null) {
            Context context = callbackContext.getWebview().getContext();
            try {
                if (TextUtils.equals(action, "book")) {
                    BookCalendarEvent event = JSON.parseObject(params, BookCalendarEvent.class);
                    insertEvent2Calendar(event, context, callbackContext);
                    return true;
                } else if (TextUtils.equals(action, "check")) {
                    CheckCalendarEvent event = JSON.parseObject(params, CheckCalendarEvent.class);
                    // check asks for no permission because it reads only UserPrefs.
                    processQueryCanendarByCalendarId(context, event.id, context.getContentResolver(), callbackContext);
                    return true;
                } else if (TextUtils.equals(action, "remove")) {
                    RemoveCalendarEvent event = JSON.parseObject(params, RemoveCalendarEvent.class);
                    removeCalendarEvent(event, context, callbackContext);
                    return true;
                }
            } catch (Throwable throwable) {
                callbackContext.error();
            }
        } else if (null != callbackContext) {
            callbackContext.error();
        }
        return false;
    }

    @Keep
    public static class BookCalendarEvent {
        public String id;
        public String title;
        public String startDate;
        public String endDate;
        public String notes;
        public String url;
        /**
         * These defaults apply when the JSON omits the key: a reminder is set 15 minutes before
         * the start.
         */
        public boolean needReminder = true;
        public int minutes = 15;
    }

    /**
     * Params for check; id is the value that was given as id when booking.
     */
    @Keep
    public static class CheckCalendarEvent {
        public String id;
    }

    /**
     * Params for remove; id is matched against the UID_2445 stored when booking.
     */
    @Keep
    public static class RemoveCalendarEvent {
        public String id;
    }

}
