/*
 * Drives a media viewer that shows images and videos. On start() it loads items from the model and
 * posts them to the view on the UI thread. Bubble events route video taps, video long-presses and
 * image long-presses. An image long-press first runs a QR scan, and its action menu opens only
 * when QRCodeHelper calls onResult back for the same path. Save actions ask for storage
 * permission, copy the file on mScheduler into an ALIMP folder, trigger a media scan and toast the
 * result. The menu contents depend on noJumpToMessageOption, which is set from whether a Target
 * was supplied.
 */
package com.taobao.message.uibiz.mediaviewer.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.android.nav.Nav;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.cache.ResourceCacheHelper;
import com.taobao.message.kit.core.DefalutScheduler;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.ImageUtil;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uibiz.mediaviewer.R;
import com.taobao.message.uibiz.mediaviewer.base.AbImageDetailPresenter;
import com.taobao.message.uibiz.mediaviewer.base.AbImageDetailView;
import com.taobao.message.uibiz.mediaviewer.base.IImageDetailModel;
import com.taobao.message.uibiz.mediaviewer.base.IMessageLoadCallback;
import com.taobao.message.uibiz.mediaviewer.base.ImageDetailContract;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.other.PageHandler;
import com.taobao.message.uikit.other.PageInfo;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.runtimepermission.PermissionUtil;
import com.taobao.taobao.message.linkmonitor.LinkMonitorManager;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements IScanResultListener so that the QRCodeHelper built in the constructor can deliver
 * scan results back through onResult.
 */
public class ImageDetailPresenter extends AbImageDetailPresenter implements QRCodeHelper.IScanResultListener {
    public static final String TAG = "ImageDetailPresenter";
    public IImageDetailModel iImageDetailModel;
    public AbImageDetailView abImageDetailView;
    public QRCodeHelper qrCodeHelper;
    /**
     * Runs the file copies in copyImage and saveVideo. Their toasts go back through runOnUiThread,
     * so these jobs are not assumed to run on the UI thread.
     */
    public Scheduler mScheduler = new DefalutScheduler();
    public UserTrackProvider userTrackProvider;
    public String identifier;
    public String dataSource;
    public int bizType;
    public Target target;

    /**
     * The menus are handled by index, not by label, so the order matters. Lists 1 and 2 have save
     * at 0 and QR recognition at 1. Lists 3 and 4 have jump to chat position at 0, save at 1 and
     * QR at 2. Reordering an entry means updating both onSelection callbacks.
     */
    public TBSimpleListItem[] opItemList1 = new TBSimpleListItem[]{
            new TBSimpleListItem("保存", TBSimpleListItemType.NORMAL),
    };
    public TBSimpleListItem[] opItemList2 = new TBSimpleListItem[]{
            new TBSimpleListItem("保存", TBSimpleListItemType.NORMAL),
            new TBSimpleListItem("识别图中二维码", TBSimpleListItemType.NORMAL),
    };
    public TBSimpleListItem[] opItemList3 = new TBSimpleListItem[]{
            new TBSimpleListItem("定位到聊天位置", TBSimpleListItemType.NORMAL),
            new TBSimpleListItem("保存", TBSimpleListItemType.NORMAL),
    };
    public TBSimpleListItem[] opItemList4 = new TBSimpleListItem[]{
            new TBSimpleListItem("定位到聊天位置", TBSimpleListItemType.NORMAL),
            new TBSimpleListItem("保存", TBSimpleListItemType.NORMAL),
            new TBSimpleListItem("识别图中二维码", TBSimpleListItemType.NORMAL),
    };

    /**
     * Holds the most recent image long-press. onResult compares its strArg0 with the scanned path
     * so that a scan result for an earlier image is ignored. It is overwritten on every image
     * long-press and never cleared.
     */
    public BubbleEvent<?> currentLongClickImageEvent = null;

    /**
     * 是否关闭跳转到聊天位置入口
     */
    public boolean noJumpToMessageOption = true;

    public ImageDetailPresenter(IImageDetailModel iImageDetailModel, AbImageDetailView abImageDetailView
            , String identifier, String dataSource,int bizType,Target target){
        this.iImageDetailModel = iImageDetailModel;
        this.abImageDetailView = abImageDetailView;
        // The QR helper and the tracking provider are set up before the remaining fields. Neither
        // reads them here.
        qrCodeHelper = new QRCodeHelper(this);
        initUserTrackProvider();
        this.identifier = identifier;
        this.dataSource = dataSource;
        this.bizType = bizType;
        this.target =target;
        // The jump option is enabled only when a target exists, because jumpToMessage reads
        // target's type and id. A null target therefore limits the menus to lists 1 and 2.
        noJumpToMessageOption = target!=null?false:true;
    }

