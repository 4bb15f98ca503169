/*
 * Shows one still image decoded from the local file path passed in the fragment arguments under
 * "url". onCreate reads the path, and onCreateView decodes the file into the layout's image view.
 */
package com.alibaba.wireless.lst.snapshelf.video;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.wireless.lst.snapshelf.R;

public class ImageRecordPlayFragment extends Fragment {

	public String imageUrl;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			imageUrl = getArguments().getString("url");
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View parent = inflater.inflate(R.layout.fragment_image_play, container, false);

		ImageView imgView = (ImageView) parent.findViewById(R.id.img);

		// The decode runs synchronously on the main thread, once each time the view is created.
		imgView.setImageBitmap(BitmapFactory.decodeFile(imageUrl));

		return parent;
	}
}
