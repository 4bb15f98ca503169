package com.taobao.message.groupchat.interactive.danmaku;

/**
 * One danmaku (bullet comment) of the interactive detail page: its text, the sender's avatar, what
 * it is (comment or like) and how it moves (scrolls across, or stays at the top or bottom).
 */
public class Danmaku {

    public enum Type {
        comment, like
    }

    public enum Mode {
        scroll, top, bottom
    }

    public String content;

    public String avatar;

    public Mode mode = Mode.scroll;

    /** The first showing of a danmaku enters from part way across the screen. */
    public boolean isFirst;
}
