/*
 * Shows the album list as a drop-down under an anchor view and fills it from the album loader.
 * showAsDropDown starts the AlbumLoaderHelper with this object as its listener, and the cursors it
 * delivers are swapped into the AlbumAdapter. Dismissing the window destroys that loader and then
 * notifies any dismiss listener the caller set. The caller also supplies item click handling and
 * the window height.
 */
package com.taobao.android.pissarro.album.view;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.album.adapter.AlbumAdapter;
import com.taobao.android.pissarro.album.loader.AlbumLoaderHelper;

public class AlbumPopupWindow implements AlbumLoaderHelper.LoaderCallback {
    public AlbumAdapter mAlbumAdapter;
    public PopupWindow.OnDismissListener mOnDismissListener;
    public PopupWindow mPopupWindow;
    public AlbumLoaderHelper mAlbumLoaderHelper;
    public View mContentView;
    public ListView mListView;

    public AlbumPopupWindow(FragmentActivity activity) {
        mPopupWindow = new AnimationPopupWindow(activity);
        mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);

        mContentView = LayoutInflater.from(activity).inflate(R.layout.pissarro_album_popup_window, null);
        mPopupWindow.setContentView(mContentView);

        mListView = (ListView) mContentView.findViewById(R.id.list);
        // The adapter starts without a cursor; rows appear once onLoadFinished swaps one in.
        mAlbumAdapter = new AlbumAdapter(activity, null, false);
        mListView.setAdapter(mAlbumAdapter);

        mAlbumLoaderHelper = new AlbumLoaderHelper(activity);

        mPopupWindow.setBackgroundDrawable(new ColorDrawable(255));
        // Outside touches together with focus let the window close when the user touches elsewhere
        // or presses back.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs only after AnimationPopupWindow finishes its slide-out, so the loader is
                // destroyed once the window has actually closed.
                mAlbumLoaderHelper.destory();
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss();
                }
            }
        });
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public AlbumAdapter getAdapter() {
        return mAlbumAdapter;
    }

    @Override
    public void onLoadFinished(Cursor cursor) {
        mAlbumAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset() {
        // Drops the adapter's cursor so the adapter stops using it once the loader resets.
        mAlbumAdapter.swapCursor(null);
    }

    public void setHeight(int height) {
        mPopupWindow.setHeight(height);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    public void showAsDropDown(View anchor) {
        // Started before showing so that a cursor already loaded can fill the list as the window
        // appears.
        mAlbumLoaderHelper.start(this);
        mPopupWindow.showAsDropDown(anchor, 0, 0);
    }

}
