/*
 * Data holder for a promotion attached to a cart group, reached through CargoGroup.activity.
 * headerItem carries the CargoGroupHeaderItem row for this activity and is marked with PojoExtra,
 * unlike the other fields.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.lst.business.pojo.Pojo;
import com.alibaba.lst.business.pojo.PojoExtra;
import com.alibaba.wireless.lst.page.cargo.items.CargoGroupHeaderItem;

import java.util.List;

@Pojo
public class Activity {
    public String comment;
    public List<Gift> offers;
    public List<ParamDesc> items;
    public String scene;
    public long id;
    public String name;
    public boolean satisfied;
    public String desc;
    //活动的图片地址
    public String iconImgUrl;

    public String activityContent;
    public String uiType;
    //跳转链接
    public String mUrl;
    public String urlTitle;
    public int limitCount;
    //行对象
    @PojoExtra
    public CargoGroupHeaderItem headerItem;

    public int condition;

    /**
     * A raw List, so its element type is not fixed here.
     */
    public List params;

    /**
     * 对应的活动参数
     */
    @Pojo
    public static class ParamDesc {
        public String desc;
        public List params;
    }
}
