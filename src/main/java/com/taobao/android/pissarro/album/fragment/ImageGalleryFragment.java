/*
 * Drives the picker's bottom bar and selection flow on top of the inherited mImageGridFragment.
 * Checking items updates the preview and ensure buttons. Preview and item taps open
 * ImagePreviewActivity with request code 132, passing the selections as JSON. Ensure compresses
 * the checked images; when that completes, it broadcasts them and finishes the activity with
 * RESULT_OK. When the preview returns canceled, its checked and edited lists are merged back into
 * the grid. The original-quality checkbox writes straight to the shared Pissarro artwork flag,
 * which onDestroy clears.
 */
package com.taobao.android.pissarro.album.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.ImagePreviewActivity;
import com.taobao.android.pissarro.album.adapter.MediaImageAdapter;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.task.CompressTaskManager;
import com.taobao.android.pissarro.util.Collections;
import com.taobao.android.pissarro.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryFragment extends BasicGalleryFragment implements
        MediaImageAdapter.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    public TextView mTextPreview;

    public TextView mTextEnsure;

    public CompressTaskManager mCompressManager;

    public CheckBox mArtworkCheckBox;

    public Config mConfig;

    /**
     * Collects edited images across every preview round trip, so each grid refresh reapplies all
     * earlier edits and not only the latest batch.
     */
    public List<MediaImage> mEditedImageSet = new ArrayList<>();

    /**
     * Config is read once, at construction, so this fragment does not see later config changes.
     */
    public ImageGalleryFragment() {
        mConfig = Pissarro.instance().getConfig();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTextPreview = (TextView) view.findViewById(R.id.preview);
        mTextEnsure = (TextView) view.findViewById(R.id.ensure);
        mTextPreview.setOnClickListener(this);
        mTextEnsure.setOnClickListener(this);

        mImageGridFragment.setOnCheckedChangeListener(this);
        mImageGridFragment.setOnItemClickListener(this);

        mArtworkCheckBox = (CheckBox) view.findViewById(R.id.original);
        mArtworkCheckBox.setOnCheckedChangeListener(this);
        // Definition mode 2 is the only case that shows the checkbox; its state is restored from
        // the shared artwork flag.
        if (mConfig.getDefinitionMode() == 2) {
            mArtworkCheckBox.setVisibility(View.VISIBLE);
            mArtworkCheckBox.setChecked(Pissarro.instance().isArtwork());
        } else {
            mArtworkCheckBox.setVisibility(View.GONE);
        }

        mCompressManager = new CompressTaskManager(getContext());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.preview) {
            // Passing the checked list as the preview set shows only the selected images, starting
            // at the first one.
            toPreviewActivity(mImageGridFragment.getChecked(), 0);

        } else if (id == R.id.ensure) {
            mCompressManager.startCompress(mImageGridFragment.getChecked(), new CompressTaskManager.OnCompressListener() {
                @Override
                public void onComplete(final List<Image> images) {
                    // Skips the result if the fragment has been detached by the time the listener
                    // runs.
                    if (getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                        Utils.sendCompleteBroadcast(getContext(), images);
                        getActivity().finish();
                    }
                }
            });
        }
    }

    private void toPreviewActivity(List<MediaImage> previewList, int position) {
        Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
        intent.putExtra("PREVIEW_ALL", JSON.toJSONString(previewList));
        intent.putExtra("PREVIEW_CHECKED", JSON.toJSONString(mImageGridFragment.getChecked()));
        intent.putExtra("PREVIEW_POSITION", position);
        // Request code 132 marks the preview request so onActivityResult can recognise its result.
        startActivityForResult(intent, 132);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 132) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        } else if (resultCode == 1) {
            getActivity().setResult(1);
            getActivity().finish();
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 132) {
            if (data == null) {
                return;
            }
            List<MediaImage> checkList = data.getParcelableArrayListExtra("PREVIEW_CHECKED");
            List<MediaImage> editList = data.getParcelableArrayListExtra("PREVIEW_EDITED");

            replaceOrAdd(mEditedImageSet, editList);
            // Working on a copy means the in-place set calls below change a new list, not the one
            // getAll returned, before replaceWithDiff applies it.
            List<MediaImage> replaceList = new ArrayList<>();
            replaceList.addAll(mImageGridFragment.getAll());
            replaceEditItems(replaceList, mEditedImageSet);
            mImageGridFragment.replaceWithDiff(replaceList);
            // Checked state is applied after the items are replaced; the bar and the checkbox are
            // then synced, since the preview may have changed both.
            mImageGridFragment.setChecked(checkList);
            updateBottomBar(checkList);
            mArtworkCheckBox.setChecked(Pissarro.instance().isArtwork());
        }
    }

    @Override
    public void onCheckedChanged(List<MediaImage> checkedList) {
        updateBottomBar(checkedList);
    }

    private void updateBottomBar(List<MediaImage> checkedList) {
        // With no selection both buttons are disabled and the plain label is shown; otherwise the
        // label carries the count, so 3 checked images format pissarro_ensure_number with 3.
        if (Collections.isEmpty(checkedList)) {
            mTextPreview.setEnabled(false);
            mTextEnsure.setEnabled(false);
            mTextEnsure.setText(getString(R.string.pissarro_ensure));
        } else {
            mTextPreview.setEnabled(true);
            mTextEnsure.setEnabled(true);
            mTextEnsure.setText(String.format(getString(R.string.pissarro_ensure_number), checkedList.size()));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The full grid list goes through a static field instead of the intent, and null is passed
        // as the preview list, so the preview shows the whole album at the tapped position.
        ImagePreviewFragment.mShareMemoryList = mImageGridFragment.getAll();
        toPreviewActivity(null, position);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Pissarro.instance().setArtwork(isChecked);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared flag so the original-quality choice does not carry into the next
        // picker session.
        Pissarro.instance().setArtwork(false);
    }

    /**
     * Replaces only items already present, matched by equals through indexOf; edits for images not
     * in fromList are dropped. Each edit costs one linear search.
     */
    private void replaceEditItems(List<MediaImage> fromList, List<MediaImage> editList) {
        for (MediaImage editImage : editList) {
            int index = fromList.indexOf(editImage);
            if (index >= 0) {
                fromList.set(index, editImage);
            }
        }
    }

    /**
     * Like replaceEditItems, but appends unmatched edits, so the set keeps one entry per equal
     * image and the newest edit wins.
     */
    private void replaceOrAdd(List<MediaImage> fromList, List<MediaImage> editList) {
        for (MediaImage editImage : editList) {
            int index = fromList.indexOf(editImage);
            if (index >= 0) {
                fromList.set(index, editImage);
            } else {
                fromList.add(editImage);
            }
        }
    }
}
