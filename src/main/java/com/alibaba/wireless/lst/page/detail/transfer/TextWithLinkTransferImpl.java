/*
 * Produces text-link data by evaluating the component's data expression against the offer's raw
 * origin data with the Dinamic expression engine. The resulting map is then cast onto TextLinkData
 * through fastjson. A view that is not a TextLinkSection, a missing expression, or any result that
 * is not a Map gives null.
 */
package com.alibaba.wireless.lst.page.detail.transfer;

import com.alibaba.fastjson.util.TypeUtils;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.turbox.core.api.ComponentDataTransfer;
import com.taobao.android.dinamic.expression.DinamicExpression;
import com.taobao.android.dinamic.model.DinamicParams;
import com.taobao.android.dinamic.view.ViewResult;

import app.detail.spec.TextLinkSection;
import app.detail.spec.TextLinkSection.TextLinkData;
import d.c.f.e0.w.d.callback.ComponentViewFactory;

import java.util.Map;

public class TextWithLinkTransferImpl implements ComponentDataTransfer<OfferDetail, TextLinkData> {

    @Override
    public TextLinkData transfer(ComponentViewFactory v, OfferDetail offerDetail) {
        if (!(v instanceof TextLinkSection)) {
            return null;
        }
        TextLinkSection bean = (TextLinkSection) v;
        if (bean.dataExpression == null) {
            return null;
        }

        DinamicParams.Builder builder = new DinamicParams.Builder();
        ViewResult viewResult = new ViewResult("default");
        builder.withViewResult(viewResult);
        builder.withModule("default");
        builder.withOriginalData(offerDetail.origin);
        builder.withDinamicContext(null);
        String expression = bean.dataExpression;
        Object object = DinamicExpression.getValue(expression, null, builder.build());
        if (object == null || !(object instanceof Map)) {
            return null;
        }
        // The map's keys, matched to TextLinkData field names by the fastjson cast, decide which
        // fields of the returned data get filled.
        return TypeUtils.castToJavaBean(object, TextLinkData.class);
    }
}
