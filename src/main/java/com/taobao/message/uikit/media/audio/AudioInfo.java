package com.taobao.message.uikit.media.audio;

import java.io.File;
import java.util.List;

/**
 * One voice recording: the file it is written to, its length in whole seconds, its encoding, the
 * recognised text and the sampled sound wave.
 */
public class AudioInfo {
    public File localFile;
    public int playTime;
    public AudioEncodeType encodeType = AudioEncodeType.AMR;
    public String audioText;
    public List<Integer> soundWave;
}
