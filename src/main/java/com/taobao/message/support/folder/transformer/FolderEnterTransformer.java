/*
 * Passes each DataPackage through unchanged unless its ContentNode wraps a Folder. In that case it
 * makes sure the folder has a data map, then refreshes the "lastEnterTime" entry to the current
 * timestamp. It only refreshes an entry that already exists and never creates one. The package is
 * edited in place and the same instance is sent downstream.
 */
package com.taobao.message.support.folder.transformer;

import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.folder.Folder;
import com.taobao.message.tree.task.DataPackage;
import com.taobao.message.tree.util.BaseMutilUserObject;
import com.taobao.message.kit.util.ValueUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.HashMap;

/**
 * 记录会话是否被进入查看
 *
 */
public class FolderEnterTransformer extends BaseMutilUserObject implements ObservableTransformer<DataPackage<ContentNode>,DataPackage<ContentNode>>{
    public static final String KEY_LAST_ENTER_TIME = "lastEnterTime";
    public FolderEnterTransformer(String identifier) {
        super(identifier);
    }

    @Override
    public ObservableSource<DataPackage<ContentNode>> apply(Observable<DataPackage<ContentNode>> upstream) {
        return upstream.map(new Function<DataPackage<ContentNode>, DataPackage<ContentNode>>() {
            @Override
            public DataPackage<ContentNode> apply(DataPackage<ContentNode> dataPackage) throws Exception {
                if(dataPackage.getData() != null){
                    ContentNode contentNode = dataPackage.getData();
                    if(contentNode.getObject() instanceof Folder){
                        Folder folder = (Folder) contentNode.getObject();
                        // The map is created here so that the containsKey check below cannot hit a
                        // null map; a folder without the key is left with this empty map and no
                        // timestamp.
                        if(folder.getData() == null){
                            folder.setData(new HashMap<String, String>(2));
                        }
                        // Only an existing entry is updated, so something else must write the
                        // first value before this transformer has any effect.
                        if(folder.getData().containsKey(KEY_LAST_ENTER_TIME)){
                            long lastEnterTime = ValueUtil.getLong(folder.getData(),KEY_LAST_ENTER_TIME);
                            long curTime = TimeStamp.getCurrentTimeStamp();
                            // The put is skipped when the stored value already equals the current
                            // timestamp, which leaves the map untouched.
                            if(curTime != lastEnterTime){
                                folder.getData().put(KEY_LAST_ENTER_TIME,String.valueOf(curTime));
                            }
                        }
                    }
                }
                return dataPackage;
            }
        });
    }
}
