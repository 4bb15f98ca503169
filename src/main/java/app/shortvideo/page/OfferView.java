/*
 * Receives offer lists and QA task data from OfferPresenter, and errors through the inherited
 * ErrorView methods.
 */
package app.shortvideo.page;

import com.alibaba.wireless.liveshow.livelottery.repository.model.Offer;

import live.presenter.ErrorView;

import java.util.ArrayList;

public interface OfferView extends ErrorView {

    void showOfferList(ArrayList<Offer> data);

    void showQAInfo(QaInfo qaInfo);
}
