/*
 * Tells DiffUtil how an old and a new MediaImage list differ. Two items are the same item when
 * both ids are non-empty and equal, and have the same contents when both paths are non-empty and
 * equal. A list reports size 0 whenever Collections.isEmpty is true for it.
 */
package com.taobao.android.pissarro.album.adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.util.Collections;

import java.util.List;

public class MediaImageDiffCallback extends DiffUtil.Callback{

    public List<MediaImage> mNewList;
    public List<MediaImage> mOldList;

    public int count;

    public MediaImageDiffCallback(List<MediaImage> data, List<MediaImage> oldList)
    {
        mNewList = data;
        mOldList = oldList;
    }

    @Override
    public int getOldListSize() {
        return Collections.isEmpty(mOldList) ? 0 : mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return Collections.isEmpty(mNewList) ? 0 : mNewList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition)
    {
        MediaImage newMediaImage = mNewList.get(newItemPosition);
        MediaImage oldMediaImage = mOldList.get(oldItemPosition);
        // oldId holds the new item's id and newId the old item's; equals is symmetric, so the
        // result does not depend on that order.
        String       oldId       = newMediaImage.getId();
        String       newId       = oldMediaImage.getId();
        // A null or empty id on either side makes the items different, so an image without an id
        // is always handled as one removal and one insertion.
        if (TextUtils.isEmpty(oldId) || TextUtils.isEmpty(newId)) {
            return false;
        } else {
            return oldId.equals(newId);
        }
    }
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition)
    {
        MediaImage newMediaImage = mNewList.get(newItemPosition);
        MediaImage oldMediaImage = mOldList.get(oldItemPosition);
        // A null element on either side counts as changed content.
        if (newMediaImage == null || oldMediaImage == null) {
            return false;
        }
        String oldPath = newMediaImage.getPath();
        String newPath = oldMediaImage.getPath();
        // When the ids match but the paths differ or either is empty, DiffUtil reports a change
        // and the cell is rebound.
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            return false;
        } else {
            return oldPath.equals(newPath);
        }
    }

}
