package app.home.startup.query;

import com.alibaba.wireless.lstretailer.task.lstaccount.LstAccountModel;
import com.alibaba.wireless.service.net.ann.Api;

import rx.Observable;

/**
 * Network API of the signed-in retailer's account: its leads id and admin user id. No API is named
 * for it, so the request fails when sent.
 */
public interface LstAccountAction {

    @Api("")
    Observable<LstAccountModel> query();
}
