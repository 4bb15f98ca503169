package com.taobao.android.pissarro.external;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.album.ImageGalleryActivity;
import com.taobao.android.pissarro.album.ImageMixtureActivity;
import com.taobao.android.pissarro.album.ImageMultipleEditActivity;
import com.taobao.android.pissarro.camera.CameraActivity;
import com.taobao.android.pissarro.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the picture screens with a config and gives the screens' result (the complete or cancel
 * broadcast) to the caller's callback, once per opening.
 */
public class PissarroService implements IService {

    private final Context context;
    private Callback callback;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            Callback cb = callback;
            stopListening();
            if (cb == null) {
                return;
            }
            if (Constants.ACTION_COMPLETE.equals(intent.getAction())) {
                List<Image> images = (List<Image>) intent.getSerializableExtra(Constants.EXTRA_IMAGES);
                cb.onComplete(images != null ? images : new ArrayList<Image>());
            } else {
                cb.onCancel();
            }
        }
    };

    public PissarroService(Context context) {
        this.context = context;
    }

    private void listen(Callback callback) {
        stopListening();
        this.callback = callback;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_COMPLETE);
        filter.addAction(Constants.ACTION_CANCEL);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    private void stopListening() {
        if (callback != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            callback = null;
        }
    }

    private void open(Config config, Callback callback, Class<?> screen, String imagePath) {
        Pissarro.instance().setConfig(config);
        Constants.Statictis.reset();
        listen(callback);
        Intent intent = new Intent(context, screen);
        if (imagePath != null) {
            intent.putExtra("IMAGE_PATH", imagePath);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void openCamera(Config config, Callback callback) {
        open(config, callback, CameraActivity.class, null);
    }

    @Override
    public void openAlbum(Config config, Callback callback) {
        open(config, callback, ImageGalleryActivity.class, null);
    }

    @Override
    public void openCameraOrAlbum(Config config, Callback callback) {
        open(config, callback, ImageMixtureActivity.class, null);
    }

    @Override
    public void editPicture(Config config, String path, Callback callback) {
        open(config, callback, ImageMultipleEditActivity.class, path);
    }

    @Override
    public void onDestory() {
        stopListening();
    }
}
