/*
 * Describes one media bucket for an album picker: its id, display name, cover path and item count.
 * Instances come from a cursor row through valueOf, or from a Parcel. writeToParcel and CREATOR
 * must read and write the four fields in the same order. A special bucket id marks the combined
 * all-photos entry, whose label is replaced by a string resource.
 */
package com.taobao.android.pissarro.album.entities;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.android.pissarro.R;

public class MediaAlbums implements Parcelable {

    /**
     * The string "-1", used as the bucket id of the combined entry that covers all photos.
     */
    public static final String All_BUCKET_ID = String.valueOf(-1);
    public static final String ALL_BUCKET_DISPLAY_NAME = "All";

    public String bucketId;
    public String bucketDisplayName;
    public String coverPath;
    public int count;

    /**
     * Used by CREATOR, which then fills every field straight from the Parcel.
     */
    public MediaAlbums() {
    }

    public MediaAlbums(String bucketId, String bucketDisplayName, String coverPath, int count) {
        this.bucketDisplayName = bucketDisplayName;
        this.bucketId = bucketId;
        this.count = count;
        this.coverPath = coverPath;
    }

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    public String getBucketId() {
        return bucketId;
    }

    public int getCount() {
        return count;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setBucketDisplayName(String bucketDisplayName) {
        this.bucketDisplayName = bucketDisplayName;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bucketId);
        dest.writeString(bucketDisplayName);
        dest.writeString(coverPath);
        dest.writeInt(count);
    }

    public static final Parcelable.Creator<MediaAlbums> CREATOR = new Parcelable.Creator<MediaAlbums>() {

        @Override
        public MediaAlbums createFromParcel(Parcel source) {
            MediaAlbums folder = new MediaAlbums();
            folder.bucketId = source.readString();
            folder.bucketDisplayName = source.readString();
            folder.coverPath = source.readString();
            folder.count = source.readInt();
            return folder;
        }

        @Override
        public MediaAlbums[] newArray(int size) {
            return new MediaAlbums[size];
        }
    };

    /**
     * Reads one row by column name; the cursor must already be on a row and contain bucket_id,
     * bucket_display_name, _data and count, with _data becoming the cover path.
     */
    public static MediaAlbums valueOf(Cursor cursor) {
        return new MediaAlbums(cursor.getString(cursor.getColumnIndex("bucket_id")),
                cursor.getString(cursor.getColumnIndex("bucket_display_name")),
                cursor.getString(cursor.getColumnIndex("_data")),
                cursor.getInt(cursor.getColumnIndex("count"))
        );
    }

    public String getBucketDisplayName(Context context) {
        // For the all-photos bucket the stored name is ignored and the resource
        // pissarro_all_photos is returned, so the label follows the device language.
        return All_BUCKET_ID.equals(bucketId) ? context.getString(R.string.pissarro_all_photos) : bucketDisplayName;
    }
}
