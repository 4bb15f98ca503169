/*
 * Presenter contract for submitting a training item and releasing its pending work.
 */
package app.meldenix.train;

import com.alibaba.wireless.lst.snapshelf.train.TrainItem;

public interface TrainPresenter {


    /**
     * 提交训练
     * @param trainItem
     */
    void upload(TrainItem trainItem);

    /**
     * 销毁
     */
    void destroy();
}
