/*
 * Runs a Dice by refreshing its bucket if it was chosen before today, then calling the subclass
 * method named after the bucket, with passOver as the fallback.
 */
package com.taobao.d3.dicision;

import android.app.Activity;
import android.text.format.DateUtils;

import com.taobao.d3.data.DiceInfoHolder;
import com.taobao.d3.model.Bucket;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;

/**
 * 执行实验
 **/
public class PlayDice {

    /**
     *
     * 执行
     * @param activity 上下文
     * @param dice 实验模型
     **/
    public static void roll(Activity activity, Dice dice){
        if(dice == null){
            return;
        }
        // A bucket chosen on an earlier day is recomputed synchronously, which also schedules the
        // shared map update. Resetting the time stamp limits this to once per day.
        if(!DateUtils.isToday(dice.timeStamp)){
            HashMap<String, Bucket> hashMap = DiceInfoHolder.fetchConfigMap();
            Bucket newBucket = hashMap.get(dice.experimentName);
            dice.chosenBucket = newBucket;
            dice.timeStamp = new Date().getTime();
        }
        if (dice.chosenBucket == null) {
            dice.passOver();
        } else if(!invokeBucketMethod(dice.chosenBucket.name, dice)){
            dice.passOver();
        }
    }

    /**
     * 执行实验对应的逻辑
     **/
    public static boolean invokeBucketMethod(String bucketName, Dice dice){
        boolean invokeResult = true;
        try{
            // Only parameterless methods declared on the concrete class are found. An inherited
            // method, or one that throws, yields false, so passOver runs.
            Method bucketMethod = dice.getClass().getDeclaredMethod(bucketName);
            bucketMethod.invoke(dice);
        } catch (Throwable e){
            invokeResult = false;
        }
        return invokeResult;
    }
}
