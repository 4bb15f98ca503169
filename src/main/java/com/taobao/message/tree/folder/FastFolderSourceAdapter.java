/*
 * Folder source adapter that, on each subscription, calls the repository's getFolderList on an io
 * scheduler thread and discards its result. It then emits a single empty list, so it adds no
 * dynamic data itself.
 */
package com.taobao.message.tree.folder;

import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.DynamicData;
import com.taobao.message.tree.core.SourceAdapter;
import com.taobao.message.tree.util.BaseMutilUserObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class FastFolderSourceAdapter extends BaseMutilUserObject implements SourceAdapter {
    public FolderRepository folderRepository;
    public FastFolderSourceAdapter(String identifier){
        super(identifier);
        // The repository is taken from ModuleManager once, under this object's identifier, when
        // the adapter is constructed.
        folderRepository = ModuleManager.getInstance().get(FolderRepository.class, this.getIdentifier());
    }

    @Override
    public Observable<List<DynamicData>> getContentNode() {

        // defer waits until subscription and repeats the load for each subscriber, and subscribeOn
        // keeps it off the subscribing thread.
        return Observable.defer(new Callable<ObservableSource<List<DynamicData>>>() {
            @Override
            public ObservableSource<List<DynamicData>> call() throws Exception {
                folderRepository.getFolderList();
                return Observable.just(Collections.<DynamicData>emptyList());

            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public void timeoutHandle(List<DynamicData> localList) {

    }

    @Override
    public void enableEvent(boolean enable) {

    }
}
