package com.taobao.message.uibiz.chat.goodsrecommend.model;

import java.io.Serializable;

/**
 * A recommended goods item of the BC chat; a click opens its page.
 */
public class GoodsItem implements Serializable {

    public String goodsItemUrl;

    public String getGoodsItemUrl() {
        return goodsItemUrl;
    }
}
