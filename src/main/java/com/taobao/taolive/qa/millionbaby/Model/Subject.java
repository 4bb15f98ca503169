/*
 * Data holder for one question as delivered, with its encoded content, display fields, and
 * timestamps for fetching, the submit deadline and SEI invalidation.
 */
package com.taobao.taolive.qa.millionbaby.Model;

import java.util.List;

public class Subject {
    public static final String TAG = "Subject";
    public int sequence;
    public String title;
    public List<Option> options;
    public String content; //接口中的content字段，包含真正题目和选项
    public String unifiedEncryptedContent;
    public String atmosphereUrl;
    public long time2FetchSubject;
    public long submitEndTime;
    public long time2InvalidateSEI;
    public long currentTime;
    public long cdnTime;
}
