package com.taobao.android.pissarro.album.entities;

/**
 * A pose guide the camera screen offers; the pose list hands the chosen one to its callback.
 */
public class Posture {
}
