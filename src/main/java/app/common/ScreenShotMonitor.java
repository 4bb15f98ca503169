/*
 * Detects new screenshots by observing the external image store and passing each file path to
 * listeners. A content observer, added by register and removed by unregister, reads the newest row
 * of each changed image URI and accepts it when its path contains one of the configured keywords
 * and it was added within ten seconds of now. The keywords come from an online switch read once
 * when the class loads, with a string-array resource as fallback. One lazily created instance
 * holds the observer and the listener list.
 */
package app.common;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.wireless.lst.screenshot.R;

import java.util.ArrayList;

import app.jsbridge.onlineswitch.OnlineSwitch;

public final class ScreenShotMonitor {

    public interface ScreenShotListener {
        /**
         * 监听到截屏行为事件
         *
         * @param imageUrl, 被截屏的图片地址，
         */
        void onScreenShot(String path, String imageUrl);
    }

    public static String getImageUri() {
        return imageUri;
    }

    /**
     * Changed URIs are matched against this by prefix, so item URIs beneath the collection qualify
     * too.
     */
    public static final String imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    public ContentObserver observer = null;
    public ArrayList<ScreenShotListener> listeners = new ArrayList<ScreenShotListener>();

    public void unregister(Context application) {
        if (observer != null) {
            application.getApplicationContext().getContentResolver().unregisterContentObserver(observer);
            // Clearing the field lets a later register create and add a fresh observer.
            observer = null;
        }
    }

    public static final String[] projection = {
            MediaStore.Images.Media.DISPLAY_NAME, //文件名称,带后缀名
            MediaStore.Images.Media.DATA, //文件物理路径完整路径
            MediaStore.Images.Media._ID, //id
            MediaStore.Images.Media.DATE_ADDED // 文件添加时间
    };

    public static String[] getProjection() {
        return projection;
    }

    public static ScreenShotMonitor getInstance() {

        if (instance == null) {
            instance = new ScreenShotMonitor();
        }

        return instance;
    }

    /**
     * Stays null when the switch is empty or reading it throws, which makes matchesPath use the
     * resource list.
     */
    public static String[] detectPaths;

    static {
        try {
            String pathString = OnlineSwitch.get("detect_path").value();
            if (!TextUtils.isEmpty(pathString)) {
                // Semicolon separated, so a value "a;b" gives two keywords.
                detectPaths = pathString.split(";");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isRecent(long currentTime, long dateAdded) {

        if (!isWithinTenSeconds(currentTime, dateAdded)) {
            return false;
        }

        return true;
    }

    public static boolean isWithinTenSeconds(long currentTime, long dateAdded) {
        long thresh = 10;
        // Both values are in seconds; with now 1000, a dateAdded of 992 differs by 8 and passes,
        // while 985 differs by 15 and fails. The absolute value also accepts rows dated slightly
        // ahead of the clock.
        return thresh >= Math.abs(currentTime - dateAdded);
    }

    public static boolean isScreenShot(Context application, String text) {

        //文件路径是否是截屏画面
        return matchesPath(application, text);
    }

    public static boolean matchesPath(Context context, String data) {
        if (data == null) {
            return false;
        }

        String[] local = detectPaths;

        if (local == null || local.length < 1) {
            // A switch value of only separators splits to an empty array and lands here as well,
            // since split drops trailing empty strings.
            local = context.getResources().getStringArray(R.array.screen_shot_paths);
        }

        // 判断图片路径的方法是：判断文件路径是否含有某一特殊文字
        for (String s : local) {
            // Only the path is lowercased, so a keyword with capitals never matches; with a
            // keyword "screenshot", a path ending in "/Screenshots/a.png" matches.
            if (data.toLowerCase().contains(s)) { // 判断图片路径是否含有指定的关键字之一, 如果有, 则认为当前截屏了
                return true;
            }
        }
        return false;
    }

    public static ScreenShotMonitor instance;

    public void register(final Context application) {
        // Makes repeated calls harmless, so the foreground listener may call this on every return
        // to the foreground.
        if (observer != null) {
            // 上次已经注册过了
            return;
        }

        // 添加监听
        observer = new ContentObserver(null) {

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                String changeInfo = "onChange: " + selfChange + ", " + uri.toString();
                // 如果是外部图片库的变化
                if (uri.toString().startsWith(ScreenShotMonitor.getImageUri())) {
                    // 查询媒体文件变化
                    Cursor cursor = null;
                    // Any failure in the query or the column reads drops this change without
                    // notifying anyone; a cursor that was opened is closed either way.
                    try {
                        // Sorting by _id descending puts the newest row first, the only row read
                        // below.
                        cursor = application.getContentResolver().query(uri, getProjection(), null, null, "_id DESC");
                        if (cursor != null && cursor.moveToFirst()) {

                            // "_data" is the column MediaStore.Images.Media.DATA names, which the
                            // projection requests.
                            String path = cursor.getString(cursor.getColumnIndex("_data"));
                            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                            // DATE_ADDED holds seconds, so the clock is converted to seconds
                            // before the comparison.
                            long currentTime = System.currentTimeMillis() / 1000;
                            String detail = "path: " + path + ", dateAdded: " + dateAdded + ", currentTime: " + currentTime + ",ID="+id;
                            if (ScreenShotMonitor.isScreenShot(application, path) && ScreenShotMonitor.isRecent(currentTime, dateAdded)) {
                                for (ScreenShotListener listener : getListeners()) {
                                    // Listeners get the file path and a null image URL.
                                    listener.onScreenShot(path, null);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // 查询失败时忽略本次变化
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                super.onChange(selfChange, uri);
            }
        };

        // notifyForDescendants is true, so changes to single image URIs under the collection are
        // delivered too.
        application.getApplicationContext().getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true, observer);
    }

    public void addListener(ScreenShotListener listener) {
        // Skips a listener already present by equals, so adding the same object twice still
        // notifies it once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private ArrayList<ScreenShotListener> getListeners() {
        return listeners;
    }
}
