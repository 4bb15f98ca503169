/*
 * Runs single-pick mode on ImageAtlasFragment's grid: there is no ensure button, and tapping an
 * image picks it immediately. The tap opens the clip screen when clipping is enabled, otherwise
 * the multi-image editor when unity effects are on, and otherwise compresses the one image and
 * finishes. Only the clip screen's OK result closes the host activity from this fragment.
 */
package com.taobao.android.pissarro.album.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.ImageClipActivity;
import com.taobao.android.pissarro.album.ImageMultipleEditActivity;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.task.CompressTaskManager;
import com.taobao.android.pissarro.util.FlowUtils;
import com.taobao.android.pissarro.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SingleAtlasFragment extends ImageAtlasFragment {



    public CompressTaskManager mCompressManager;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCompressManager = new CompressTaskManager(getContext());
        // Ensure is hidden because a tap alone completes the pick.
        view.findViewById(R.id.ensure).setVisibility(View.GONE);
        mImageGridFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MediaImage image = mImageGridFragment.getItem(position);
                // Clipping takes priority over effects; compression runs only when neither is
                // enabled.
                if (FlowUtils.hasClip()) {
                    Intent intent = new Intent(getContext(), ImageClipActivity.class);
                    // The clip screen receives only the file path, under IMAGE_PATH.
                    intent.putExtra("IMAGE_PATH", image.getPath());
                    startActivityForResult(intent, 136);
                } else if (FlowUtils.hasUnityEffect()) {
                    toMultipleEditActivity(image);
                } else {

                    // startCompress takes a list, so the single image is wrapped in a one-item
                    // list.
                    List<MediaImage> list =new ArrayList<>();
                    list.add(image);
                    // After compression the activity reports RESULT_OK, broadcasts the compressed
                    // images and finishes.
                    mCompressManager.startCompress(list, new CompressTaskManager.OnCompressListener() {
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


    private void toMultipleEditActivity(MediaImage image) {
        // The editor expects a PREVIEW_CHECKED list, so the single image is sent as a one-item
        // list with request 138.
        ArrayList<MediaImage> list = new ArrayList<>();
        list.add(image);
        Intent intent = new Intent(getContext(), ImageMultipleEditActivity.class);
        intent.putParcelableArrayListExtra("PREVIEW_CHECKED", list);
        startActivityForResult(intent, 138);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Request 136 is the clip screen launched in the item click handler.
            if (requestCode == 136) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }
}
