/*
 * Keeps the tree of root nodes in a lazily created singleton, keyed by root point concatenated
 * with sub root point, and tracks which root is current. createNode routes a NodeElement by its
 * type. A root must be created before any branch under it, and a branch before its leaves, because
 * each step looks up its parent and fails otherwise. Failures inside createNode are only logged,
 * while the direct create, get, remove and set methods throw the exception built by LinkLog.
 */
package probe.treelog.service;

import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;
import com.taobao.stable.probe.sdk.treelog.node.BranchNode;
import com.taobao.stable.probe.sdk.treelog.node.LeafNode;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;

import link.log.LinkLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 只提供创建或获取节点功能
 * 
 *
 */
public class TreeLogNodeService {
    
    /**
     * 全局静态实例
     */
    public static TreeLogNodeService instance;
    
    /**
     * 根节点Key 聚合<br/>
     * 当rootPoint和subRootPoint相同时，视为同一根节点<br/>
     * 默认为 rootPoint + subRootPoint
     */
    public Map<String, RootNode> rootNodes = new HashMap<String, RootNode>();
    
    /**
     * Set by createRootNode and setCurrentRootNode. removeRootNode does not change it, so it can
     * still refer to a root that has been removed from rootNodes.
     */
    public RootNode currentRoot;
    
    public static TreeLogNodeService getInstance() {
        if (instance == null) {
            instance = new TreeLogNodeService();
        }
        return instance;
    }

    /**
     * 判断节点类型，创建对应类型
     * 
     * @param element 节点Element（无缺省，必须正确传入有效数据）
     */
    public void createNode(NodeElement element) {
        LinkLog.logLink("TreeLogNodeService createNode element : "+element);
        try {
            switch (element.getNodeType()) {
                case Root:
                    createRootNode(element);
                    break;
                case Branch:
                    createBranchNode(element);
                    break;
                case Leaf:
                    createLeafNode(element);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Exceptions from the create methods end here and are only logged, so callers of
            // createNode are not told that a node was not created.
            LinkLog.logLink("TreeLogNodeService createNode : "+e.getMessage());
        }
    }
    
    /**
     * 创建根节点
     * 
     * @param element 已包含了根节点需要的点位数据（无缺省，必须正确传入有效数据）
     * @throws Exception 
     */
    public void createRootNode(NodeElement element) throws Exception {
        // For example, root point "home" with sub point "A" gives the key "homeA". A second Root
        // element with the same pair is rejected.
        String key = element.getRootPoint() + element.getSubRootPoint();
        if (this.rootNodes.containsKey(key)) {
            throw LinkLog.createException("TreeLogNodeService Create RootNode Repeat!");
        }
        // The new root records the current root's rPoint as its previous point, or an empty string
        // if no root is current. For example, creating "detail" after "home" gives prevPoint
        // "home".
        String prevPoint = "";
        if (this.currentRoot != null) {
            prevPoint = this.currentRoot.rPoint;
        }
        element.setPrevPoint(prevPoint);
        this.rootNodes.put(key, new RootNode(element));
        // The newly stored root becomes current, which is what the next root's prevPoint will
        // read.
        this.setCurrentRootNode(key);
        LinkLog.logLinkObject("TreeLogNodeService createRootNode cRootNode : ", this.currentRoot);
    }

    /**
     * 创建分支节点
     * 
     * @param element 已包含了根节点、当前节点需要的点位数据（无缺省，必须正确传入有效数据）
     * @throws Exception 
     */
    public void createBranchNode(NodeElement element) throws Exception {
        String key = element.getRootPoint() + element.getSubRootPoint();
        RootNode rootNode = this.getRootNode(key);
        if (rootNode == null) {
            throw LinkLog.createException("TreeLogNodeService Create BranchNode The RootNode NULL!");
        }
        // getRootNode throws when the key is unknown, so a branch is only ever attached to an
        // existing root.
        rootNode.setBranchNode(new BranchNode(element));
        LinkLog.logLinkObject("TreeLogNodeService createBranchNode rootNode : ", rootNode);
    }

    /**
     * 创建叶子节点
     * 
     * @param element 已包含了根节点、当前节点、叶子节点需要的点位数据（无缺省，必须正确传入有效数据）
     * @throws Exception 
     */
    public void createLeafNode(NodeElement element) throws Exception {
        String key = element.getRootPoint() + element.getSubRootPoint();
        RootNode rootNode = getRootNode(key);
        if (rootNode == null) {
            throw LinkLog.createException("TreeLogNodeService Create LeafNode The RootNode NULL!");
        }

        // The branch is found by the element's branch point, so it must have been created earlier
        // under this same root.
        BranchNode branchNode = rootNode.getBranchNode(element.getBranchPoint());
        if (branchNode == null) {
            throw LinkLog.createException("TreeLogNodeService Create LeafNode The BranchNode NULL!");
        }

        branchNode.setLeafNode(new LeafNode(element));
        LinkLog.logLinkObject("TreeLogNodeService createLeafNode rootNode : ", rootNode);
    }
    
    /**
     * 根据根节点Key获取根节点数据
     */
    public RootNode getRootNode(String rootKey) throws Exception {
        RootNode rootNode = this.rootNodes.get(rootKey);
        if (rootNode == null) {
            throw LinkLog.createException("TreeLogNodeService Get RootNode Null!");
        }
        return rootNode;
    }

    /**
     * 移除根节点
     * 
     * @throws Exception 
     */
    public boolean removeRootNode(String key) throws Exception {
        // An unknown key throws rather than returning false, so the method returns true whenever
        // it returns at all.
        if (!this.rootNodes.containsKey(key) || this.rootNodes.remove(key) == null) {
            throw LinkLog.createException("TreeLogNodeService Remove RootNode Fail!");
        }
        return true;
    }

    /**
     * 设置当前根节点
     * 
     * @throws Exception 
     */
    public void setCurrentRootNode(String rootKey) throws Exception {
        RootNode rootNode = this.rootNodes.get(rootKey);
        if (rootNode == null) {
            throw LinkLog.createException("TreeLogNodeService Set Current RootNode Null!");
        }
        this.currentRoot = rootNode;
    }
    
    /**
     * 获取当前根节点
     */
    public RootNode getCurrentRootNode() throws Exception {
        if (this.currentRoot == null) {
            throw LinkLog.createException("TreeLogNodeService Get Current RootNode Null!");
        }
        return this.currentRoot;
    }

}
