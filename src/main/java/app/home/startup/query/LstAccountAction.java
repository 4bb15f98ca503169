package app.home.startup.query;

import com.alibaba.wireless.lstretailer.task.lstaccount.LstAccountModel;
import com.alibaba.wireless.service.net.ann.Api;

import rx.Observable;

/**
 * Network API of the signed-in retailer's account: its leads id and admin user id.
 */
public interface LstAccountAction {

    @Api("mtop.alibaba.lst.leads.account.query")
    Observable<LstAccountModel> query();
}
