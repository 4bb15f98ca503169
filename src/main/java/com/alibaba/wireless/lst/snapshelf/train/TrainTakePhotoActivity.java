package com.alibaba.wireless.lst.snapshelf.train;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.wireless.lst.snapshelf.R;
import com.alibaba.wireless.lst.snapshelf.train.bridge.MeldeNixTrainWvPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes the training photos of one barcode for the page that opened it (MeldeNixTrainWvPlugin,
 * "takePhoto", extras "scene" and "barcode"). Each photo comes from the camera app and is kept as a
 * JPEG under the cache folder. While the page is open it answers the plugin's
 * REQUEST_TAKE_PHOTO_RESULT broadcast with RESPONSE_TAKE_PHOTO_RESULT carrying "urls", a JSON array
 * of the photo files. Done returns RESULT_OK; leaving the page returns RESULT_CANCELED.
 */
public class TrainTakePhotoActivity extends Activity {

    public static final int REQUEST_CAMERA = 1;

    public String barcode;
    public final List<String> photoPaths = new ArrayList<>();

    private TextView photoCount;

    private final BroadcastReceiver readPhotosReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent response = new Intent(MeldeNixTrainWvPlugin.RESPONSE_TAKE_PHOTO_RESULT);
            response.putExtra("urls", getUrls());
            LocalBroadcastManager.getInstance(context).sendBroadcast(response);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snapshelf_train_take_photo);
        barcode = getIntent().getStringExtra("barcode");
        ((TextView) findViewById(R.id.train_barcode)).setText(barcode);
        photoCount = (TextView) findViewById(R.id.train_photo_count);
        showCount();

        findViewById(R.id.train_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, REQUEST_CAMERA);
                }
            }
        });
        findViewById(R.id.train_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        LocalBroadcastManager.getInstance(this).registerReceiver(readPhotosReceiver,
                new IntentFilter(MeldeNixTrainWvPlugin.REQUEST_TAKE_PHOTO_RESULT));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Object photo = data.getExtras().get("data");
        if (photo instanceof Bitmap) {
            addPhoto((Bitmap) photo);
        }
    }

    /**
     * Saves the photo as the next JPEG of this barcode; a photo that cannot be written is dropped.
     */
    public void addPhoto(Bitmap photo) {
        File dir = new File(getCacheDir(), "train");
        dir.mkdirs();
        File file = new File(dir, (barcode == null ? "item" : barcode) + "_" + System.currentTimeMillis() + "_" + photoPaths.size() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return;
        }
        photoPaths.add(file.getAbsolutePath());
        showCount();
    }

    public String getUrls() {
        JSONArray urls = new JSONArray();
        for (String path : photoPaths) {
            urls.add("file://" + path);
        }
        return urls.toJSONString();
    }

    private void showCount() {
        photoCount.setText(getString(R.string.snapshelf_train_photo_count, photoPaths.size()));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(readPhotosReceiver);
        super.onDestroy();
    }
}
