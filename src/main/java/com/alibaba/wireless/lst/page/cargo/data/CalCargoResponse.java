/*
 * Parsed wrapper of the cart-calculation response. data holds headers with link, title and error
 * tip, plus the cart model. The nested class named Model differs from the data package's Model, so
 * the inner field uses the fully qualified name.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import com.alibaba.lst.business.pojo.Pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CalCargoResponse implements IMTOPDataObject {

    public Model data;// 业务数据内层

    @Pojo
    public static class Headers {
        public String mUrl;
        public String urlTitle;
        /**
         * 错误提示信息
         */
        public String errorTip;
    }

    @Pojo
    public static class Model {
        public Headers headers;
        public com.alibaba.wireless.lst.page.cargo.data.Model model;
    }

}
