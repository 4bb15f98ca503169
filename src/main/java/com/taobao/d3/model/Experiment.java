/*
 * Experiment config parsed from JSON: a time window and its ordered buckets.
 */
package com.taobao.d3.model;

import java.util.Date;
import java.util.List;

/**
 * 配置
 *
 **/
public class Experiment {

    public String name;

    public Date startTime;

    public Date endTime;

    public List<Bucket> bucketList;
}
