/*
 * Builds a request from the query parameters of the intent's data URI, copying each name with its
 * value. Returns null when the intent carries no data URI.
 */
package goods.validity;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.lst.page.trade.goodsvalidity.GoodsValidityRequest;

import java.util.Set;

public class GoodsValidityRequestParser {


    public static GoodsValidityRequest parse(Intent intent) {
        Uri uri = intent.getData();
        GoodsValidityRequest request = new GoodsValidityRequest();
        if (uri != null) {
            Set<String> names = uri.getQueryParameterNames();
            for (String key : names) {
                // getQueryParameter gives only the first value of a repeated name.
                request.put(key, uri.getQueryParameter(key));
            }
            return request;
        }
        return null;
    }
}
