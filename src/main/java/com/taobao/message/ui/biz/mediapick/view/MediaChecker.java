/*
 * Decides whether a picked item may be selected: its file must exist and be non-empty, and videos
 * and images must not exceed their byte limits. check runs these tests in that order, shows a
 * toast for the first rule that fails and returns false; it returns true only when every test
 * passes. On Android Q the file-system tests are skipped and the sizes recorded on the item are
 * compared instead.
 */
package com.taobao.message.ui.biz.mediapick.view;

import android.content.Context;

import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.ui.biz.mediapick.view.util.SizeFormatUtil;
import com.taobao.message.uibiz.mediapick.R;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.io.File;

/**
 * 针对MediaView里的选择动作做检查，检查文件是否存在及大小
 */
public class MediaChecker {
    /**
     * Byte limits; Long.MAX_VALUE disables a limit, since the comparisons use greater-than and no
     * length exceeds it.
     */
    public long maxVideoSize;
    public long maxImageSize;


    public MediaChecker(long maxImageSize, long maxVideoSize) {
        this.maxImageSize = maxImageSize;
        this.maxVideoSize = maxVideoSize;
    }

    public boolean check(Context context, ImageItem imageItem) {

        //检查文件存在
        if (checkIfFileExist(imageItem)) {
            //检查视频大小
            if (checkMaxSizeIfVideo(imageItem)) {
                // The toast appends the limit in readable form from SizeFormatUtil.
                TBToast.makeText(context,
                        context.getString(R.string.video_size_limit) + SizeFormatUtil.bytes2KOrM(
                                maxVideoSize)).show();
                return false;
            } else if (checkMaxSizeIfImage(imageItem)) {
                //检查图片大小
                TBToast.makeText(context,
                        context.getString(R.string.alimp_face_size_limit) + SizeFormatUtil
                                .bytes2KOrM(maxImageSize)).show();
                return false;
            } else {
                return true;
            }
        } else {
            TBToast.makeText(context, context.getString(R.string.file_not_exist)).show();
            return false;
        }
    }

    /**
     * Type 1 is read as a video and checked by its video path, anything else by its image path; an
     * empty file counts as missing.
     */
    private boolean checkIfFileExist(ImageItem imageItem) {
        if (AmpUtil.isAndroidQ()) {
            return true;
        }
        // type 1: video
        if (imageItem.getType() == 1) {
            VideoItem video = (VideoItem) imageItem;
            String mediaFile = video.getVideoPath();
            File file = new File(mediaFile);
            if (file.exists() && file.length() > 0) {
                return true;
            }
        } else {
            String mediaFile = imageItem.getImagePath();
            File file = new File(mediaFile);
            if (file.exists() && file.length() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 如果是视频,检查大小
     *
     * @return true 超出限制不允许发送  false 可以发送
     */
    private boolean checkMaxSizeIfVideo(ImageItem imageItem) {
        // Non-video items pass here and are left to checkMaxSizeIfImage.
        if (imageItem.getType() != 1) {
            return false;
        }
        if (AmpUtil.isAndroidQ()) {
            return ((VideoItem)imageItem).getSize() > maxVideoSize;
        }
        String mediaFile = ((VideoItem) imageItem).getVideoPath();
        File file = new File(mediaFile);
        // A missing file is treated as over the limit, so the item is rejected.
        if (!file.exists()) {
            return true;
        }
        return file.length() > maxVideoSize;
    }

    /**
     * 如果是图片,检查大小
     *
     * @return true 超出限制不允许发送  false 可以发送
     */
    private boolean checkMaxSizeIfImage(ImageItem imageItem) {
        // type 0: image
        if (imageItem.getType() != 0) {
            // Only type 0 is size-checked as an image; any other non-video type passes both size
            // checks.
            return false;
        }
        if (AmpUtil.isAndroidQ()) {
            // Uses the size recorded on the item, e.g. 3 MB against a 2 MB limit returns true and
            // blocks the selection.
            return imageItem.size > maxImageSize;
        }
        String mediaFile = imageItem.getImagePath();
        File file = new File(mediaFile);
        if (!file.exists()) {
            return true;
        }
        return file.length() > maxImageSize;
    }
}
