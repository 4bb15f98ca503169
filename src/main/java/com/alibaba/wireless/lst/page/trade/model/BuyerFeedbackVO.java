/*
 * Holds the buyer's message text and the remaining-character count, both as strings.
 */
package com.alibaba.wireless.lst.page.trade.model;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class BuyerFeedbackVO {

    //买家留言内容
    public String buyerFeedback;

    /**
     * 剩余字数
     */
    public String remainWords;

}
