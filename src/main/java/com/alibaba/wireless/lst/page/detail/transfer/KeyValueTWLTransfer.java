/*
 * Builds one styled line of name and value pairs for a text-link component. The component's data
 * expression is evaluated against the offer's raw origin data with the Dinamic expression engine,
 * and the result is read as a list of JSON objects. Each object's "name" and "value" strings are
 * then joined into a single span. A view that is not a TextLinkSection, a missing expression or a
 * null result gives null.
 */
package com.alibaba.wireless.lst.page.detail.transfer;

import android.text.style.TextAppearanceSpan;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.detail.R;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;
import com.alibaba.wireless.lst.turbox.core.api.ComponentDataTransfer;
import com.taobao.android.dinamic.expression.DinamicExpression;
import com.taobao.android.dinamic.model.DinamicParams;
import com.taobao.android.dinamic.view.ViewResult;

import app.detail.spec.TextLinkSection;
import app.detail.spec.TextLinkSection.TextLinkData;
import d.c.f.e0.w.d.callback.ComponentViewFactory;
import app.util3.AppContext;
import app.util3.SpannableBuilder;

import java.util.List;

public class KeyValueTWLTransfer implements ComponentDataTransfer<OfferDetail, TextLinkData> {

    @Override
    public TextLinkData transfer(ComponentViewFactory v, OfferDetail offerDetail) {
        if (!(v instanceof TextLinkSection)) {
            return null;
        }
        TextLinkSection bean = (TextLinkSection) v;
        if (bean.dataExpression == null) {
            return null;
        }

        // The parameters hold only a default view result, a default module and the raw origin
        // data, with no Dinamic context, so the expression sees nothing but that origin data.
        DinamicParams.Builder builder = new DinamicParams.Builder();
        ViewResult viewResult = new ViewResult("default");
        builder.withViewResult(viewResult);
        builder.withModule("default");
        builder.withOriginalData(offerDetail.origin);
        builder.withDinamicContext(null);
        String expression = bean.dataExpression;
        List object = (List) DinamicExpression.getValue(expression, null, builder.build());
        if (object == null || !(object instanceof List)) {
            return null;
        }

        TextLinkData data = new TextLinkData();

        SpannableBuilder builder1 = new SpannableBuilder();
        int index = 0;
        List<JSONObject> list = (List<JSONObject>) object;
        for (JSONObject jsonObject : list) {
            // For the entries {name "Weight", value "2kg"} and {name "Size", value "L"}, the built
            // text is "Weight:  2kg    |    Size:  L". Names and separators use Text12_Color9 and
            // values use Text12_Color3, and an empty list gives an empty desc.
            builder1.append(jsonObject.getString("name") + ":  ",
                    new TextAppearanceSpan(AppContext.getApplication(), R.style.Text12_Color9));
            builder1.append(jsonObject.getString("value"),
                    new TextAppearanceSpan(AppContext.getApplication(), R.style.Text12_Color3));
            // The separator is decided by the size of the evaluated list, so no separator follows
            // the last entry.
            if (index != list.size() - 1) {
                builder1.append("    |    ", new TextAppearanceSpan(AppContext.getApplication(), R.style.Text12_Color9));
            }
            index++;
        }
        data.desc = builder1.build();

        return data;
    }
}
