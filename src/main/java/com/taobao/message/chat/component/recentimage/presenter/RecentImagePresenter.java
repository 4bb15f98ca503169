/*
 * Looks up the most recently added image in the external MediaStore on a background thread. If the
 * image's path matches a camera or screenshot folder and it was added less than 30 seconds ago,
 * its path is published as state so the view can offer it for quick sending. A static field
 * remembers the last path offered, so the same picture is not offered again by any presenter in
 * the process. Errors are logged, and the cursor is closed on every exit.
 */
package com.taobao.message.chat.component.recentimage.presenter;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.recentimage.RecentImageViewContract;
import com.taobao.message.chat.component.recentimage.base.AbRecentImageView;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;

public class RecentImagePresenter extends AbRecentImagePresenter{

    public static final String TAG = "RecentImageChecker";
    /**
     * Measured in seconds, matching DATE_ADDED and the current time divided by 1000.
     */
    public final static int TIME_GAP_TO_JUDEGE_IF_WANT_SEND = 30;
    /**
     * Static, so it is shared by all instances and outlives a single chat. It starts empty and is
     * updated just before each setState.
     */
    public static String currentWontWantToSendPopupPicPath = "";
    public Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    public RecentImagePresenter(AbRecentImageView abRecentImageView, int bizType, String ccode,
                                String identity, String dataSource) {
        super(abRecentImageView, bizType,ccode,identity, dataSource);
    }

    /**
     * Nothing runs on start; the lookup happens only when checkRecentImage is called.
     */
    @Override
    public void start() {
    }

    @Override
    public void checkRecentImage(){
        // Runs the query on a pool thread, so setState is also called from that thread.
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                Cursor cursor = null;
                try {
                    //根据时间戳降序排序
                    String sortOrder = MediaStore.Images.Media.DATE_ADDED+" desc";
                    //指定要获取的字段
                    String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media._ID};
                    //让cursor指向该媒体库
                    cursor = Env.getApplication().getContentResolver().query(uri, projection, MediaStore.Images.Media.DATE_ADDED+"<?", new String[]{Long.MAX_VALUE+""},sortOrder);
                    if (null != cursor && cursor.moveToFirst()) {
                        String pathStr = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        // Returning here still reaches the finally block, so the cursor gets
                        // closed.
                        if(TextUtils.isEmpty(pathStr)) {
                            return;
                        }
                        // Skips an image that has already been offered once.
                        if(TextUtils.equals(pathStr, currentWontWantToSendPopupPicPath)){
                            return;
                        }
                        // A match counts only when indexOf is greater than 0. For example,
                        // /storage/emulated/0/DCIM/x.jpg lowercased contains "dcim" at a positive
                        // index. The two string resources are tested against the lowercased path
                        // the same way.
                        if(pathStr.toLowerCase().indexOf("dcim") > 0 ||
                            pathStr.toLowerCase().indexOf("screenshots") > 0 ||
                            pathStr.toLowerCase().indexOf(Env.getApplication().getString(R.string.aliwx_screen_shot)) > 0 ||
                            pathStr.toLowerCase().indexOf(Env.getApplication().getString(R.string.aliwx_camera)) > 0) {
                            long currentTime = System.currentTimeMillis()/1000;
                            int tokenIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                            long id = cursor.getLong(tokenIndex);
                            int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
                            long imageTimeInSeconds = cursor.getLong(index);
                            //图片添加时间与当前时间相差不超过30秒时才提示发送该图，否则忽略
                            if (Math.abs(currentTime - imageTimeInSeconds) < TIME_GAP_TO_JUDEGE_IF_WANT_SEND) {
                                RecentImageViewContract.State state = new RecentImageViewContract.State();
                                state.imagePath = pathStr;
                                // Recorded before setState, so later checks skip this path whether
                                // or not the popup is ever clicked.
                                currentWontWantToSendPopupPicPath = pathStr;
                                setState(state);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "checkRecentImage failed", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }
}
