package com.taobao.message.datasdk.facade.message.newmsgbody;

import java.util.Map;

/** Shared goods card (type 111): item, price, stamp and tag, its button and footer. */
public class ShareGoodsMsgBody extends AbstractShareMsgBody {

    public ShareGoodsMsgBody(Map<String, Object> originData) {
        super(originData);
    }

    public void setItemId(String itemId) {
        originData.put("itemId", itemId);
    }

    public String getPrice() {
        return getString(originData, "price");
    }

    public void setPrice(String price) {
        originData.put("price", price);
    }

    public void setSubDesc(String subDesc) {
        originData.put("subDesc", subDesc);
    }

    public void setStamp(String stamp) {
        originData.put("stamp", stamp);
    }

    public void setTagImgUrl(String tagImgUrl) {
        originData.put("tagImgUrl", tagImgUrl);
    }

    public void setBtn(String btn) {
        originData.put("btn", btn);
    }

    public void setBtnAction(String btnAction) {
        originData.put("btnAction", btnAction);
    }

    public void setFooterIcon(String footerIcon) {
        originData.put("footerIcon", footerIcon);
    }

    public void setFooterText(String footerText) {
        originData.put("footerText", footerText);
    }

    public void setExtShareId(String extShareId) {
        originData.put("extShareId", extShareId);
    }
}
