package com.taobao.android.pissarro.external;

import java.io.Serializable;

/**
 * A picture given back to the caller: its file path, and its place in the user's choice (pictures
 * sort by it).
 */
public class Image implements Serializable, Comparable<Image> {

    private String path;
    private int sequence;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public int compareTo(Image other) {
        return sequence < other.sequence ? -1 : (sequence == other.sequence ? 0 : 1);
    }

    @Override
    public String toString() {
        return "Image{path='" + path + "', sequence=" + sequence + "}";
    }
}
