/*
 * Parsed member-upgrade query result, emitted by ProfileHelperRepository only when result is
 * non-null. Each entry carries a type, link, image, target value and tracking point names for
 * exposure, click and close events.
 */
package com.alibaba.wireless.lst.page.profile.data;

import com.alibaba.lst.business.pojo.Pojo;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class MemberUpgrade implements IMTOPDataObject {
    public List<MemberUpgradeEntity> result;

    @Pojo
    public static class MemberUpgradeEntity implements IMTOPDataObject {
        public String type;
        public String link;
        public String image;
        public String targetValue;

        // 曝光事件点名
        public String exposureSpmName;
        // 点击事件点名
        public String clickSpmName;
        // 关闭事件点名
        public String closeSpmName;
    }
}