    /**
     * An http or https result is opened through the PageHandler registered in GlobalContainer, and
     * nothing happens if none is registered. Any other decoded text is shown as a short toast,
     * posted to the UI thread and skipped if the activity is finishing.
     */
    private void clickQRCode(BubbleEvent<?> event, String url) {
        if (event == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (this.abImageDetailView == null) {
            return;
        }
        final Activity activity = this.abImageDetailView.getActivity();
        if (URLUtil.isNetworkUrl(url)) {
            PageHandler pageHandler = GlobalContainer.getInstance().get(PageHandler.class);
            if (pageHandler != null) {
                pageHandler.open(new PageInfo(Uri.parse(url), null), null);
            }
        } else {
            runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    if (activity != null && !activity.isFinishing()) {
                        Toast.makeText(activity, url, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void copyImage(final Activity activity, final String imagePath) {
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                final String dirPath = getSaveDirPath();
                if (TextUtils.isEmpty(dirPath)) {
                    saveImageFailTip(activity);
                    return;
                }
                String origin = imagePath;
                BitmapFactory.Options localOptions = new BitmapFactory.Options();
                // With inJustDecodeBounds set, only the image header is read and no bitmap memory
                // is allocated. This is enough for the options to carry the type used for the file
                // extension.
                localOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(origin, localOptions);
                String fileType = ImageUtil.getMimeType(localOptions);
                // The file name is the MD5 of the source path plus the type string ImageUtil
                // derives. Saving the same source path twice therefore writes to the same file
                // again and does not create a duplicate.
                final String target = new File(dirPath, MD5Util.getInstance().getMD5String(origin) + "." + fileType).getAbsolutePath();
                boolean result = copyFile(new File(imagePath), new File(target));

                if (!result) {
                    saveImageFailTip(activity);
                } else {
                    // The scanner broadcast lets the system media index, and so the gallery, pick
                    // up the new file.
                    Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    localIntent.setData(Uri.fromFile(new File(target)));
                    activity.sendBroadcast(localIntent);
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run(){
                            TBToast.makeText(activity, activity.getString(R.string.alimp_image_save_path)+target, 1L).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取保存目录
     */
    private String getSaveDirPath() {
        // Uses the ALIMP folder under the external storage root and creates it with mkdir, which
        // makes one level only. An empty string signals failure, and both save paths check for it
        // and show a failure tip.
        File localFile = new File(Environment.getExternalStorageDirectory(), "ALIMP");
        if (!localFile.exists()) {
            localFile.mkdir();
            if (localFile.exists()) {
                return localFile.getAbsolutePath();
            }else{
                return "";
            }
        }
        return localFile.getAbsolutePath();
    }

    private void initUserTrackProvider(){

        // Falls back to a no-op provider so that the later ctrlClick calls never need a null
        // check.
        userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
        if (userTrackProvider == null) {
            //默认空实现
            userTrackProvider = new UserTrackProvider() {
                @Override
                public void enterPage(Activity activity, String pageName) {
                }

                @Override
                public void ctrlClick(String triggerName, String triggerArg) {

                }

                @Override
                public void leavePage(Activity activity) {
                }

                @Override
                public void ctrlClick(String triggerName, String triggerArg, Map<String, String> params) {

                }

            };
        }

    }

    /**
     * Records the click, then navigates to the chat page. The query carries targetType, targetId,
     * bizType and msgId; for example, bizType 3 and id m1 become bizType=3&msgId=m1. It needs a
     * non-null target, which is why it is reached only when noJumpToMessageOption is false.
     */
    private void jumpToMessage(final Activity activity, String messageId) {
        recordClickLocate();
        Uri.Builder builder = Uri.parse("http://tb.cn/n/im/dynamic/chat.html").buildUpon()
                .appendQueryParameter("targetType", target.getTargetType())
                .appendQueryParameter("targetId", target.getTargetId())
                .appendQueryParameter("bizType", String.valueOf(bizType))
                .appendQueryParameter("msgId", messageId);
        Nav.from(activity).toUri(builder.build());

        if (activity != null) {
            // Finishes the viewer after starting navigation, so that the chat page is not left
            // beneath it.
            activity.finish();
        }
    }

    /**
     * 记录点击定位到聊天位置点击事件
     */
    private void recordClickLocate() {
        // Tracked with bizType as the single parameter, the same way recordLongPress does it.
        HashMap<String, String> params = new HashMap<>(4);
        params.put("bizType", String.valueOf(bizType));
        userTrackProvider.ctrlClick("LongPressLocated_Click", "", params);
    }

    private void recordLongPress() {
        HashMap<String, String> params = new HashMap<>(4);
        params.put("bizType", String.valueOf(bizType));
        userTrackProvider.ctrlClick("LongPress", "", params);
    }

    /**
     * The image path is read only after the permission is granted. A network URL, or a local path
     * that does not exist, is resolved through ResourceCacheHelper under the "common"/"photo"
     * keys. The copy runs only if the callback's key matches the requested path and it returns a
     * non-empty local path. A denied permission shows the failure toast.
     */
    private void saveImage(final BubbleEvent<?> event) {
        final Activity activity = this.abImageDetailView.getActivity();
        if (activity != null && !activity.isFinishing()) {
            PermissionUtil.buildPermissionTask(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .setRationalStr("当您保存相册时可能需要系统授权存储权限")
                    .setTaskOnPermissionGranted(new Runnable() {
                        @Override
                        public void run() {
                            String imagePath = event.strArg0;
                            if (TextUtils.isEmpty(imagePath)) {
                                saveImageFailTip(activity);
                                return;
                            }
                            userTrackProvider.ctrlClick("Picture_Save", "");
                            if (URLUtil.isNetworkUrl(imagePath) || !new File(imagePath).exists()) {
                                ResourceCacheHelper.getInstance().asyncGetRemotePath("common", "photo",
                                        imagePath,
                                        new ResourceCacheHelper.CacheListener() {
                                            @Override
                                            public void onGetFinished(@NonNull String s, @Nullable String s1) {
                                                if (TextUtils.equals(imagePath, s) && !TextUtils.isEmpty(s1)) {
                                                    copyImage(activity, s1);
                                                }
                                            }
                                        });
                            } else {
                                copyImage(activity, imagePath);
                            }
                        }
                    }).setTaskOnPermissionDenied(new Runnable() {
                @Override
                public void run() {
                    saveImageFailTip(activity);
                }
            }).execute();
        }
    }

    /**
     * Posted to the UI thread because callers include scheduler jobs and permission callbacks.
     */
    private void saveImageFailTip(final Activity activity){
        runOnUiThread(new Runnable(){
            @Override
            public void run(){
                TBToast.makeText(activity, activity.getString(R.string.alimp_image_save_failed), 1L).show();
            }
        });
    }

    private void saveVideo(final BubbleEvent<?> event) {
        // event.object must be the IVideoPageView of the long-pressed page; the cast fails for any
        // other object.
        AbImageDetailView.IVideoPageView iVideoPageView = (AbImageDetailView.IVideoPageView) event.object;
        final String videoLocalPath = iVideoPageView.getVideoLocalPath();
        final Activity activity = this.abImageDetailView.getActivity();
        if (activity != null && !activity.isFinishing()) {
            // The video is checked before any permission prompt. An empty path, a network URL or a
            // missing file each show the failure tip at once, so only an existing local file
            // reaches the copy.
            if (TextUtils.isEmpty(videoLocalPath)) {
                saveVideoFailTip(activity);
                return;
            }
            if (URLUtil.isNetworkUrl(videoLocalPath)) {
                saveVideoFailTip(activity);
                return;
            }
            File file = new File(videoLocalPath);
            if (!file.exists()) {
                saveVideoFailTip(activity);
                return;
            }
            // Tracked before the permission request, so the event is recorded even if the
            // permission is then denied.
            userTrackProvider.ctrlClick("ShortVideo_Save", "");
            PermissionUtil.buildPermissionTask(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .setRationalStr("当您保存视频时可能需要系统授权存储权限")
                    .setTaskOnPermissionGranted(new Runnable() {
                        @Override
                        public void run() {
                            mScheduler.run(new BaseRunnable() {
                                @Override
                                public void execute() {
                                    String saveDirPath = getSaveDirPath();
                                    if (TextUtils.isEmpty(saveDirPath)) {
                                        saveVideoFailTip(activity);
                                        return;
                                    }
                                    String origin = videoLocalPath;
                                    // The name is the MD5 of the source path with a fixed .mp4
                                    // extension, whatever the actual container. As with images,
                                    // repeated saves of the same path go to the same file.
                                    final String target = new File(saveDirPath, MD5Util.getInstance().getMD5String(origin) + ".mp4")
                                            .getAbsolutePath();
                                    boolean success = copyFile(new File(videoLocalPath), new File(target));
                                    if (!success) {
                                        saveVideoFailTip(activity);
                                    } else {
                                        Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                                        localIntent.setData(Uri.fromFile(new File(target)));
                                        activity.sendBroadcast(localIntent);
                                        runOnUiThread(new Runnable(){
                                            @Override
                                            public void run(){
                                                TBToast.makeText(activity, activity.getString(R.string.alimp_video_save_path)+target, 1L).show();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }).setTaskOnPermissionDenied(new Runnable() {
                @Override
                public void run() {
                    saveVideoFailTip(activity);
                }
            }).execute();
        }
    }

    private void saveVideoFailTip(final Activity activity){
        runOnUiThread(new Runnable(){
            @Override
            public void run(){
                TBToast.makeText(activity, activity.getString(R.string.alimp_video_save_failed), 1L).show();
            }
        });
    }

    /**
     * Copies in 1 KB chunks until read returns -1. createNewFile does nothing if the file exists,
     * and FileOutputStream then truncates it, so an existing target is overwritten. Any
     * IOException, including a missing source, is logged and gives false. Both streams are closed
     * in finally on success and on failure.
     */
    public boolean copyFile(File src, File target) {
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            byte[] buff = new byte[1024];
            int len = 0;
            target.createNewFile();
            input = new FileInputStream(src);
            output = new FileOutputStream(target);
            while ((len = input.read(buff)) != -1) {
                output.write(buff, 0, len);
            }
            output.flush();
            return true;
        } catch (IOException e) {
            MessageLog.e(TAG, e.getMessage(), e);
            return false;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    MessageLog.e(TAG, e.getMessage(), e);
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    MessageLog.e(TAG, e.getMessage(), e);
                }
            }

        }
    }

    /**
     * Returns true when the event is consumed. Unknown names, null events and long-presses on a
     * finishing activity return false, leaving the event unconsumed.
     */
    @Override
    public boolean handleEvent(final BubbleEvent<?> event) {
        if (event == null){
            return false;
        }
        if (TextUtils.equals(ImageDetailContract.Event.EVENT_VIDEO_LAYOUT_CLICK, event.name)) {
            // Posted to the UI thread because it touches the media controller. When
            // videoPlayLayoutClick reports nothing handled, the tap is passed to the view as a
            // single touch.
            runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    if(!videoPlayLayoutClick((AbImageDetailView.IVideoPageView) event.object)) {
                        abImageDetailView.onSingleTouch();
                    }
                }
            });
            return true;
        } else if (TextUtils.equals(ImageDetailContract.Event.EVENT_VIDEO_LAYOUT_LONGCLICK, event.name)) {
            final Activity activity = this.abImageDetailView.getActivity();
            if (activity == null || activity.isFinishing()) {
                return false;
            }

            // strArg1 carries the message id used by the jump entry.
            final String finalMessageId = event.strArg1;

            TBSimpleListItem[] items;
            // With the jump option disabled, only save is offered; otherwise the jump entry is
            // also listed at index 0.
            if(noJumpToMessageOption) {
                items = opItemList1;
            }else{
                items = opItemList3;
            }

            TBMaterialDialog.Builder builder = new TBMaterialDialog.Builder(activity);
            builder.items(items).itemsCallback(new TBMaterialDialog.ListCallback() {
                @Override
                public void onSelection(TBMaterialDialog dialog, View view, int which, TBSimpleListItem text) {
                    // The indices match the chosen list: with list 1, 0 is save; with list 3, 0 is
                    // jump and 1 is save.
                    if(noJumpToMessageOption) {
                        if (which == 0) {
                            saveVideo(event);
                        }
                    }else{
                        if (which == 1) {
                            saveVideo(event);
                        } else if (which == 0) {
                            jumpToMessage(activity, finalMessageId);
                        }
                    }
                }
            }).dismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            }).cancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            }).show();
            // Recorded after the dialog is shown, once per long-press whether or not an entry is
            // picked.
            recordLongPress();
            return true;
        } else if (TextUtils.equals(ImageDetailContract.Event.EVENT_IMAGE_LAYOUT_LONGCLICK, event.name)) {
            Activity activity = this.abImageDetailView.getActivity();
            if (activity == null || activity.isFinishing()) {
                return false;
            }
            // Stores the event and starts the scan. The menu appears later in onResult, but the
            // event is already reported as consumed.
            currentLongClickImageEvent = event;
            qrCodeHelper.scan(event.strArg0);
            return true;
        }
        return false;
    }

    /**
     * Called with the scanned image path and the decoded text, which is empty when no code was
     * found. The menu is chosen from two flags. With no jump option, an empty result gives list 1
     * and a result gives list 2. With the jump option, the same two cases give lists 3 and 4. For
     * example, a target plus a found code shows list 4, where index 2 opens the code.
     */
    @Override
    public void onResult(String imagePath, final String url) {
        Activity activity = this.abImageDetailView.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (currentLongClickImageEvent != null) {
            final String currentImagePath = currentLongClickImageEvent.strArg0;
            if (TextUtils.equals(currentImagePath, imagePath)) {
                final String finalMessageId = currentLongClickImageEvent.strArg1;

                TBSimpleListItem[] items;
                if(noJumpToMessageOption) {
                    if (TextUtils.isEmpty(url)) {
                        items = opItemList1;
                    }else {
                        items = opItemList2;
                    }
                }else{
                    if (TextUtils.isEmpty(url)) {
                        items = opItemList3;
                    }else {
                        items = opItemList4;
                    }
                }
                new TBMaterialDialog.Builder(activity).items(items).itemsCallback(new TBMaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(TBMaterialDialog dialog, View view, int which, TBSimpleListItem text) {
                        if(noJumpToMessageOption) {
                            if (which == 0) {
                                // Reads currentLongClickImageEvent when the entry is tapped, not
                                // when the menu was built.
                                saveImage(currentLongClickImageEvent);
                            } else if (which == 1) {
                                clickQRCode(currentLongClickImageEvent, url);
                            }
                        }else {
                            if (which == 1) {
                                saveImage(currentLongClickImageEvent);
                            } else if (which == 2) {
                                clickQRCode(currentLongClickImageEvent, url);
                            } else if (which == 0) {
                                jumpToMessage(activity, finalMessageId);
                            }
                        }
                    }
                }).dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                }).cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                }).build().show();
                recordLongPress();
            }
        }
    }

    public void runOnUiThread(Runnable runnable){
        // Every UI-touching callback in this class goes through here, whichever thread it is
        // called from.
        UIHandler.post(runnable);
    }

    @Override
    public void start() {
        // On success, the data is set and notified before setIndex, so the index refers to the new
        // list. On failure, the error is reported to the link monitor for this identifier under
        // "load_big_image" with dataSource, logged, and the view is left untouched.
        iImageDetailModel.loadModel(new IMessageLoadCallback(){
            @Override
            public void onSuccess(final List<ImageItem> messageVOList, final int index) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        abImageDetailView.setData(messageVOList);
                        abImageDetailView.notifyDataSetChanged();
                        abImageDetailView.setIndex(index);
                    }
                });
            }

            @Override
            public void onFail(String code, String info, Object o) {
                LinkMonitorManager.getInstance(identifier).reportError(new MonitorErrorInfo(code,info,o, "load_big_image",
                        dataSource, null),"imLoadImage");

                MessageLog.e(TAG, "load image  error ");
            }
        });
    }

    /**
     * There are four cases. If the controller is shown and the video is paused, the controller is
     * hidden, HIDE is dispatched and the method returns true. If it is shown and playing, nothing
     * happens and it returns true. If it is hidden and playing, the controller is shown, SHOW is
     * dispatched and it returns true. If it is hidden and paused, it returns false, which makes
     * the caller fall back to onSingleTouch.
     */
    public boolean videoPlayLayoutClick(AbImageDetailView.IVideoPageView iVideoPageView) {
        if(iVideoPageView.IsShowingMediaController()){
            if (iVideoPageView != null && !iVideoPageView.isPlaying()) {
                iVideoPageView.hideMediaController();
                dispatch(new BubbleEvent(ImageDetailContract.Event.EVENT_VIDEO_MEDIA_CONTROLLER_HIDE));
            }
        }else {
            if (iVideoPageView != null && iVideoPageView.isPlaying()) {
                iVideoPageView.showMediaController();
                dispatch(new BubbleEvent(ImageDetailContract.Event.EVENT_VIDEO_MEDIA_CONTROLLER_SHOW));
            } else {
                return false;
            }
        }
        return true;
    }
}
