/*
 * Wraps a single DeliverDetailListModel in a field named model.
 */
package com.alibaba.wireless.lstretailer.deliver.detail.model;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class DeliverDetailListWrapperModel {

    public DeliverDetailListModel model;
}
