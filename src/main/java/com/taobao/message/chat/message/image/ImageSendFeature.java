/*
 * Input-component extension that turns camera shots and album picks into outgoing chat messages.
 * On mount it reads size limits from the activity intent, resolves the data source type from the
 * biz type, and builds the MessageSender and a SystemCamera bound to request code 102. The
 * "takephoto" and "album" bubble events start the camera, after a CAMERA permission check and only
 * with external storage mounted, or the media picker with request code 101. Results arrive as
 * onActivityResult notify events and are routed by request code; camera captures pass a
 * MediaChecker size check before sending, while album picks are sent as returned with video
 * durations divided by 1000.
 */
package com.taobao.message.chat.message.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.chatinput.InputComponent;
import com.taobao.message.chat.message.MessageSender;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.ComponentExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.biz.mediapick.view.MediaChecker;
import com.taobao.message.uikit.media.Camera;
import com.taobao.message.uikit.media.ImageInfo;
import com.taobao.message.uikit.media.MediaPicker;
import com.taobao.message.uikit.media.impl.SystemCamera;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;
import com.taobao.message.uikit.other.OnPageBackListener;
import com.taobao.runtimepermission.PermissionUtil;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : ImageSend Feature is used for send picture message
 */
@ExportExtension
public class ImageSendFeature extends ComponentExtension<InputComponent> {

