package com.alibaba.wireless.lstretailer.task;

import com.alibaba.lst.business.pojo.Pojo;

/**
 * The address-code query's answer: data.model holds the address code and its Chinese name.
 */
@Pojo
public class GetAddressCodeResponse {

    public Data data;

    @Pojo
    public static class Data {
        public Model model;
    }

    @Pojo
    public static class Model {
        public String addressCode;
        public String addressCodeCn;
    }
}
