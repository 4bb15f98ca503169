package com.taobao.android.pissarro.album.entities;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * One picture of the device's media store as the album shows it: its media id, file path and
 * type, its place in the user's choice and whether it was edited. Two entries are the
 * same picture when their media ids are equal (their paths when there is no id), so a picture
 * keeps its identity after editing changes its path.
 */
public class MediaImage implements Parcelable {

    private String id;
    private String path;
    private String mimeType;
    private int sequence;
    private boolean edited;

    public static MediaImage valueOf(Cursor cursor) {
        MediaImage image = new MediaImage();
        image.id = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
        image.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        image.mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
        return image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public boolean isEdited() {
        return edited;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public MediaImage() {
    }

    protected MediaImage(Parcel in) {
        id = in.readString();
        path = in.readString();
        mimeType = in.readString();
        sequence = in.readInt();
        edited = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(path);
        dest.writeString(mimeType);
        dest.writeInt(sequence);
        dest.writeByte((byte) (edited ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaImage> CREATOR = new Creator<MediaImage>() {
        @Override
        public MediaImage createFromParcel(Parcel in) {
            return new MediaImage(in);
        }

        @Override
        public MediaImage[] newArray(int size) {
            return new MediaImage[size];
        }
    };

    private String key() {
        return !TextUtils.isEmpty(id) ? "id:" + id : "path:" + path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaImage)) {
            return false;
        }
        return key().equals(((MediaImage) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
