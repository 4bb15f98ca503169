/*
 * Static helpers around a short-video capture page. One helper opens the page for a result under
 * request code 18. The other checks the returned Intent and builds a VideoItem from it. Each
 * required value has a primary extra key and a fallback key. Any missing or invalid value shows a
 * file-read-error toast and returns without calling the callback at all.
 */
package com.taobao.message.chat.message.video.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.R;
import com.taobao.message.chat.message.video.protocal.IVideoService;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.message.uikit.media.query.bean.VideoItem;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.io.File;

public class ShortVideoKitProcesser {
    /**
     * This is the request code passed to forResult; VideoSendFeature.onReceive compares incoming
     * results against it.
     */
    public static final int SHORT_VIDEO_CAPATURED_WITH_DATA = 18;
    public static String TYPE_IM_BC = "im_bc";

    /**
     * 显示短视频拍摄界面
     *
     * @param context
     */
    public static void showRecordShortVideo(Context context, String identifier, String dataSource) {
        // The service is looked up per identifier and data source and may be null, in which case
        // the default scene is used.
        IVideoService service = DelayInitContainer.getInstance().get(IVideoService.class, identifier, dataSource);
        String scene ;
        // getScene is called once to test and again to read, so a null scene also falls back to
        // "tb_message_cc".
        if (service != null && service.getScene(identifier, dataSource) != null
                ) {
            scene = service.getScene(identifier, dataSource);
        } else {
            scene = "tb_message_cc";
        }
        // forResult makes the capture page report back through the caller's activity result with
        // code 18. Every query parameter is fixed except biz_scene, and recording is capped by
        // max_duration=15.
        Nav.from(context)
                .forResult(SHORT_VIDEO_CAPATURED_WITH_DATA)
                .toUri(
                        "http://h5.m.taobao.com/taopai/capture.html"
                                + "?preset_record_aspect=0"
                                + "&shot_ratio=111"
                                + "&bizcode=amp"
                                + "&biztype=amp"
                                + "&biz_scene=" + scene
                                + "&editor_finish_title=%e5%8f%91%e9%80%81"
                                + "&return_page=edit"
                                + "&back_camera=1"
                                + "&max_duration=15"
                                + "&record_decals_off=0"
                                + "&special_effect_off=1"
                                + "&record_music_entry_off=1"
                                + "&show_video_pick=1"
                );
    }

    /**
     * When data is null, no toast is shown and neither callback method runs. The callback is
     * raw-typed, so onData receives a VideoItem.
     */
    public static void dealWithShortVideoRecordResult(Intent data, Context context, DataCallback dataCallback) {
        if (data != null) {
            String videoPath = data.getStringExtra("videoPath");
            // "videoPath" is preferred and "videoURL" is the fallback. Either one must name an
            // existing regular file on disk, or the result is rejected.
            if (TextUtils.isEmpty(videoPath)) {
                videoPath = data.getStringExtra("videoURL");
            }
            // 检查视频地址
            if (TextUtils.isEmpty(videoPath) || !new File(videoPath).isFile()) {
                TBToast.makeText(context, context.getString(R.string.aliwx_file_read_err)).show();
                return;
            }
            // 获取封面图地址
            String imagePath = data.getStringExtra("framePicPath");
            // The cover image follows the same pattern: "framePicPath" first, then "coverImage",
            // and it must be an existing file.
            if (TextUtils.isEmpty(imagePath)) {
                imagePath = data.getStringExtra("coverImage");
            }
            // 检查图片地址
            if (TextUtils.isEmpty(imagePath) || !new File(imagePath).isFile()) {
                TBToast.makeText(context, context.getString(R.string.aliwx_file_read_err)).show();
                return;
            }
            // 获取视频时长
            int vduration = data.getIntExtra("videoDuration", 0);
            // A duration of 0 counts as missing: "videoDuration" is tried first, then "duration",
            // and two zeros reject the result.
            if (0 == vduration) {
                vduration = data.getIntExtra("duration", 0);
            }
            if (0 == vduration) {
                TBToast.makeText(context, context.getString(R.string.aliwx_file_read_err)).show();
                return;
            }
            // 获取视频尺寸
            int vsize = data.getIntExtra("videoSize", 0);
            // When "videoSize" is absent or 0, the size comes from the file's length, narrowed to
            // int. A zero-length file therefore still fails below.
            if (0 == vsize) {
                // 视频文件大小
                File file = new File(videoPath);
                if (file.exists() && file.isFile()) {
                    vsize = (int) file.length();
                }
            }
            if (0 == vsize) {
                TBToast.makeText(context, context.getString(R.string.aliwx_file_read_err)).show();
                return;
            }

            // 图片宽
            int vWidth = data.getIntExtra("framePicWidth", 0);
            // Width and height each try the "framePic*" key and then the plain key. Both must be
            // nonzero for the item to be produced, though neither is copied onto it.
            if (vWidth == 0) {
                vWidth = data.getIntExtra("width", 0);
            }
            // 检查图片宽 高
            if (0 == vWidth) {
                TBToast.makeText(context, context.getString(R.string.aliwx_file_read_err)).show();
                return;
            }
            int vHeight = data.getIntExtra("framePicHeight", 0);
            if (vHeight == 0) {
                vHeight = data.getIntExtra("height", 0);
            }
            // 检查图片宽 高
            if (0 == vHeight) {
                TBToast.makeText(context, context.getString(R.string.aliwx_file_read_err)).show();
                return;
            }
            VideoItem item = new VideoItem();
            item.setVideoPath(videoPath);
            item.setImagePath(imagePath);
            item.setDuration(vduration);
            item.setSize(vsize);
            // onData is delivered before onComplete, and both run only when every check has
            // passed.
            dataCallback.onData(item);
            dataCallback.onComplete();
        }
    }
}
