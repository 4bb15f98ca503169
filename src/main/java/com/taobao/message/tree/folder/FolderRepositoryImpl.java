/*
 * Folder store for one identifier that puts a ConcurrentHashMap cache in front of the
 * IFolderDaoWrapper registered in ModuleManager. Reads fill the cache from the database. save and
 * update evict the ids they write before handing the rows to the DAO, so the next read reloads
 * them. The DAO is looked up again on every call rather than held.
 */
package com.taobao.message.tree.folder;

import android.text.TextUtils;

import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.db.ChangedRecoder;
import com.taobao.message.tree.db.IFolderDaoWrapper;
import com.taobao.message.tree.db.orm.FolderModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FolderRepositoryImpl implements FolderRepository {

    public String mIdentifier;

    /**
     * Keyed by folder id. Entries are added only by reads and removed only by save and update, so
     * nothing else bounds its size.
     */
    public Map<String, Folder> mCache = new ConcurrentHashMap<>();
    public FolderRepositoryImpl(String identifier){
        this.mIdentifier = identifier;
    }

    @Override
    public List<Folder> getFolder(List<String> folderIdList) {
        // Cached ids are served from the cache, and the rest are queried together in one call. The
        // result follows folderIdList order, leaves out ids found nowhere and repeats a folder for
        // a repeated id. Example: [a, b, a] with a cached and b not in the database gives [a, a].
        Map<String , Folder> map = new HashMap<>();
        List<String> list = new ArrayList<>();
        for(String folderId : folderIdList){
            if(mCache.containsKey(folderId)){
                map.put(folderId, mCache.get(folderId));
            }else {
                list.add(folderId);
            }
        }
        if(!list.isEmpty()){
            FolderModel model = new FolderModel();
            List<Folder> folderList = DBModelConvert.listParseFolderModelToFolderDo(ModuleManager.getInstance().get(IFolderDaoWrapper.class, mIdentifier).query(model, -1, list));
            if(folderList != null){
                for(Folder folder : folderList){
                    if(folder != null){
                        mCache.put(folder.getFolderId(), folder);
                        map.put(folder.getFolderId(), folder);
                    }
                }
            }
        }
        List<Folder> folderList = new ArrayList<>();
        for(String key : folderIdList){
            if(map.containsKey(key)){
                folderList.add(map.get(key));
            }
        }
        return folderList;

    }

    @Override
    public List<Folder> getFolderList() {
        FolderModel model = new FolderModel();
        // Passes null where getFolder passes the missing ids. Each non-null folder returned is
        // cached, and the converted list is returned unchanged, nulls included.
        List<Folder> folderList = DBModelConvert.listParseFolderModelToFolderDo(ModuleManager.getInstance().get(IFolderDaoWrapper.class, mIdentifier).query(model, -1, null));
        if(folderList != null){
            for(Folder folder : folderList){
                if(folder != null){
                    mCache.put(folder.getFolderId(), folder);
                }
            }
        }
        return folderList;
    }

    @Override
    public boolean save(List<Folder> folderList) {
        // A null list counts as success without reaching the DAO. Evicting first makes a later
        // getFolder reread the database instead of returning the old copy. Folders with a null id
        // are not passed to remove, which a ConcurrentHashMap rejects.
        if(folderList == null)
            return true;
        for(Folder folder : folderList){
            if(folder != null){
                if(folder.getFolderId() != null){
                    mCache.remove(folder.getFolderId());
                }
            }
        }
        return ModuleManager.getInstance().get(IFolderDaoWrapper.class, mIdentifier).replaceBatch(DBModelConvert.listParseFolderDoToFolderModel(folderList));
    }

    @Override
    public boolean update(List<ChangedRecoder> list) {
        if(list == null)
            return true;
        // Each record becomes a FolderModel whose store map holds folderId, a modifyTime stamp and
        // then the record's changed entries, which overwrite either key if present. Null records
        // and empty ids are skipped, so the DAO may receive an empty list.
        List<FolderModel> folderModelList = new ArrayList<>();
        for(ChangedRecoder changedRecoder : list){
            String folderId = changedRecoder == null ? null : changedRecoder.getEntryId();
            // Evicted before the validity check; a null id is not passed to remove, which a
            // ConcurrentHashMap rejects with an exception.
            if(folderId != null){
                mCache.remove(folderId);
            }
            if(changedRecoder != null && !TextUtils.isEmpty(folderId)){
                Map<String, Object> map = new HashMap<>();
                map.put("folderId",changedRecoder.getEntryId());
                map.put("modifyTime", TimeStamp.getCurrentTimeStamp());
                map.putAll(changedRecoder.getChangedMap());
                FolderModel folderModel = new FolderModel();
                folderModel.setFolderId(folderId);
                folderModel.setStoreSenseableMap(map);
                folderModelList.add(folderModel);
            }
        }

        return ModuleManager.getInstance().get(IFolderDaoWrapper.class, mIdentifier).update(folderModelList);
    }
}
