package com.taobao.message.tree.folder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.tree.db.orm.FolderModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns stored folder rows into folders and back; a folder's data map is stored as JSON.
 */
public class DBModelConvert {

    public static List<Folder> listParseFolderModelToFolderDo(List<FolderModel> models) {
        if (models == null) {
            return null;
        }
        List<Folder> folders = new ArrayList<>(models.size());
        for (FolderModel model : models) {
            if (model == null) {
                continue;
            }
            Map<String, String> data = new HashMap<>();
            JSONObject json = model.getData() == null ? null : JSON.parseObject(model.getData());
            if (json != null) {
                for (Map.Entry<String, Object> entry : json.entrySet()) {
                    data.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
                }
            }
            folders.add(new Folder().setFolderId(model.getFolderId()).setData(data));
        }
        return folders;
    }

    public static List<FolderModel> listParseFolderDoToFolderModel(List<Folder> folders) {
        List<FolderModel> models = new ArrayList<>();
        for (Folder folder : folders) {
            if (folder == null || folder.getFolderId() == null) {
                continue;
            }
            FolderModel model = new FolderModel();
            model.setFolderId(folder.getFolderId());
            model.setData(JSON.toJSONString(folder.getData() == null ? new HashMap<String, String>() : folder.getData()));
            long now = TimeStamp.getCurrentTimeStamp();
            model.setCreateTime(now);
            model.setModifyTime(now);
            models.add(model);
        }
        return models;
    }
}
