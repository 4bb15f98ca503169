/*
 * Holds settings for an image quality service. These are a multiplier and divisor pair, three
 * quality levels defaulting to 90, 70 and 30, and three maps keyed by network type or by host.
 * Every field is public and has a matching getter and setter. Getters return the live maps and
 * setters store the given map by reference, so a change made through one holder is seen by every
 * other. The values are not read anywhere in this class.
 */
package com.alibaba.wireless.service.image;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片质量服务的config对象
 *
 */
@SuppressLint("UseSparseArrays")
public class ImageConfig {

    public int multiplyNum = 1;

    /**
     * Defaults to 720, paired with multiplyNum, which defaults to 1.
     */
    public int divideNum = 720;

    public int highQuality = 90; // 高质量

    public int mediumQuality = 70; // 中等质量

    public int lowQuality = 30; // 低质量

    /**
     * All three maps start empty, so lookups return null until they are filled. HashMap allows a
     * null key and null values.
     */
    public Map<Integer, Integer> netType2StrategyMode = new HashMap<Integer, Integer>();

    public Map<String, Object> host2Detail = new HashMap<String, Object>();

    public Map<String, String> host2Host = new HashMap<String, String>();

    public int getDivideNum() {
        return divideNum;
    }

    public int getHighQuality() {
        return highQuality;
    }

    public Map<String, Object> getHost2Detail() {
        return host2Detail;
    }

    public Map<String, String> getHost2Host() {
        return host2Host;
    }

    public int getLowQuality() {
        return lowQuality;
    }

    public int getMediumQuality() {
        return mediumQuality;
    }

    public int getMultiplyNum() {
        return multiplyNum;
    }

    public Map<Integer, Integer> getNetType2StrategyMode() {
        return netType2StrategyMode;
    }

    public void setDivideNum(int divideNum) {
        this.divideNum = divideNum;
    }

    public void setHighQuality(int highQuality) {
        this.highQuality = highQuality;
    }

    /**
     * Stores the argument itself and does not copy it. Passing null makes the getter return null.
     */
    public void setHost2Detail(Map<String, Object> host2Detail) {
        this.host2Detail = host2Detail;
    }

    public void setHost2Host(Map<String, String> host2Host) {
        this.host2Host = host2Host;
    }

    public void setLowQuality(int lowQuality) {
        this.lowQuality = lowQuality;
    }

    public void setMediumQuality(int mediumQuality) {
        this.mediumQuality = mediumQuality;
    }

    public void setMultiplyNum(int multiplyNum) {
        this.multiplyNum = multiplyNum;
    }

    public void setNetType2StrategyMode(Map<Integer, Integer> netType2StrategyMode) {
        this.netType2StrategyMode = netType2StrategyMode;
    }

}
