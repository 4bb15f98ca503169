/*
 * Shows an image in a crop view and turns the confirmed crop into a result. The source is either a
 * bitmap held in Runtime, when the intent has RUNTIME_BITMAP true, or the file in IMAGE_PATH
 * loaded through Pissarro's image loader. An empty path or a failed load closes the screen. A
 * positive aspect ratio in the global config locks the crop box. On confirm, if
 * FlowUtils.hasUnityEffect() is true, the crop goes through Runtime to ImageMultipleEditActivity,
 * and an OK from there also finishes this screen with RESULT_OK. Otherwise SaveImageTask stores
 * it, and its result string is broadcast before finishing.
 */
package com.taobao.android.pissarro.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.adaptive.image.ImageLoaderListener;
import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.android.pissarro.adaptive.image.ImageResult;
import com.taobao.android.pissarro.crop.view.PissarroCropView;
import com.taobao.android.pissarro.external.AspectRatio;
import com.taobao.android.pissarro.external.BitmapSize;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.task.SaveImageTask;
import com.taobao.android.pissarro.util.BitmapSizeUtil;
import com.taobao.android.pissarro.util.Constants;
import com.taobao.android.pissarro.util.FlowUtils;
import com.taobao.android.pissarro.util.Utils;

public class ImageClipActivity extends AppCompatActivity {

    public PissarroCropView mCropView;
    /**
     * Read once in the constructor from the Pissarro singleton, so config changes made after this
     * activity exists aren't seen.
     */
    public Config mConfig;

    public ImageClipActivity() {
        mConfig = Pissarro.instance().getConfig();
    }

    private void setupView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.pissarro_gray));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.pissarro_clip));

        Drawable drawable = toolbar.getNavigationIcon();
        // A toolbar may have no navigation icon. The tint makes the arrow match the gray title.
        if (null != drawable) {
            drawable.setColorFilter(getResources().getColor(R.color.pissarro_gray), PorterDuff.Mode.SRC_ATOP);
        }

        mCropView = findViewById(R.id.cropview);

        AspectRatio mAspectRatio = mConfig.getAspectRatio();
        // Both parts must be positive, otherwise free-form cropping stays on and no division by
        // zero can happen. Example: 4 and 3 give 4 * 1.0f / 3 ≈ 1.333; the float multiply stops
        // integer division from truncating it to 1.
        if (mAspectRatio != null && mAspectRatio.getAspectRatioX() > 0 && mAspectRatio.getAspectRatioY() > 0) {
            // 0 disables freestyle crop
            mCropView.getOverlayView().setFreestyleCropMode(0);
            mCropView.getCropImageView().setTargetAspectRatio(mAspectRatio.getAspectRatioX() * 1.0f / mAspectRatio.getAspectRatioY());
            mCropView.getCropImageView().setImageToWrapCropBounds(false);
        }

        // click to get clip image
        TextView textView = findViewById(R.id.ensure);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 统计图片裁剪
                Constants.Statictis.setIsUsageCut(true);
                Bitmap bitmap = mCropView.getCroppedBitmap();
                if (FlowUtils.hasUnityEffect()) { // has unity edit func and start editing
                    // The bitmap is handed over through Runtime's static holder rather than the
                    // intent. The RUNTIME_BITMAP extra tells the edit screen to read it from
                    // there.
                    Runtime.setClipBitmap(bitmap);

                    Intent intent = new Intent(ImageClipActivity.this, ImageMultipleEditActivity.class);
                    intent.putExtra("RUNTIME_BITMAP", true);
                    // Request code 135 is matched in onActivityResult to close this screen once
                    // editing returns OK.
                    startActivityForResult(intent, 135);
                } else {
                    // onPostExecute receives the task's result string, which is broadcast as the
                    // completed image before this screen finishes with RESULT_OK.
                    new SaveImageTask(ImageClipActivity.this) {
                        @Override
                        public void onPostExecute(String ret) {
                            super.onPostExecute(ret);
                            Utils.sendCompleteBroadcast(ImageClipActivity.this, ret);
                            setResult(RESULT_OK);
                            finish();
                        }
                    }.execute(bitmap);
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as backing out of editing, leaves this screen open so the crop
        // can be changed and confirmed again.
        if (resultCode == RESULT_OK && requestCode == 135) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(R.style.Theme_AppBase_Light);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pissarro_image_clip_activity);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        setupView();

        // A caller that already holds a bitmap in Runtime skips file loading, and no load size is
        // applied to that bitmap.
        if (getIntent().getBooleanExtra("RUNTIME_BITMAP", false)) {
            mCropView.getCropImageView().setImageBitmap(Runtime.getCaptureBitmap());
        } else {
            String path = getIntent().getStringExtra("IMAGE_PATH");
            if (TextUtils.isEmpty(path)) {
                finish();
                return;
            }

            BitmapSize bitmapSize = BitmapSizeUtil.getLoadedBitmapSize(this);
            // Requests the load size from BitmapSizeUtil for this device instead of the file's own
            // dimensions.
            ImageOptions options = new ImageOptions.Builder().
                    override(bitmapSize.getWidth(), bitmapSize.getHeight()).
                    build();
            Pissarro.getImageLoader().display(path, options, new ImageLoaderListener() {
                @Override
                public void onFailure() {
                    // With nothing to crop, the screen closes without setting a result.
                    finish();
                }

                @Override
                public void onSuccess(ImageResult result) {
                    Bitmap bitmap = result.getDrawable().getBitmap();
                    mCropView.getCropImageView().setImageBitmap(bitmap);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Frees the clip bitmap stored in Runtime on confirm, since the static holder would
        // otherwise keep it after this screen is gone.
        Runtime.recycleClip();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes without a result; the call still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
