/*
 * Builds a NodeElement from a loosely typed parameter map after checking that the point keys the
 * node type needs are present. Root needs rPoint, Branch also needs bPoint, and Leaf also needs
 * lPoint. rSubPoint, describe and ext are optional extras applied afterwards. A missing required
 * key, an unsupported type or a non-map ext throws the exception built by LinkLog, with the params
 * serialized to JSON in its message.
 */
package probe.element.factory;

import com.alibaba.fastjson.JSON;
import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;
import com.taobao.stable.probe.sdk.treelog.enums.NodeType;

import link.log.LinkLog;

import java.util.Map;

public class ElementFactory {
    
    
    /**
     * 创建树节点元素
     */
    public static NodeElement createNodeElement(NodeType nodeType, Map<String, Object> params) throws Exception {
        // params must not be null. Each value is read by key and later turned into text with
        // String.valueOf, so an Integer 12 becomes "12".
        Object rPointObj = params.get("rPoint");
        Object rSubPointObj = params.get("rSubPoint");
        Object bPointObj = params.get("bPoint");
        Object lPointObj = params.get("lPoint");
        Object describeObj = params.get("describe");
        Object extObj = params.get("ext");
        
        NodeElement nodeElement = null;
        switch (nodeType) {
            case Root:
                if (rPointObj == null) {
                    throw LinkLog.createException("ElementFactory Create Node Element Error NodeType:"+nodeType+",Params:"+JSON.toJSONString(params));
                }
                nodeElement = new NodeElement(String.valueOf(rPointObj));
                break;
            case Branch:
                if (rPointObj == null || bPointObj == null) {
                    throw LinkLog.createException("ElementFactory Create Node Element Error NodeType:"+nodeType+",Params:"+JSON.toJSONString(params));
                }
                nodeElement = new NodeElement(String.valueOf(rPointObj), String.valueOf(bPointObj));
                break;
            case Leaf:
                if (rPointObj == null || bPointObj == null || lPointObj == null) {
                    throw LinkLog.createException("ElementFactory Create Node Element Error NodeType:"+nodeType+",Params:"+JSON.toJSONString(params));
                }
                nodeElement = new NodeElement(String.valueOf(rPointObj), String.valueOf(bPointObj), String.valueOf(lPointObj));
                break;
            // Any other node type leaves nodeElement null, and the check below turns that into a
            // type error.
            default:
                break;
        }
        
        if (nodeElement == null) {
            throw LinkLog.createException("ElementFactory Create Node Element Type Error NodeType:"+nodeType+",Params:"+JSON.toJSONString(params));
        }
        
        if (rSubPointObj != null) {
            nodeElement.setSubRootPoint(String.valueOf(rSubPointObj));
        }
        
        if (describeObj != null) {
            nodeElement.setDescribe(String.valueOf(describeObj));
        }
        if (extObj != null) {
            // The cast to Map<String, Object> is unchecked: only the outer Map type is verified,
            // not its key or value types.
            if (extObj instanceof Map<?,?>) {
                @SuppressWarnings("unchecked")
				Map<String, Object> ext = (Map<String, Object>) extObj;
                nodeElement.setExt(ext);
            } else {
                throw LinkLog.createException("ElementFactory Create Node Element Ext Error NodeType:"+nodeType+",Params:"+JSON.toJSONString(params));
            }
        }
        
        return nodeElement;
    }

}
