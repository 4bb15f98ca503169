package com.taobao.message.zhouyi.databinding;

import com.taobao.message.zhouyi.mvvm.support.net.mtop.MtopModelLoadDataCallBack;

/**
 * The model behind a bound page: holds its view model and loads its data (from its requests, or
 * what it holds locally under a key), telling the callback how the load goes.
 */
public interface IDomainModel extends ILifecycle {
    IViewModel getViewModel();

    void load(MtopModelLoadDataCallBack callBack);

    void loadLocal(MtopModelLoadDataCallBack callBack, String key);
}
