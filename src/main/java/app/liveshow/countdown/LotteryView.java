/*
 * Callbacks a presenter invokes on the lottery screen: offer lists, banner string pairs, a coupon
 * entry, three Hongbao apply outcomes with the Password involved, and inherited ErrorView errors.
 */
package app.liveshow.countdown;

import android.util.Pair;

import com.alibaba.wireless.liveshow.livelottery.repository.model.Offer;
import com.alibaba.wireless.liveshow.livelottery.repository.model.Password;

import live.presenter.ErrorView;

import java.util.ArrayList;

public interface LotteryView extends ErrorView {
    void showOffers(ArrayList<Offer> offers);
    void showGetCouponEntry();
    void showHongbaoApplied(Password password, String articleId);//领取成功
    void showHongbaoApplyRepeated(Password password);//领取重复
    void showHongbaoSellOut(Password password);//红包领完
    void showBanners(ArrayList<Pair<String, String>> banners);
}
