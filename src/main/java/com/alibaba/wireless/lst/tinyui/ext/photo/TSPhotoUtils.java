package com.alibaba.wireless.lst.tinyui.ext.photo;

import android.content.Context;

import com.taobao.android.pissarro.external.Callback;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.external.PissarroService;

import java.util.List;

/**
 * Opens the photo album for a page and hands back the path of each photo picked.
 */
public class TSPhotoUtils {

    public interface OnGetPhotoListener {
        void onGetPhotoUrl(String url);
    }

    /**
     * Lets the user pick up to count photos; the listener gets one call per photo, none when the
     * album is cancelled.
     */
    public static void openAlbum(Context context, int count, final OnGetPhotoListener listener) {
        Config config = new Config.Builder()
                .setMultiple(count > 1)
                .setMaxSelectCount(count)
                .build();
        final PissarroService service = new PissarroService(context);
        service.openAlbum(config, new Callback() {
            @Override
            public void onCancel() {
                service.onDestory();
            }

            @Override
            public void onComplete(List<Image> images) {
                service.onDestory();
                if (images == null || listener == null) {
                    return;
                }
                for (Image image : images) {
                    listener.onGetPhotoUrl(image.getPath());
                }
            }
        });
    }
}
