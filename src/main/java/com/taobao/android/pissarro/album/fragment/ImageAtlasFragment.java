/*
 * Builds the photo-picker screen: a toolbar used as the support action bar, an album-name label
 * that opens a drop-down AlbumPopupWindow, and an ImageGridFragment in R.id.image_grid_fragment.
 * Choosing an album in the popup turns its cursor row into MediaAlbums, restarts the grid with it
 * under the "ALBUM" key and shows its name. The arrow icon turns 180° while the popup is open and
 * turns back when it is dismissed. An OK result for request code 138 closes the host activity with
 * RESULT_OK.
 */
package com.taobao.android.pissarro.album.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.entities.MediaAlbums;
import com.taobao.android.pissarro.album.view.AlbumPopupWindow;
import com.taobao.android.pissarro.util.Utils;

/**
 * 相册图库图集fragment
 */
public class ImageAtlasFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Replaced in onViewCreated by a grid fragment already in the container, so album changes
     * reach the one on screen.
     */
    public ImageGridFragment mImageGridFragment;

    public Toolbar mToolbar;
    public AlbumPopupWindow mAlbumPopupWindow;
    public TextView mTextUnfold;
    public TextView mTextAlbumView;
    public Point mScreenPoint;
    /**
     * Reused buffer that receives the toolbar's on-screen x and y.
     */
    public int[] outLocation = new int[2];

    public ImageAtlasFragment() {
        mImageGridFragment = new ImageGridFragment();
    }

    /**
     * 设置actionbar
     */
    private void setupActionBar(View view) {
        mToolbar = view.findViewById(R.id.toolbar);
        // The title is hidden because the album name has its own label, and the navigation icon,
        // if any, gets the same grey tint.
        mToolbar.setTitleTextColor(getResources().getColor(R.color.pissarro_gray));
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ViewCompat.setElevation(mToolbar, 2);
        Drawable drawable = mToolbar.getNavigationIcon();
        if (drawable != null) {
            drawable.setColorFilter(getResources().getColor(R.color.pissarro_gray),
                    PorterDuff.Mode.SRC_ATOP);
        }
        mTextAlbumView = view.findViewById(R.id.album_name);
        View albumContainer = view.findViewById(R.id.album_container);
        // This fragment is the click listener only for the album container, so onClick always
        // means opening the album popup.
        albumContainer.setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_atlas_fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 138) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The popup fills the space below the toolbar: e.g. with mScreenPoint.y 1920, the toolbar
        // top at 72 and its height 144, the popup is 1920 − 72 − 144 = 1704 px tall.
        mToolbar.getLocationOnScreen(outLocation);
        int height = mScreenPoint.y - outLocation[1] - mToolbar.getHeight();
        mAlbumPopupWindow.setHeight(height);
        mAlbumPopupWindow.showAsDropDown(mTextAlbumView);
        mTextUnfold.animate().rotation(180).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause also turns the arrow back through the dismiss listener.
        mAlbumPopupWindow.dismiss();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupActionBar(view);

        // 添加Fragment
        // A grid fragment already attached to the activity is reused instead of being added again.
        Fragment existing = getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.image_grid_fragment);
        if (existing instanceof ImageGridFragment) {
            mImageGridFragment = (ImageGridFragment) existing;
        } else if (!mImageGridFragment.isAdded()) {
            // Added only when no grid fragment is in the container and this one is not yet added,
            // so a second copy is never stacked.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.image_grid_fragment, mImageGridFragment)
                    .commitAllowingStateLoss();
        }

        mAlbumPopupWindow = new AlbumPopupWindow(getActivity());

        // 设置popwindow消失监听
        mAlbumPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTextUnfold.animate().rotation(0).start();
            }
        });

        // 设置popwindow点击监听
        mAlbumPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup adapter's item at the tapped position is a Cursor row, which
                // MediaAlbums.valueOf turns into the album.
                MediaAlbums mediaAlbums = MediaAlbums.valueOf((Cursor) mAlbumPopupWindow.getAdapter().getItem(position));
                Bundle bundle = new Bundle();
                bundle.putParcelable("ALBUM", mediaAlbums);
                mImageGridFragment.restart(bundle);
                mAlbumPopupWindow.dismiss();
                mTextAlbumView.setText(mediaAlbums.getBucketDisplayName(getContext()));
            }
        });
        // onClick reads this point, so the popup works only after onViewCreated has reached this
        // line.
        mScreenPoint = Utils.getScreenDisplay(getContext());
        mTextUnfold = view.findViewById(R.id.unfold);
    }
}
