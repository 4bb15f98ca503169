package com.taobao.message.chat.component.messageflow.view.extend.goods.msgcard;

import com.taobao.message.datasdk.ext.model.Goods;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The goods query of a link recognised in a text message (RecognizeGoodsHandler): the item id of
 * the link; the answer's data is the goods item. No line names the API, so it is left empty and the
 * request fails when sent.
 */
public class GoodsQueryRequest implements IMTOPDataObject {
    public String API_NAME = "";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;

    public String itemId;

    public static class Response extends BaseOutDo {
        public Goods data;

        public void setData(Goods data) {
            this.data = data;
        }

        @Override
        public Goods getData() {
            return data;
        }
    }
}