    public static final String NAME = "feature.message.chat.sendimage";
    public static final String TAG = "ImageSendFeature";
    public MessageSender mMessageSender;
    public Activity mActivity;
    public Camera mCamera;
    /**
     * Stays 0 until componentWillMount reads the intent limits; the camera path hands both limits
     * to MediaChecker.
     */
    public long maxVideoSize = 0;//拍照最大的视频大小
    public long maxImageSize = 0;//拍照最大的照片大小
    public String mIdentifier;
    public String mDataSource;

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void componentWillMount(@NonNull InputComponent component) {
        super.componentWillMount(component);
        mActivity = component.getRuntimeContext().getContext();
        // Intent extras override the defaults of 10485760 for images and 26214400 for videos.
        maxImageSize = mActivity.getIntent().getLongExtra("MEDIA_MAX_IMAGE_SIZE", 10485760L);
        maxVideoSize = mActivity.getIntent().getLongExtra("MEDIA_MAX_VIDEO_SIZE", 26214400L);
        // The biz type is mapped, with degrade allowed, to a types entry whose dataSourceType is
        // shared by the sender and the media picker request.
        ICvsBizTypeMapperProvider.Types types = ConfigManager.getInstance().getCvsBizTypeMapperProvider().
                getTypesFromBizTypeAllowDegrade(String.valueOf(component.getProps().getBizType()));
        mIdentifier = component.getRuntimeContext().getIdentifier();
        mDataSource = types.dataSourceType;
        mMessageSender = new MessageSender(component.getProps().getBizType(),
                component.getProps().getCcode(),
                mIdentifier,
                mDataSource
        );
        // Request code 102 must match the camera branch in onReceive.
        mCamera = new SystemCamera(mActivity, 102);
    }


    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Both known events are consumed by returning true; any other name goes to the base
        // handler.
        if (TextUtils.equals(event.name, "takephoto")) {
            handleCamera();//调用系统拍照模块拍照
            return true;
        } else if (TextUtils.equals(event.name, "album")) {
            handleAlbumClick();
            return true;
        }
        return super.handleEvent(event);
    }

    @Override
    public void onReceive(NotifyEvent event) {
        if (event == null) {
            return;
        }
        // Only activity results matter here: intArg0 holds the request code, intArg1 the result
        // code and object the result Intent.
        if (!event.name.equals("event.base.container.onActivityResult")) {
            return;
        }
        // Camera results are forwarded to the camera only when it implements OnPageBackListener.
        if (event.intArg0 == 102 && mCamera instanceof OnPageBackListener) {
            ((OnPageBackListener) mCamera).onBack(event.intArg0, event.intArg1, (Intent) event.object);
            return;
        }
        if (event.intArg0 == 101) {//相册图片返回
            Intent data = (Intent) event.object;
            if (data == null) {
                return;
            }
            // The picker returns its selection as a serializable list; a missing Intent, a missing
            // list or an empty list sends nothing.
            List<ImageItem> imageItems = (List<ImageItem>) data.getSerializableExtra("MEDIA_RESULT_LIST");
            if (imageItems == null || imageItems.isEmpty()) {
                return;
            }
            // The original-quality flag defaults to false when the picker leaves it unset.
            boolean isOrigin = data.getBooleanExtra("MEDIA_RESULT_ORIGINAL", false);
            for (int i = 0; i < imageItems.size(); i++) {
                // Items of type 1 are cast to VideoItem and their duration is divided by 1000
                // before sending, e.g. 15000 becomes 15.
                if (imageItems.get(i).getType() == 1) {
                    ((VideoItem) imageItems.get(i)).setDuration(((VideoItem) imageItems.get(i)).getDuration() / 1000);
                }
            }
            MessageLog.e(TAG, "send pic");
            mMessageSender.sendImageAndVideo(imageItems, isOrigin);
        }

    }

    /**
     * 相册点击
     */
    private void handleAlbumClick() {
        MediaPicker mediaPickService = DelayInitContainer.getInstance().get(MediaPicker.class);
        // The picker allows videos, up to 9 items, image editing and the original-quality option.
        MediaPicker.RequestBuilder builder = new MediaPicker.RequestBuilder(mActivity, mIdentifier, mDataSource)
                .setEnableVideo(true)
                .setMaxCount(9)
                .setEnableEditImage(true)
                .setEnableOriginal(true)
                .setDefaultImageResId(R.drawable.aliwx_default_image);
        Intent intent = builder.build();
        // Request code 101 must match the album branch in onReceive.
        mediaPickService.startMediaPickActivity(mActivity, 101, intent);
    }


    /**
     * 调用系统相机拍照
     */
    private void handleCamera() {
        // External storage must be mounted before the permission task runs; otherwise only a toast
        // is shown.
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {

            //check权限
            PermissionUtil.buildPermissionTask(Env.getApplication(), new String[]{"android.permission.CAMERA"})
                    .setRationalStr("当您拍照时需要系统授权相机权限")
                    .setTaskOnPermissionGranted(new Runnable() {
                        @Override
                        public void run() {
                            // mCamera is only set in componentWillMount, so a grant before mount
                            // does nothing.
                            if (mCamera == null) {
                                return;
                            }
                            mCamera.doTakePhoto(new Camera.OnCaptureImageListener() {

                                @Override
                                public void onCaptureImageSaveError() {
                                    TBToast.makeText(Env.getApplication(), "图片读取失败，发送失败").show();
                                }

                                @Override
                                public void onCaptureImageSaveFinish(ImageInfo imageInfo) {
                                    // The captured file serves as both image and thumbnail, and
                                    // its id and date come from the current time in milliseconds.
                                    // Only a capture that passes the size check is sent, always as
                                    // original quality; a failed check sends nothing.
                                    if(imageInfo != null && !TextUtils.isEmpty(imageInfo.origPath)){
                                        ImageItem imageItem = new ImageItem();
                                        imageItem.setImagePath(imageInfo.origPath);
                                        imageItem.setThumbnailPath(imageInfo.origPath);
                                        imageItem.setImageId(System.currentTimeMillis());
                                        imageItem.setDateAdded(System.currentTimeMillis());
                                        MediaChecker mediaChecker = new MediaChecker(maxImageSize, maxVideoSize);
                                        if(mediaChecker.check(Env.getApplication(), imageItem)){
                                            List<ImageItem> imageItems = new ArrayList<>();
                                            imageItems.add(imageItem);
                                            mMessageSender.sendImageAndVideo(imageItems, true);
                                        }
                                    } else {
                                        TBToast.makeText(Env.getApplication(),"图片路径错误，发送失败").show();
                                    }
                                }
                            });
                        }
                    })
                    .setTaskOnPermissionDenied(new Runnable() {
                        @Override
                        public void run() {
                            MessageLog.e(TAG, "permission denied");
                        }
                    })
                    .execute();
        } else {
            TBToast.makeText(Env.getApplication(), "请插入SD卡").show();
        }
    }
}
