/*
 * Header activity entry that can hold child entries of the same type, forming a tree. status is a
 * CharSequence, so it can carry styled text.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.List;

@Pojo
public class HeadActivity {

    public Activity activity;
    public List<HeadActivity> activityItems;
    public boolean aliWarehouse;
    public String errorCode;
    public String groupName;
    public String scene;
    public int tipLevel;
    public CharSequence status;


}
