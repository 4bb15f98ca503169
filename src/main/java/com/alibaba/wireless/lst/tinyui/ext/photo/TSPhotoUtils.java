package com.alibaba.wireless.lst.tinyui.ext.photo;

import android.content.Context;

import com.taobao.android.pissarro.external.Callback;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.external.PissarroService;

import java.util.List;

/**
 * Photo picking for tiny-script pages: opens the Pissarro album for up to count photos and hands
 * each picked photo's path to the listener.
 */
public class TSPhotoUtils {

    public interface OnGetPhotoListener {
        void onGetPhotoUrl(String url);
    }

    public static void openAlbum(Context context, int count, final OnGetPhotoListener listener) {
        Config config = new Config.Builder()
                .setMultiple(count > 1)
                .setMaxSelectCount(count)
                .build();
        new PissarroService(context).openAlbum(config, new Callback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(List<Image> images) {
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
