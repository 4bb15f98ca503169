/*
 * Outer object parsed from the track response; only its model is emitted.
 */
package com.alibaba.wireless.lstretailer.deliver.detail.model;

import com.alibaba.lst.business.pojo.Pojo;

@Pojo
public class TrackModelWrapper {
    public TrackModel model;
}
