package com.taobao.message.ui.biz.mediapick.view;

/** Told when a cell of the media picker's grid is ticked or unticked. */
public interface OnCheckChangedListener {
    void OnCheckChanged();
}
