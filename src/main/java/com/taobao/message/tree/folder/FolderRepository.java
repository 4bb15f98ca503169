package com.taobao.message.tree.folder;

import com.taobao.message.tree.db.ChangedRecoder;

import java.util.List;

/**
 * The folders of one account: read by id or all, saved whole, or changed by the values recorded
 * for each folder.
 */
public interface FolderRepository {
    List<Folder> getFolder(List<String> folderIdList);

    List<Folder> getFolderList();

    boolean save(List<Folder> folderList);

    boolean update(List<ChangedRecoder> list);
}
