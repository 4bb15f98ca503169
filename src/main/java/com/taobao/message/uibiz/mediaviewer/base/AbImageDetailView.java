package com.taobao.message.uibiz.mediaviewer.base;

import android.app.Activity;

import com.taobao.message.uikit.media.query.bean.ImageItem;

import java.util.List;

/** The image detail viewer's view, as its presenter drives it. */
public abstract class AbImageDetailView {

    public abstract Activity getActivity();

    public abstract void setData(List<ImageItem> list);

    public abstract void notifyDataSetChanged();

    public abstract void setIndex(int index);

    public abstract void onSingleTouch();

    /** A page of the viewer that plays a video. */
    public interface IVideoPageView {

        String getVideoLocalPath();

        boolean IsShowingMediaController();

        boolean isPlaying();

        void showMediaController();

        void hideMediaController();
    }
}
