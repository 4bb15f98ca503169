/*
 * Builds a share-card request for a group order and opens it through the navigation service. Card
 * fields come from the order: the group id for the title, the first sub-order of the first
 * warehouse for image and subtitle, and the item count and formatted paid fee for the description.
 * Each field becomes a query parameter of the native share page URI, with null text fields turned
 * into empty strings first.
 */
package app.trade.orderdetail;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.lst.page.trade.model.GroupOrderModel;
import com.alibaba.wireless.lst.page.trade.model.SubOrderModel;
import com.alibaba.wireless.lst.page.trade.model.WarehouseOrderModel;
import com.alibaba.wireless.lst.share.Utils;

import app.ui.helper.PriceFormatter;
import app.util3.AppContext;
import app.util3.HostConfig;
import app.service2.Services;

public class OrderShareHelper {
    public static void shareOrder(Context context, GroupOrderModel groupOrderModel) {
        // A missing context or order means nothing is shared.
        if (context == null || groupOrderModel == null) {
            return;
        }
        String groupId = groupOrderModel.groupId;
        String shareUrl = "https://m.shop.example/trade/order-detail.html?__existtitle__=true&wh_weex=true&groupId=" + groupOrderModel.groupId;
        //商品
        String imageSrc = "";
        String productName = "";
        // Only the first sub-order of the first warehouse feeds the image and name; both stay
        // empty if a list is null or empty or an element is null.
        if (groupOrderModel.orderWarehouseEntryVOList != null && groupOrderModel.orderWarehouseEntryVOList.size() > 0){
            WarehouseOrderModel warehouseOrderModel =groupOrderModel.orderWarehouseEntryVOList.get(0);
            if (warehouseOrderModel != null && warehouseOrderModel.orderEntryVOList != null && warehouseOrderModel.orderEntryVOList.size() > 0){
                SubOrderModel subOrderModel = warehouseOrderModel.orderEntryVOList.get(0);
                if (subOrderModel != null){
                    imageSrc=subOrderModel.imageSrc;//商品主图
                    productName=subOrderModel.productName;//商品标题
                }
            }
        }

        //件数
        Long skuTotalCount = null;
        if (groupOrderModel.orderGroupQuantityVO != null){
            skuTotalCount = groupOrderModel.orderGroupQuantityVO.skuTotalCount;
        }
        //价格
        String buyerPayFee = null;
        if (groupOrderModel.orderGroupFeeVO != null){
            PriceFormatter formatter = PriceFormatter.getInstance();
            buyerPayFee = formatter.format(groupOrderModel.orderGroupFeeVO.buyerPayFee, true);
        }

        // E.g. a count of 3 gives 共3件商品：合计 followed by the formatted fee.
        String desc = "共" + skuTotalCount + "件商品：合计" + buyerPayFee;

        //分享卡片模板
        String shareType = "shareOrder";
        //分享卡片标题 {OrderId}
        String title = "";
        if (groupId != null){
            title = "您的订单："+groupId;
        }

        //分享卡片副标题:{OrderSubTitle}
        String subTitle = productName==null?"":productName;
        String shareCardTemplateId="1570806919454";
        String image = imageSrc==null?"": imageSrc;

        String shareSubTitle = subTitle;

        // The buyer's user id is appended to the order page link as buyerUserId before it becomes
        // the shareUrl parameter.
        String targetUrl = shareUrl==null?"":Utils.appendParam(shareUrl, "buyerUserId", HostConfig.getUserId());
        String shareCardDesc = TextUtils.isEmpty(desc) ? "" : desc;

        String shareTitle = TextUtils.isEmpty(title) ? "" : title;
        // appendQueryParameter encodes each value, so titles and the nested link each survive as a
        // single parameter.
        Uri uri = Uri.parse("http://native.shop.example/page/share.html").buildUpon()
                .appendQueryParameter("type", shareType)
                .appendQueryParameter("shareCardTemplateId", shareCardTemplateId)
                .appendQueryParameter("shareTitle", shareTitle)
                .appendQueryParameter("shareSubTitle", shareSubTitle)
                .appendQueryParameter("shareCardDesc", shareCardDesc)
                .appendQueryParameter("shareImage", image)
                .appendQueryParameter("shareUrl", targetUrl)
                .build();
        Services.getNavigationService().open(AppContext.getApplication(), uri);
    }
}
