/*
 * Decides whether the resident notification may appear and shows it, reading the remote config
 * model from ResidentNotificationConfig. show first requires the user's widget setting. When gray
 * rollout is enabled, it also applies the device-brand, OS-range, time-window and hash-bucket
 * filters, and posts WidgetSwitchEvent(false) if any filter fails. Otherwise it creates the
 * ResidentNotification once, asks it to post, and sends an exposure hit. Each filter returns false
 * when the config model is null.
 */
package resident.notification;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.wireless.wangwang.notificationwidget.ResidentNotificationConfig;
import com.alibaba.wireless.wangwang.ui.settings.NotificationWidgetSettingActivity;

import app.tracking2.PageTracker;
import app.util2.CollectionUtils;
import app.util3.AppContext;
import app.util3.StringUtils2;
import app.event2.EventBus2;
import d.c.f.v0.device.DeviceIdCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ResidentNotificationController {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static ResidentNotificationController instance;
    public ResidentNotification widget;

    public static ResidentNotificationController getInstance(){
        if (null == instance) {
            instance = new ResidentNotificationController();
        }
        return instance;
    }

    public void dismissWidget(){
        if(widget != null){
            widget.dismiss();
        }
    }

    /**
     * Buckets the device id into 0..99 by hash. The check is exclusive, so a grayPercent of 10
     * admits buckets 0..9, which is 10 values. Math.abs is applied after %, so a negative hash
     * still lands in range.
     */
    public boolean isInGrayPercent(){
        boolean result = false;
        if(ResidentNotificationConfig.get().getmModel() == null){
            return result;
        }
        String gid = DeviceIdCache.getInstance().getDeviceId(AppContext.getApplication());
        // An empty device id leaves the result false, so such devices are never admitted.
        if(!TextUtils.isEmpty(gid)){
            int hashCode = gid.hashCode();
            int gidGrayPercentValue = Math.abs(hashCode % 100);
            // grayPercent is parsed as an integer. For example, "0" admits no bucket and "100"
            // admits all 100 buckets.
            int configGrayPercentValue = Integer.valueOf(ResidentNotificationConfig.get().getmModel().grayPercent);
            if(gidGrayPercentValue < configGrayPercentValue){
                result = true;
            }
        }
        return result;
    }

    public boolean isDeviceAllowed(){
        if(ResidentNotificationConfig.get().getmModel() == null){
            return false;
        }
        // A null or empty devices list allows every brand; otherwise Build.BRAND must match one
        // entry, ignoring case.
        if (!CollectionUtils.isEmptyCollection(ResidentNotificationConfig.get().getmModel().devices)) {
            for(String device : ResidentNotificationConfig.get().getmModel().devices){
                if(device.equalsIgnoreCase(Build.BRAND)){
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public boolean isWithinTimeWindow(){
        if(ResidentNotificationConfig.get().getmModel() == null){
            return false;
        }
        String startTimeString = ResidentNotificationConfig.get().getmModel().startTime;
        String endTimeString = ResidentNotificationConfig.get().getmModel().endTime;
        long startTime = 0;
        long endTime = 0;
        // With only an end time the check is now < end, and with only a start time it is now >
        // start; both comparisons are strict. An unparseable time becomes 0, so an unparseable end
        // never passes.
        if (StringUtils2.isEmpty(startTimeString) && !StringUtils2.isEmpty(endTimeString)) {
            endTime = parseTime(endTimeString);
            return System.currentTimeMillis() < endTime ? true : false;
        } else if (!StringUtils2.isEmpty(startTimeString) && StringUtils2.isEmpty(endTimeString)) {
            startTime = parseTime(startTimeString);
            return System.currentTimeMillis() > startTime ? true : false;
        } else if (!StringUtils2.isEmpty(startTimeString) && !StringUtils2.isEmpty(endTimeString)) {
            startTime = parseTime(startTimeString);
            endTime = parseTime(endTimeString);
            return System.currentTimeMillis() < endTime && System.currentTimeMillis() > startTime ? true : false;
        } else {
            // With neither bound configured, the window is always open.
            return true;
        }
    }

    public boolean isOsVersionSupported(){
        if(ResidentNotificationConfig.get().getmModel() == null){
            return false;
        }
        // Both bounds are inclusive; for example, minOsVersion "21" and maxOsVersion "33" admit
        // API 21 through 33.
        return Build.VERSION.SDK_INT >= Integer.valueOf(ResidentNotificationConfig.get().getmModel().minOsVersion)
                && Build.VERSION.SDK_INT <= Integer.valueOf(ResidentNotificationConfig.get().getmModel().maxOsVersion);
    }

    public boolean isGrayEnabled(){
        // Only the exact lowercase string "true" enables gray filtering.
        if ("true".equals(ResidentNotificationConfig.get().isGrayEnable())) {
            return true;
        }
        return false;
    }

    public void show(){
        if(!NotificationWidgetSettingActivity.isNotificationWidgetEnabled()){
            return;
        }

        // When gray filtering is off, all four filters are skipped and the widget is shown to
        // everyone.
        if (isGrayEnabled() && !shouldShow()) {
            EventBus2.getDefault().post2(WidgetSwitchEvent.class,new WidgetSwitchEvent(false));
            return;
        }

        ArrayList<ResidentNotificationConfig.Config> configArrayList = ResidentNotificationConfig.get().getConfigArrayList();
        if (configArrayList == null || configArrayList.size() == 0) {
            return;
        }else{
            // The widget is built from the first non-empty config list; later calls reuse it and
            // do not rebuild it from newer configs.
            if(widget == null){
                widget = new ResidentNotification(configArrayList);
            }
        }

        // Posting waits until every item's icon has loaded.
        widget.updateNotification();

        PageTracker.HitBuilder hitBuilder = PageTracker.newExposeHit("Page_LST_msg_PhoneNoticeBoardBar");
        hitBuilder.setControlName("BG");
        hitBuilder.putProperty("utparam", "BucketB");
        hitBuilder.send2();
    }

    public boolean shouldShow(){
        return isDeviceAllowed() && isOsVersionSupported() && isWithinTimeWindow() && isInGrayPercent();
    }


    public final long parseTime(String source){
        Calendar calendar = Calendar.getInstance();
        // Expects minute precision in the device's default time zone; ParseException yields 0.
        SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd HH:mm" );
        try {
            Date date = sdf.parse(source);
            calendar.setTime(date);
            return calendar.getTimeInMillis();
        }catch (ParseException e){
            return 0;
        }
    }
}
