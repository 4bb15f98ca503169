/*
 * Experiment handle whose constructor takes the precomputed bucket for its name, possibly null,
 * and a creation time that PlayDice uses to refresh the bucket on a later day.
 */
package com.taobao.d3.dicision;

import com.taobao.d3.data.DiceInfoHolder;
import com.taobao.d3.model.Bucket;

import java.util.Date;

public abstract class Dice {
    public String experimentName;

    public Bucket chosenBucket;

    public long timeStamp;

    public Dice(String experimentName){
        this.experimentName = experimentName;
        this.chosenBucket = DiceInfoHolder.acquireHittingBucket(this.experimentName);
        this.timeStamp = new Date().getTime();
    }

    /**
     * 未命中分桶或分桶方法执行失败时的回调
     **/
    public abstract void passOver();
}
