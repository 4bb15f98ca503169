package com.taobao.android.pissarro.external;

import java.util.List;

/**
 * The outcome of one picking: the pictures chosen, or a cancel.
 */
public interface Callback {

    void onCancel();

    void onComplete(List<Image> images);
}
