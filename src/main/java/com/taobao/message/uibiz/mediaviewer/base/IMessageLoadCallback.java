package com.taobao.message.uibiz.mediaviewer.base;

import com.taobao.message.uikit.media.query.bean.ImageItem;

import java.util.List;

/** The viewer model's answer: the items to show and the position to open at, or why none came. */
public interface IMessageLoadCallback {

    void onSuccess(List<ImageItem> list, int index);

    void onFail(String code, String info, Object data);
}
