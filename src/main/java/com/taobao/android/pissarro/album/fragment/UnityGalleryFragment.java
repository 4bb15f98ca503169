/*
 * Handles a gallery grid where one tap picks one image; it builds on BasicGalleryFragment and
 * hides its bottom bar. The tap goes to the clip screen when clipping is enabled, otherwise to the
 * editor when unity effects are on, and otherwise compresses the image in a CompressTask and
 * broadcasts its path. An OK result from either the clip screen or the editor closes the host
 * activity.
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
import com.taobao.android.pissarro.task.CompressTask;
import com.taobao.android.pissarro.util.FlowUtils;
import com.taobao.android.pissarro.util.Utils;

public class UnityGalleryFragment extends BasicGalleryFragment implements AdapterView.OnItemClickListener {




    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bottom bar is hidden because picking happens on tap.
        view.findViewById(R.id.bottom_bar).setVisibility(View.GONE);
        mImageGridFragment.setOnItemClickListener(this);


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MediaImage image = mImageGridFragment.getItem(position);
        // Clipping is checked first and effects second; compression runs only when neither is
        // enabled.
        if (FlowUtils.hasClip()) {
            Intent intent = new Intent(getContext(), ImageClipActivity.class);
            intent.putExtra("IMAGE_PATH", image.getPath());
            startActivityForResult(intent, 136);
        } else if (FlowUtils.hasUnityEffect()) {
            Intent intent = new Intent(getContext(), ImageMultipleEditActivity.class);
            // Unlike the atlas fragments, the editor here receives a path under IMAGE_PATH rather
            // than a PREVIEW_CHECKED list, with request 135.
            intent.putExtra("IMAGE_PATH", image.getPath());
            startActivityForResult(intent, 135);
        } else {

            // An anonymous CompressTask is run on the tapped image; its onPostExecute override
            // handles the compressed result.
            new CompressTask(getContext()) {

                @Override
                public void onPostExecute(Image image) {
                    super.onPostExecute(image);
                    // The broadcast sends the compressed image's path, and the host activity is
                    // closed.
                    Utils.sendCompleteBroadcast(UnityGalleryFragment.this.getContext(), image.getPath());
                    UnityGalleryFragment.this.getActivity().setResult(Activity.RESULT_OK);
                    UnityGalleryFragment.this.getActivity().finish();
                }
            }.execute(image);

        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Requests 135 and 136 both finish the flow, so either screen's OK result is passed on
            // and this activity closes.
            if (requestCode == 135 || requestCode == 136) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }
}
