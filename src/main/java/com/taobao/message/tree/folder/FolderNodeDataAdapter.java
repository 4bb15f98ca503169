/*
 * Turns tree content nodes into Folder objects and flattens a folder into a property map.
 * createObject makes an empty folder from a node's unique key. build returns a folder either from
 * the __ref entry of a filled map or from the repository. getData yields __ref, folderId and each
 * data leaf under a dotted key. customTask completes without emitting anything.
 */
package com.taobao.message.tree.folder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.NodeAdapter;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.task.Task;
import com.taobao.message.tree.util.BaseMutilUserObject;

import io.reactivex.Observable;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FolderNodeDataAdapter extends BaseMutilUserObject implements NodeAdapter {
    public FolderRepository folderRepository;
    public FolderNodeDataAdapter(String identifier){
        super(identifier);
        folderRepository = ModuleManager.getInstance().get(FolderRepository.class, this.getIdentifier());
    }


    @Override
    public Object createObject(ContentNode contentNode) {
        //used to filter node  if key is null or other to return null object
        String folderId = contentNode.getUniqueKey();
        if (folderId == null)
            return null;
        Folder folder = new Folder();
        folder.setFolderId(folderId);
        folder.setData(new ConcurrentHashMap<String, String>(4));
        return folder;
    }

    @Override
    public Map<String, Object> getData(ContentNode node) {
        // A node whose object is null gets a null map from the private overload.
        return getData((Folder)node.getObject());
    }

    @Override
    public <T> Observable<T> customTask(Task task) {
        return Observable.empty();
    }

    @Override
    public Folder build(String key, Map<String, Object> tempMap) {
        // A null or empty map means no in-memory copy exists, so the folder is read through the
        // repository. An empty non-null map is then filled with that folder's flattened
        // properties. If the repository finds nothing, a new folder with this key and an empty
        // data map is returned without being stored.
        if(tempMap == null || tempMap.isEmpty()){
            List<Folder> list = folderRepository.getFolder(Collections.singletonList(key));
            if(!list.isEmpty()){
                Folder folder = list.get(0);
                if(folder != null && tempMap != null){
                    tempMap.putAll(getData(folder));
                }
                return folder;
            }else {
                return new Folder().setFolderId(key).setData(new HashMap<String, String>(4));
            }
        }else {
            //build from memory
            return (Folder) tempMap.get("__ref");
        }
    }

    private Map<String, Object> getData(Folder folder){
        if(folder == null)
            return null;
        Map<String, Object> result = new HashMap<>();
        result.put("__ref", folder);
        result.put("folderId", folder.getFolderId());
        // Going through JSON text yields a JSONObject to walk. If parsing yields nothing, the
        // result holds only __ref and folderId.
        JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(folder.getData()));
        if(jsonObject != null){
            allProps(jsonObject, result,"data.");
        }
        return result;
    }

    /**
     * Copies each leaf into result under the prefix, extending it with a nested object's key and a
     * dot. Example: prefix data. and {"a":"1","b":{"c":2}} give data.a=1 and data.b.c=2.
     */
    private void allProps(JSONObject jsonObject, Map<String, Object> result, String key){
        for(Map.Entry<String, Object> entry : jsonObject.entrySet()) {
            if(entry.getValue() instanceof JSONObject){
                JSONObject sub = jsonObject.getJSONObject(entry.getKey());
                if(sub != null){
                    allProps(sub, result, key +entry.getKey()+".");
                }
            }else {
                result.put(key +entry.getKey(),entry.getValue());
            }
        }
    }

}
