package com.taobao.message.chat.component.category;

import io.reactivex.Observable;

/**
 * The model of the category list: refresh lists a tree node's children, and the pipe emits each
 * new snapshot of them.
 */
public interface IModelCategory {

    Observable<ModelCategory.SectionEvent> modelPipe();

    void refresh(String identifier, String nodeId);
}
