/*
 * Binds a cursor of media albums to list rows. Each row shows the album's display name, its item
 * count through a format string and a 300 by 300 thumbnail of its cover loaded by the shared image
 * loader. CursorAdapter calls newView to inflate a row and then bindView to fill it from the
 * cursor's current position.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.R;
import com.taobao.android.pissarro.adaptive.image.ImageOptions;
import com.taobao.android.pissarro.album.entities.MediaAlbums;

public class AlbumAdapter extends CursorAdapter {


    public ImageOptions mOptions = new ImageOptions.Builder()
            .asThembnail()
            .override(300, 300)
            .build();

    public Context mContext;

    public AlbumAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        mContext = context;
    }

    public AlbumAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        mContext = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // MediaAlbums.valueOf reads the album fields from the row the cursor currently points at.
        MediaAlbums mediaAlbums = MediaAlbums.valueOf(cursor);

        TextView bucketName = (TextView) view.findViewById(R.id.album_display_name);
        bucketName.setText(mediaAlbums.getBucketDisplayName(mContext));

        TextView total = (TextView) view.findViewById(R.id.album_total);
        total.setText(String.format(mContext.getString(R.string.pissarro_album_total), mediaAlbums.getCount()));

        ImageView cover = (ImageView) view.findViewById(R.id.album_cover);
        Pissarro.getImageLoader().display(mediaAlbums.getCoverPath(), mOptions, cover);


    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list attaches the returned row itself.
        return LayoutInflater.from(context).inflate(R.layout.pissarro_album_item, parent, false);
    }
}
