/*
 * Folder source adapter that calls the repository's getFolderList on the caller's thread when
 * getContentNode is invoked, not on subscription. It then returns a single empty list.
 */
package com.taobao.message.tree.folder;

import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.DynamicData;
import com.taobao.message.tree.core.SourceAdapter;
import com.taobao.message.tree.util.BaseMutilUserObject;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

public class FolderSourceAdapter extends BaseMutilUserObject implements SourceAdapter {

    public FolderRepository folderRepository;

    public FolderSourceAdapter(String identifier){
        super(identifier);
        // Taken from ModuleManager once, at construction, under this object's identifier.
        folderRepository = ModuleManager.getInstance().get(FolderRepository.class, this.getIdentifier());
    }


    @Override
    public Observable<List<DynamicData>> getContentNode() {
        folderRepository.getFolderList();
        return Observable.just(Collections.<DynamicData>emptyList());
    }

    @Override
    public void timeoutHandle(List<DynamicData> localList) {

    }

    @Override
    public void enableEvent(boolean enable) {

    }
}
