/*
 * Hosts the album picker: the toolbar shows the current album name, and tapping it opens a popup
 * list of albums sized to fill the screen below the toolbar. Picking an album restarts the image
 * grid fragment with that album and updates the label, while an arrow view rotates open and closed
 * with the popup. A back key passed to onKeyDown and the up button both end the activity, sending
 * a cancel broadcast unless the flow came from the camera. The grid fragment is added to the
 * activity's grid container unless one is already there or added.
 */
package com.taobao.android.pissarro.album.fragment;

import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.entities.MediaAlbums;
import com.taobao.android.pissarro.album.view.AlbumPopupWindow;
import com.taobao.android.pissarro.util.Utils;

/**
 * Fragment for basic preview.
 */
public class BasicGalleryFragment extends ActionBarFragment {

    public ImageGridFragment mImageGridFragment = new ImageGridFragment();

    public AlbumPopupWindow mAlbumPopupWindow;

    public boolean mFromCameraActivity;

    public TextView mTextAlbumView;

    public TextView mTextUnfold;

    public int[] mOutLocation = new int[2];

    public Point mScreenPoint;

    /**
     * Separate from the inherited toolbar field; setupView fills it from the same toolbar id, and
     * the popup sizing code reads it.
     */
    public Toolbar mToolbar;


    private void handleCancelAction() {
        if (!mFromCameraActivity) {
            Utils.sendCancelBroadcast(getContext());
        }

        getActivity().finish();
    }

    private void setupView(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // Non-null because super.onViewCreated already installed the action bar; the title is
        // stored but hidden, since the album name view stands in for it.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setTitle(getString(R.string.pissarro_all_photos));

        mTextAlbumView = (TextView) view.findViewById(R.id.album_name);

        view.findViewById(R.id.album_container)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mToolbar.getLocationOnScreen(mOutLocation);

                        // Space below the toolbar: screen height minus toolbar top minus toolbar
                        // height, e.g. 1920 - 72 - 168 = 1680 pixels.
                        int h = mScreenPoint.y - mOutLocation[1] - mToolbar.getHeight();

                        mAlbumPopupWindow.setHeight(h);
                        mAlbumPopupWindow.showAsDropDown(mTextAlbumView);

                        mTextUnfold.animate().rotation(180).start();
                    }
                });

        mAlbumPopupWindow = new AlbumPopupWindow(getActivity());
        mAlbumPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTextUnfold.animate().rotation(0).start();
            }
        });

        mAlbumPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = (Cursor) mAlbumPopupWindow.getAdapter().getItem(position);
                MediaAlbums mediaAlbums = MediaAlbums.valueOf(cursor);
                Bundle args = new Bundle();
                args.putParcelable("ALBUM", mediaAlbums);

                mImageGridFragment.restart(args);
                // Dismissing also fires the dismiss listener, which turns the arrow back to 0
                // degrees.
                mAlbumPopupWindow.dismiss();

                mTextAlbumView.setText(mediaAlbums.getBucketDisplayName(getContext()));
            }
        });

        // Only read inside the click handler, so filling it after the listener is set is enough.
        mScreenPoint = Utils.getScreenDisplay(getContext());

        mTextUnfold = (TextView) view.findViewById(R.id.unfold);
    }

    /**
     * Not a framework override; returns true when back was handled so the caller can stop there,
     * and false for every other key.
     */
    public boolean onKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleCancelAction();

            return true;
        }

        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_image_gallery_fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            handleCancelAction();
        }

        // The home item still falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);
        setupView(view);

        Bundle args = getArguments();
        // Bundle.getBoolean gives false when the key is absent.
        mFromCameraActivity = args.getBoolean("FROM_CAMERA");

        // This runs on the activity's fragment manager, so a grid fragment already attached there
        // is reused instead of being added again.
        Fragment existing = getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.image_grid_fragment);
        if (existing instanceof ImageGridFragment) {
            mImageGridFragment = (ImageGridFragment) existing;
        } else if (!mImageGridFragment.isAdded()) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.image_grid_fragment, mImageGridFragment)
                    .commitAllowingStateLoss();
        }
    }
}
