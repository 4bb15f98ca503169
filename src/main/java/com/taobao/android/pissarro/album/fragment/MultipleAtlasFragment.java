/*
 * Runs the multi-select album grid on top of ImageAtlasFragment's mImageGridFragment. Each check
 * change updates the ensure button's label and enabled state. Tapping a grid item opens the
 * preview activity on that position, with the full list passed through ImagePreviewFragment's
 * static shared list. Ensure either opens the multi-image editor or compresses the checked images
 * and finishes. A successful return from the preview also finishes the host activity.
 */
package com.taobao.android.pissarro.album.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.ImageMultipleEditActivity;
import com.taobao.android.pissarro.album.ImagePreviewActivity;
import com.taobao.android.pissarro.album.adapter.MediaImageAdapter;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.task.CompressTaskManager;
import com.taobao.android.pissarro.util.Collections;
import com.taobao.android.pissarro.util.FlowUtils;
import com.taobao.android.pissarro.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MultipleAtlasFragment extends ImageAtlasFragment implements MediaImageAdapter.OnCheckedChangeListener {

    public TextView mTextViewEnsure;

    public CompressTaskManager mCompressManager;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCompressManager = new CompressTaskManager(getContext());
        mImageGridFragment.setOnCheckedChangeListener(this);
        mImageGridFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid's full list is handed over through the static field; toPreviewActivity
                // then serializes null as PREVIEW_ALL, and the preview falls back to this shared
                // list.
                ImagePreviewFragment.mShareMemoryList =  mImageGridFragment.getAll();
                toPreviewActivity(null, position);
            }
        });

        mTextViewEnsure = view.findViewById(R.id.ensure);


        mTextViewEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When multiple effects are enabled, ensure leads to the editor; otherwise the
                // checked images are compressed, RESULT_OK is set, the compressed images are
                // broadcast and the activity finishes.
                if (FlowUtils.hasMultipleEffect()) {
                    toMultipleEditActivity();
                } else {


                    mCompressManager.startCompress(mImageGridFragment.getChecked(), new CompressTaskManager.OnCompressListener() {
                        @Override
                        public void onComplete(List<Image> imageList) {
                            getActivity().setResult(Activity.RESULT_OK);
                            Utils.sendCompleteBroadcast(getContext(), imageList);
                            getActivity().finish();
                        }
                    });
                }
            }
        });
    }

    private void toPreviewActivity(List<MediaImage> allMediaImages, int pos) {
        Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
        // The checked list is sent as a JSON string, which ImagePreviewFragment parses back with
        // fastjson.
        intent.putExtra("PREVIEW_ALL", JSON.toJSONString(allMediaImages));
        intent.putExtra("PREVIEW_CHECKED", JSON.toJSONString(mImageGridFragment.getChecked()));
        intent.putExtra("PREVIEW_POSITION", pos);
        // Request 132 is the one onActivityResult treats as a finished pick.
        startActivityForResult(intent, 132);
    }


    @Override
    public void onCheckedChanged(List<MediaImage> checkedList) {
        updateActionBar(checkedList);
    }

    private void updateActionBar(List<MediaImage> checkedList) {

        // With no checks, ensure is disabled and unnumbered; with 2 checks it is enabled and the
        // numbered label is formatted with 2.
        if (Collections.isEmpty(checkedList)) {
            mTextViewEnsure.setEnabled(false);
            mTextViewEnsure.setText(getString(R.string.pissarro_continue));

        } else {
            mTextViewEnsure.setEnabled(true);
            mTextViewEnsure.setText(String.format(getString(R.string.pissarro_continue_with_number), checkedList.size()));
        }
    }


    private void toMultipleEditActivity() {
        Intent intent = new Intent(getContext(), ImageMultipleEditActivity.class);
        // The checked images go to the editor under the same PREVIEW_CHECKED key the preview uses.
        intent.putParcelableArrayListExtra("PREVIEW_CHECKED", (ArrayList<MediaImage>) mImageGridFragment.getChecked());
        startActivityForResult(intent, 138);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // An OK result from the preview means the preview already finished the flow, so the OK
            // result is passed on and this activity closes too.
            if (requestCode == 132) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }
}
