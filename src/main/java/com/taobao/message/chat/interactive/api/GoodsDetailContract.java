package com.taobao.message.chat.interactive.api;

/** The goods view of the interactive detail page: the goods it shows and the events it sends. */
public interface GoodsDetailContract {

    class Props {
        public String goodsImage;
        public String goodsPrice;
        public String goodsContent;
    }

    interface Event {
        /** A single tap on the goods view. */
        String EVENT_GOODS_SINGLE_TOUCH = "EVENT_GOODS_SINGLE_TOUCH";
    }
}
