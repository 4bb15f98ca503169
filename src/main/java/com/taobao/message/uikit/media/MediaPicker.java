package com.taobao.message.uikit.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

/**
 * The media pick service (IMMediaPickService): opens the picker for a result and keeps the
 * drawables that it has decoded, by path, for the message rows that show a picked image.
 */
public interface MediaPicker {

    BitmapDrawable checkCacheFromMediaPick(String path);

    void cleanCacheFromMediaPick();

    void putCacheFromMediaPick(String path, BitmapDrawable drawable);

    void removeCacheFromMediaPick(String path);

    void startMediaPickActivity(Activity activity, int requestCode, Intent intent);

    /**
     * The picker's request from a chat: the identifier and data source of the conversation, and
     * the picker's limits, as the extras that the picker reads.
     */
    final class RequestBuilder {
        public Activity activity;
        public String identity;
        public String dataSource;
        public boolean enableVideo = true;
        public int maxCount = 9;
        public boolean enableEditImage = true;
        public boolean enableOriginal = true;
        public int defaultImageResId;

        public RequestBuilder(Activity activity, String identity, String dataSource) {
            this.activity = activity;
            this.identity = identity;
            this.dataSource = dataSource;
        }

        public RequestBuilder setEnableVideo(boolean enableVideo) {
            this.enableVideo = enableVideo;
            return this;
        }

        public RequestBuilder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public RequestBuilder setEnableEditImage(boolean enableEditImage) {
            this.enableEditImage = enableEditImage;
            return this;
        }

        public RequestBuilder setEnableOriginal(boolean enableOriginal) {
            this.enableOriginal = enableOriginal;
            return this;
        }

        public RequestBuilder setDefaultImageResId(int defaultImageResId) {
            this.defaultImageResId = defaultImageResId;
            return this;
        }

        public Intent build() {
            Intent intent = new Intent();
            intent.putExtra("MEDIA_MAXCOUNT", maxCount);
            intent.putExtra("MEDIA_ENABLE_ORIGINAL", enableOriginal);
            intent.putExtra("MEDIA_ENABLE_EDITIMAGE", enableEditImage);
            intent.putExtra("MEDIA_DEFAULT_IMAGE_RESID", defaultImageResId);
            intent.putExtra("MESSAGE_PARAM_IDENTIFY", identity);
            intent.putExtra("MESSAGE_PARAM_DATASOURCE", dataSource);
            intent.putExtra("MEDIA_ENABLE_VIDEO", enableVideo);
            return intent;
        }
    }
}
