package com.taobao.message.uibiz.mediaviewer.base;

/** The image detail viewer's model: loads the items the viewer pages through. */
public interface IImageDetailModel {

    void loadModel(IMessageLoadCallback callback);
}
