package com.alibaba.wireless.lst.imagebrowser;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Opens the local image picker for a fragment; the picked paths come back to the fragment's
 * onActivityResult under requestCode as the "image_list" extra.
 */
public class ImagePicker {
    public static void pickImages(Fragment fragment, int max, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), BrowserActivity.class);
        intent.putExtra(BrowserActivity.EXTRA_MAX_COUNT, max);
        fragment.startActivityForResult(intent, requestCode);
    }
}
