/*
 * Demo screen that gathers picker and editor options from radio groups, check boxes and text
 * fields into one shared Config.Builder. It then passes a built Config and a shared Callback to
 * PissarroService to open the camera, the album, either of them, or the editor. The callback keeps
 * the returned images, which the edit button (first image only) and the preview button (all
 * images) reuse. Text fields are read only when a button is clicked, and the service is released
 * in onDestroy.
 */
package com.taobao.android.pissarro;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.taobao.android.pissarro.album.ImagePreviewActivity;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.external.AspectRatio;
import com.taobao.android.pissarro.external.BitmapSize;
import com.taobao.android.pissarro.external.Callback;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.external.IService;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.external.PissarroService;
import com.taobao.android.pissarro.util.Collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    public TextView mTextView;
    public EditText mEditMultiMax, mEditStickerCount, mEditRatioX, mEditRatioY, mEditWidth, mEditHeight, mEditStickerIds;
    /**
     * One builder is never reset, so each setting made by a listener or by buildConfig persists
     * into every later build.
     */
    public Config.Builder mBuilder = new Config.Builder();
    public IService mPissarro;
    /**
     * Last result from mCallback; null until the first onComplete, and replaced whole by each
     * later result.
     */
    public List<Image> mCheckImages;
    /**
     * Shared by all four open buttons, so whichever flow finishes last decides what edit and
     * preview use.
     */
    public Callback mCallback = new Callback() {
        @Override
        public void onCancel() {
            Toast.makeText(MainActivity.this, "cancel", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(List<Image> result) {
            mTextView.setText(result.toString());
            mCheckImages = result;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pissarro_activity_main);
        setupView();
        // All six editing features start enabled; a check box changes its feature only when
        // toggled, since the listener fires only on a change.
        mBuilder.setEnableMosaic(true);
        mBuilder.setEnableClip(true);
        mBuilder.setEnableFilter(true);
        mBuilder.setEnableGraffiti(true);
        mBuilder.setEnableSticker(true);
        mBuilder.setEnablePosture(true);
        mPissarro = new PissarroService(this);
        ((Button) findViewById(R.id.camera)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPissarro.openCamera(buildConfig(), mCallback);
            }
        });
        findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPissarro.openAlbum(buildConfig(), mCallback);
            }
        });
        findViewById(R.id.camera_or_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPissarro.openCameraOrAlbum(buildConfig(), mCallback);
            }
        });
        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a pick has returned at least one image; only the first
                // image's path is sent to the editor.
                if (!Collections.isEmpty(mCheckImages)) {
                    mPissarro.editPicture(buildConfig(), mCheckImages.get(0).getPath(), mCallback);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The service is created in onCreate, so it is non-null by the time the activity is
        // destroyed.
        mPissarro.onDestory();
    }

    private void setupView() {
        ((RadioGroup) findViewById(R.id.radio_group_mode)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves the builder's multiple flag as it was.
                if (checkedId == R.id.radio_multi) {
                    mBuilder.setMultiple(true);
                } else if (checkedId == R.id.radio_single) {
                    mBuilder.setMultiple(false);
                }
            }
        });
        ((RadioGroup) findViewById(R.id.facing_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.facing_back) {
                    // Back maps to facing 0 and front to facing 1.
                    mBuilder.setFacing(0);
                } else if (checkedId == R.id.facing_front) {
                    mBuilder.setFacing(1);
                }
            }
        });
        ((RadioGroup) findViewById(R.id.radio_group_window)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_dialog) {
                    // Dialog maps to window mode 0 and page maps to window mode 1.
                    mBuilder.setWindowMode(0);
                } else if (checkedId == R.id.radio_page) {
                    mBuilder.setWindowMode(1);
                }
            }
        });
        mEditMultiMax = (EditText) findViewById(R.id.multi_max);
        ((CheckBox) findViewById(R.id.check_cropper)).setOnCheckedChangeListener(this);
        mEditRatioX = (EditText) findViewById(R.id.edit_ratio_x);
        mEditRatioY = (EditText) findViewById(R.id.edit_ratio_y);
        mEditWidth = (EditText) findViewById(R.id.bitmap_width);
        mEditHeight = (EditText) findViewById(R.id.bitmap_height);
        ((CheckBox) findViewById(R.id.check_fliter)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.check_sticker)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.check_mosaic)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.check_graffiti)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.check_pose)).setOnCheckedChangeListener(this);
        mEditStickerCount = (EditText) findViewById(R.id.sticker_max);
        mTextView = ((TextView) findViewById(R.id.text));
        // Handled by this activity's onClick, which reacts only to this id.
        findViewById(R.id.preview).setOnClickListener(this);
        mEditStickerIds = (EditText) findViewById(R.id.stickerIds);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int viewId = buttonView.getId();
        if (viewId == R.id.check_cropper) {
            mBuilder.setEnableClip(isChecked);
        } else if (viewId == R.id.check_fliter) {
            mBuilder.setEnableFilter(isChecked);
        } else if (viewId == R.id.check_sticker) {
            mBuilder.setEnableSticker(isChecked);
        } else if (viewId == R.id.check_graffiti) {
            mBuilder.setEnableGraffiti(isChecked);
        } else if (viewId == R.id.check_mosaic) {
            mBuilder.setEnableMosaic(isChecked);
        } else if (viewId == R.id.check_pose) {
            mBuilder.setEnablePosture(isChecked);
        }
    }

    /**
     * Copies the current text-field values into the shared builder and builds a Config from it.
     */
    private Config buildConfig() {
        // An empty or non-numeric max-count field leaves the previous value in the shared builder.
        try {
            int maxMultiCount = Integer.parseInt(mEditMultiMax.getText().toString());
            mBuilder.setMaxSelectCount(maxMultiCount);
        } catch (NumberFormatException e) {
        }

        // An empty ratio field counts as 0, and the ratio is set only when both parts are nonzero.
        // For example, 16 and 9 set AspectRatio(16, 9), while 16 and an empty field keep the
        // previous ratio. Unlike the count fields, non-numeric text here throws
        // NumberFormatException out of this method.
        String strx = TextUtils.isEmpty(mEditRatioX.getText().toString()) ? "0" : mEditRatioX.getText().toString();
        String stry = TextUtils.isEmpty(mEditRatioY.getText().toString()) ? "0" : mEditRatioY.getText().toString();
        int ratiox = Integer.parseInt(strx);
        int ratioy = Integer.parseInt(stry);
        if (ratiox != 0 && ratioy != 0) {
            mBuilder.setAspectRatio(new AspectRatio(ratiox, ratioy));
        }

        String widthStr = TextUtils.isEmpty(mEditWidth.getText().toString()) ? "0" : mEditWidth.getText().toString();
        String heightStr = TextUtils.isEmpty(mEditHeight.getText().toString()) ? "0" : mEditHeight.getText().toString();
        int width = Integer.parseInt(widthStr);
        int height = Integer.parseInt(heightStr);
        // Both sides must be positive. For example, 1080 by 0 keeps the previous bitmap size.
        if (width > 0 && height > 0)
            mBuilder.setBitmapSize(new BitmapSize(width, height));
        // Like the max-count field, an empty or non-numeric sticker count keeps the previous value.
        try {
            mBuilder.setMaxStickerCount(Integer.parseInt(mEditStickerCount.getText().toString()));
        } catch (NumberFormatException e) {
        }
	    // Only the whole string is trimmed, so "a, b" splits into "a" and " b" with the space
	    // kept. An empty field keeps the previous id list.
	    String ids = mEditStickerIds.getText().toString().trim();
	    if (!TextUtils.isEmpty(ids)) {
		    mBuilder.setStickerIds(Arrays.asList(ids.split(",")));
	    }
        // Builds from the same builder each time, so the options left over from earlier clicks are
        // included.
        return mBuilder.build();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.preview) {
            // Preview opens only when a pick has returned at least one image.
            if (mCheckImages != null && !mCheckImages.isEmpty()) {
                List<MediaImage> mediaImages = new ArrayList<>();
                for (Image image : mCheckImages) {
                    // Each MediaImage carries only the path copied from the returned Image.
                    MediaImage mediaImage = new MediaImage();
                    mediaImage.setPath(image.getPath());
                    mediaImages.add(mediaImage);
                }
                Intent intent = new Intent(this, ImagePreviewActivity.class);
                // The list reaches the preview screen as a JSON string under "PREVIEW_ALL", and
                // request code 132 tags the call.
                intent.putExtra("PREVIEW_ALL", JSON.toJSONString(mediaImages));
                startActivityForResult(intent, 132);
            }
        }
    }

}
