package com.alibaba.wireless.lstretailer.task.lstaccount;

import com.alibaba.lst.business.pojo.Pojo;

/**
 * The account query's answer: the leads id and the admin user id of the logged-in retailer.
 */
@Pojo
public class LstAccountModel {

    public Model model;

    @Pojo
    public static class Model {
        public String leadsId;
        public String adminUserId;
    }
}
