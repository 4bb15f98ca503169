package com.taobao.artc.api;

import java.util.ArrayList;

/**
 * How the videos of a call are laid out on a background: one rectangle per video (desc), and the
 * background's colour and size.
 */
public class ArtcVideoLayout {
    public ArrayList<ArtcVideoRect> desc = new ArrayList<>();
    public int bg_color;
    public int bg_width;
    public int bg_height;

    /** Where one video goes on the background. */
    public static class ArtcVideoRect {
    }
}
