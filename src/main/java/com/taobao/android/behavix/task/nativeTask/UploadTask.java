/*
 * Sends an event's saved fields as one upload per node through HighwayAdapter.sendEvent. The
 * constructor copies the save maps of the input's userActionNode and baseNode into two task-owned
 * maps. run then calls the matching trackNode overload for each node present, so one run may send
 * two events. The topic comes from the node's scene, action type and action name, and the
 * user-action topic gets an ".old" suffix. A node whose copied map is empty sends nothing.
 */
package com.taobao.android.behavix.task.nativeTask;

import com.taobao.android.behavix.adapter.HighwayAdapter;
import com.taobao.android.behavix.node.BaseNode;
import com.taobao.android.behavix.node.UserActionNode;
import com.taobao.android.behavix.task.BehaviXTask;
import com.taobao.android.behavix.task.BehaviXTaskCallback;
import com.taobao.android.behavix.task.BehaviXTaskType;
import com.taobao.android.behavix.task.TaskUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UploadTask extends BehaviXTask {
    /**
     * Filled once in the constructor; entries added to a node's map afterwards are not sent.
     */
    public Map<String, Object> baseNodeSaveMap = new HashMap<>();
    public Map<String, Object> userActionNodeSaveMap = new HashMap<>();

    public UploadTask(BehaviXTaskType taskType, Map<String, Object> inputData, BehaviXTaskCallback taskCallback) {
        super(taskType, inputData, taskCallback);
        if (inputData != null) {
            UserActionNode userActionNode = (UserActionNode) inputData.get("userActionNode");
            if (userActionNode != null && userActionNode.getSaveMap() != null) {
                userActionNodeSaveMap.putAll(userActionNode.getSaveMap());
            }
            BaseNode baseNode = (BaseNode) inputData.get("baseNode");
            // The new-table node's baseSaveMap field is read directly, while the old-table node
            // goes through getSaveMap.
            if (baseNode != null && baseNode.baseSaveMap != null) {
                baseNodeSaveMap.putAll(baseNode.baseSaveMap);
            }
        }
    }


    @Override
    public void run() {
        super.run();
        if (inputData == null) {
            return;
        }
        // Both nodes are handled independently, so an input holding both sends two events.
        UserActionNode userActionNode = (UserActionNode) inputData.get("userActionNode");
        if (userActionNode != null) {
            trackNode(userActionNode);
        }
        BaseNode baseNode = (BaseNode) inputData.get("baseNode");
        if (baseNode != null) {
            trackNode(baseNode);
        }
    }

    public void trackNode(BaseNode baseNode) {
        // The topic is computed before the empty check, so the node's fields are read even when
        // nothing is sent.
        final String topic = TaskUtils.getTopic(baseNode.scene, baseNode.actionType, baseNode.actionName);
        if (baseNodeSaveMap == null || baseNodeSaveMap.size() == 0) {
            return;
        }
        // The org.json JSONObject is built from the copied map's entries.
        HighwayAdapter.getInstance().sendEvent(topic, new JSONObject(baseNodeSaveMap));
    }

    public void trackNode(UserActionNode userActionNode) {
        final String topic = TaskUtils.getTopic(userActionNode.scene, userActionNode.actionType, userActionNode.actionName);
        if (userActionNodeSaveMap == null || userActionNodeSaveMap.size() == 0) {
            return;
        }
        // The topic gets an ".old" suffix, e.g. "X" becomes "X.old", which keeps old-table events
        // apart from new-table ones.
        HighwayAdapter.getInstance().sendEvent(topic + ".old", new JSONObject(userActionNodeSaveMap));
    }

}
