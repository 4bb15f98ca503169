/*
 * Describes a position in a root-branch-leaf tree of points, with optional links to a sub-root and
 * a previous root plus free-form extras. The constructor chosen sets the node type from how many
 * points are given. The flag-only constructor marks a placeholder whose node type stays null.
 */
package com.taobao.stable.probe.sdk.treelog.element.node;

import androidx.annotation.Keep;

import com.taobao.stable.probe.sdk.treelog.enums.NodeType;

import java.util.HashMap;
import java.util.Map;

@Keep
public class NodeElement {

    /**
     * Set only by the flag-only constructor; the other constructors leave it false.
     */
    public boolean invalid;                 //当前元素是否可用，true表示当前元素无效，

    public NodeType nodeType;               //当前节点类型
    public String rPoint;                   //根节点
    public String rSubPoint = "";           //当前根下子根节点，Root生命周期下的Root
    public String bPoint;                   //分支节点
    public String lPoint;                   //叶子节点
    public String prevPoint;                //root生命周期关联的上一根节点
    public String describe;                 //描述信息，
    public Map<String, Object> ext;         //扩展字段记录，

    public NodeElement(boolean invalid) {
        this.invalid = invalid;
    }

    public NodeElement(String root) {
        this.rPoint = root;
        this.nodeType = NodeType.Root;
    }

    public NodeElement(String root, String branchPont) {
        this.rPoint = root;
        this.bPoint = branchPont;
        this.nodeType = NodeType.Branch;
    }

    public NodeElement(String root, String branchPont, String leaf) {
        this.rPoint = root;
        this.bPoint = branchPont;
        this.lPoint = leaf;
        this.nodeType = NodeType.Leaf;
    }

    public String getRootPoint() {
        return rPoint;
    }

    public String getBranchPoint() {
        return bPoint;
    }

    public String getLeafPoint() {
        return lPoint;
    }

    public NodeType getNodeType() {
        return nodeType;
    }

    public String getPrevPoint() {
        return prevPoint;
    }

    public void setPrevPoint(String prevPoint) {
        this.prevPoint = prevPoint;
    }

    public String getSubRootPoint() {
        return rSubPoint;
    }

    public void setSubRootPoint(String subPoint) {
        this.rSubPoint = subPoint;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    /**
     * Creates the ext map on first use; a later put with the same key overwrites the earlier
     * value.
     */
    public void setExt(String key, Object value) {
        if (this.ext == null) {
            this.ext = new HashMap<>();
        }
        this.ext.put(key, value);
    }

    /**
     * Merges into the existing map instead of replacing it, so keys absent from the argument
     * survive; getExt hands out this same map.
     */
    public void setExt(Map<String, Object> ext) {
        if (this.ext == null) {
            this.ext = new HashMap<>();
        }
        this.ext.putAll(ext);
    }
}
