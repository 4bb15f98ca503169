/*
 * Preview of the captured bitmap held in Runtime, with retake, edit and apply actions. Apply
 * branches on the config: in multiple mode it completes with the last edited file if there is one,
 * and otherwise saves the raw capture. In single mode it opens the clip screen, else the effect
 * editor, else saves, in that priority. Clip (136) and single-mode effect (135) results end this
 * screen with RESULT_OK. A multiple-edit result (133) instead stores the edited path and shows it,
 * so a later apply or edit builds on it. Page statistics are updated on create, resume and pause.
 */
package com.taobao.android.pissarro.camera;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.ImageClipActivity;
import com.taobao.android.pissarro.album.ImageMultipleEditActivity;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.task.SaveImageTask;
import com.taobao.android.pissarro.util.FlowUtils;
import com.taobao.android.pissarro.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class CameraPreviewActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView mImageView;
    public String mEditedImagePath;
    /**
     * Read once when the activity is constructed; every later mode check uses this same object.
     */
    public Config mConfig = Pissarro.instance().getConfig();

    /**
     * Shared end point of both save paths and of the edited-file apply: it broadcasts the image
     * path, reports RESULT_OK and closes.
     */
    private void complete(String imagePath) {
        Utils.sendCompleteBroadcast(this, imagePath);
        setResult(RESULT_OK);
        finish();
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView editView = (TextView) findViewById(R.id.edit);
        editView.setOnClickListener(this);
        // The edit button appears only in multiple mode when the multiple-effect flow is enabled,
        // so toMultipleEffectActivity is reachable only then.
        if (mConfig.isMultiple() && FlowUtils.hasMultipleEffect()) {
            editView.setVisibility(View.VISIBLE);
        } else {
            editView.setVisibility(View.GONE);
        }
        mImageView = (ImageView) findViewById(R.id.preview);
        mImageView.setImageBitmap(com.taobao.android.pissarro.album.Runtime.getCaptureBitmap());
        findViewById(R.id.anew).setOnClickListener(this);
        findViewById(R.id.apply).setOnClickListener(this);
    }

    private void multipleApply() {
        // The path is set only by a 133 result, so without a prior edit the raw capture is saved
        // instead.
        if (!TextUtils.isEmpty(mEditedImagePath)) {
            complete(mEditedImagePath);
        } else {
            saveCapture();
        }
    }

    private void saveCapture() {
        // The saved file's path arrives in onPostExecute, and only then does complete run, so the
        // screen stays open until saving ends.
        new SaveImageTask(this) {
            @Override
            public void onPostExecute(String imagePath) {
                super.onPostExecute(imagePath);
                complete(imagePath);
            }
        }.execute(com.taobao.android.pissarro.album.Runtime.getCaptureBitmap());
    }

    private void toClipActivity() {
        Intent intent = new Intent(this, ImageClipActivity.class);
        // RUNTIME_BITMAP true means no IMAGE_PATH is sent to the next screen.
        intent.putExtra("RUNTIME_BITMAP", true);
        startActivityForResult(intent, 136);
    }

    private void toMultipleEffectActivity() {
        Intent intent = new Intent(this, ImageMultipleEditActivity.class);
        // Before the first edit, the raw capture is placed in the clip-bitmap slot and flagged as
        // the input. After an edit, the saved path is sent instead, so a second edit starts from
        // the first edit's result.
        if (TextUtils.isEmpty(mEditedImagePath)) {
            intent.putExtra("RUNTIME_BITMAP", true);
            com.taobao.android.pissarro.album.Runtime.setClipBitmap(com.taobao.android.pissarro.album.Runtime.getCaptureBitmap());
        } else {
            intent.putExtra("RUNTIME_BITMAP", false);
            intent.putExtra("IMAGE_PATH", mEditedImagePath);
        }
        intent.putExtra("FROM_CAMERA_PREVIEW", true);
        startActivityForResult(intent, 133);
    }

    private void toUnityEffectActivity() {
        Intent intent = new Intent(this, ImageMultipleEditActivity.class);
        intent.putExtra("RUNTIME_BITMAP", true);
        com.taobao.android.pissarro.album.Runtime.setClipBitmap(com.taobao.android.pissarro.album.Runtime.getCaptureBitmap());
        // Code 135 ends this screen on success, while the multiple-mode editor's 133 keeps it
        // open.
        startActivityForResult(intent, 135);
    }

    private void unityApply() {
        // Checks run in order: with clip and single effect both enabled, only the clip screen
        // opens from here.
        if (FlowUtils.hasClip()) {
            toClipActivity();
        } else if (FlowUtils.hasUnityEffect()) {
            toUnityEffectActivity();
        } else {
            saveCapture();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the preview open with its current
        // image.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 136: clip, 135: unity effect
                case 136:
                case 135:
                    setResult(RESULT_OK);
                    finish();
                    break;
                // 133: multiple edit, keep showing the edited image
                case 133:
                    // The returned path replaces any earlier edit and becomes the image that
                    // multipleApply completes with.
                    mEditedImagePath = data.getStringExtra("IMAGE_PATH");
                    Pissarro.getImageLoader().display(mEditedImagePath, null, mImageView);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.anew) {
            // Retake closes without setting a result.
            finish();
        } else if (id == R.id.apply) {
            if (mConfig.isMultiple()) {
                multipleApply();
            } else {
                unityApply();
            }
        } else if (id == R.id.edit) {
            toMultipleEffectActivity();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pissarro_camera_preview_activity);
        initViews();
        Map<String, String> pageProperties = new HashMap<>();
        // Page properties for the statistics page; bizid comes from the shared config's business
        // code.
        pageProperties.put("spm-cnt", "a2116i.11566225");
        pageProperties.put("bizid", Pissarro.instance().getConfig().getBizCode());
        Pissarro.instance().getStatistic().updatePageProperties(this, pageProperties);
        Pissarro.instance().getStatistic().updatePageName(this, "Page_TaoAlbumPreview");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with pageAppear in onResume, so each visible period is reported as one appear and
        // one disappear.
        Pissarro.instance().getStatistic().pageDisAppear(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Pissarro.instance().getStatistic().pageAppear(this);
    }
}
