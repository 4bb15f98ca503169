package com.taobao.message.tree.db;

import com.taobao.message.tree.db.orm.FolderModel;

import java.util.List;

/**
 * The folder table of one account.
 */
public interface IFolderDaoWrapper {
    /** The stored folders with the given ids (all when folderIds is null), at most limit (-1: no limit). */
    List<FolderModel> query(FolderModel model, int limit, List<String> folderIds);

    boolean replaceBatch(List<FolderModel> list);

    /** Writes each model's changed values (its store-senseable map) to its row. */
    boolean update(List<FolderModel> list);
}
