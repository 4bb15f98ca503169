package com.taobao.message.uikit.media.query.bean;

/**
 * A video of the gallery or of a chat: its picture fields are the cover, plus the video's own path,
 * duration and size.
 */
public class VideoItem extends ImageItem {

    public String videoPath;
    public int duration;

    @Override
    public int getType() {
        return 1;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
