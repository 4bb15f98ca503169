/*
 * Benefit entry with a key, title, short description, a list of details and string attributes;
 * each RightDetailModel detail has only a description and its own attributes map.
 */
package com.alibaba.lst.business.pojo;

import java.util.HashMap;
import java.util.List;

@Pojo
public class RightItemAdaptModel {
        //    条目Key
        public String itemKey;

        //    权益标题
        public String title;

        //    权益描述简短
        public String desc;

        //    权益详情列表
        public List<RightDetailModel> rightDetailList;

        //    附加参数
        public HashMap<String, String> attributes;

    @Pojo
    public static class RightDetailModel {
        //    权益描述
        public String desc;

        //    附加参数
        public HashMap<String, String> attributes;
    }

}
