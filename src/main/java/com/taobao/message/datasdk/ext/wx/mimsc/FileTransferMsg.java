/*
 * Holds the metadata of one transferred file node and converts it to and from a JSON byte payload
 * through ItfPacker. unpackData keeps the raw input in fileMeta_ and copies each recognised key
 * into the typed fields. packData sends fileMeta_ unchanged when it is non-empty, and only
 * otherwise builds JSON from the typed fields. As a result a decoded message repacks to exactly
 * the text it came from, and setters called afterwards do not change the output unless fileMeta_
 * is emptied.
 */
package com.taobao.message.datasdk.ext.wx.mimsc;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.itf.ItfPacker;
import com.taobao.message.datasdk.ext.wx.log.WxLog;

import org.json.JSONException;
import org.json.JSONObject;

public class FileTransferMsg implements ItfPacker{
    /**
     * Start with @ft, Log is used to facilitate the screening
     */
    public static final String TAG_FILE_TRANSFER = "@ft";

    /**
     * Raw JSON text; when non-empty, packData sends it unchanged instead of the typed fields.
     */
    public String          fileMeta_;
    public String          longUserId_;
    public long            id_;
    public long            parentId_;
    public String          nodeName_;
    public long            nodeSize_;
    public String          nodeType_;
    public String          md5_;
    /**
     * Set to the decimal text of id_ whenever unpackData finds an id key; getUnqName joins it with
     * nodeName_.
     */
    public String unqId;
    public String unqName;

    public  FileTransferMsg(String fileMeta){
        fileMeta_ = fileMeta;
    }

    public FileTransferMsg(){
    }

    public void setFileMeta(String fileMeta){
        fileMeta_ = fileMeta;
    }

    public String getFileMeta() {
        return fileMeta_;
    }

    public void setNodeId(long id) {
        id_ = id;
    }

    public long getNodeId() {
        return id_;
    }

    public void setParentId(long id) {
        parentId_ = id;
    }

    public long getParentId() {
        return parentId_;
    }

    public void setNodeName(String name) {
        nodeName_ = name;
    }

    public String getNodeName() {
        return nodeName_;
    }

    public void setNodeSize(long size) {
        nodeSize_ = size;
    }

    public long getNodeSize() {
        return nodeSize_;
    }

    public void setNodeType(String type) {
        nodeType_ = type;
    }

    public String getNodeType() {
        return nodeType_;
    }

    public void setMd5(String md5) {
        md5_ = md5;
    }

    public String getMd5() {
        return md5_;
    }

    public void setLongUserId(String longUserId) {
        longUserId_ = longUserId;
    }
    public String getLongUserId() {
        return longUserId_;
    }

    /**
     * JSON keys shared by packData and unpackData, so renaming one changes the wire format in both
     * directions.
     */
    public interface FIELDS {
        String fileMeta = "fileMeta";
        String id = "id";
        String parentId = "parentId";
        String nodeName = "nodeName";
        String nodeSize = "nodeSize";
        String nodeType = "nodeType";
        String md5 = "md5";

    }
    public void setUnqId(String unqId) {
        this.unqId = unqId;
    }

    public String getUnqId() {
        return unqId;
    }

    /**
     * 返回文件Id(暂由Unqid和FileName名称组成)
     * @return       unqid + filename
     */
    public String getUnqName() {
        // Computed once and cached: unqId "42" with nodeName_ "a.txt" gives "42a.txt", and later
        // changes to either field are not reflected; a null part is joined as the text "null".
        if(TextUtils.isEmpty(unqName)) {
            unqName = unqId + nodeName_;
        }
        return unqName;
    }

    @Override
    public String toString() {
        return "FileTransferMsg{" +
                "id_=" + id_ +
                ", parentId_='" + parentId_ + '\'' +
                ", nodeName_='" + nodeName_ + '\'' +
                ", nodeSize_=" + nodeSize_ +
                ", nodeType_='" + nodeType_ + '\'' +
                ", md5_='" + md5_ + '\'' +
                '}';
    }

    @Override
    public byte[] packData() {
        String fileMeta;
        if (!TextUtils.isEmpty(fileMeta_)) {
            fileMeta = fileMeta_;
        } else {
            try {
                // Builds the nested form {"fileMeta":{...}}; org.json drops a key whose value is
                // null, so unset string fields are left out rather than written as null.
                JSONObject fileMetaObj = new JSONObject();
                fileMetaObj.put(FIELDS.id, id_);
                fileMetaObj.put(FIELDS.parentId, parentId_);
                fileMetaObj.put(FIELDS.nodeName, nodeName_);
                fileMetaObj.put(FIELDS.nodeSize, nodeSize_);
                fileMetaObj.put(FIELDS.nodeType, nodeType_);
                fileMetaObj.put(FIELDS.md5, md5_);

                JSONObject ret = new JSONObject();
                ret.put(FIELDS.fileMeta, fileMetaObj);

                fileMeta = ret.toString();

            } catch (JSONException e) {
                WxLog.e(TAG_FILE_TRANSFER,
                        e.toString() + (e.getCause() != null ? e.getCause().toString() : ""));
                fileMeta = null;
            }
        }
        // getBytes uses the platform default charset, the same one unpackData(byte[]) decodes
        // with.
        return fileMeta != null ? fileMeta.getBytes() : null;
    }

    public int unpackData(String data) {
        try {
            // Stored before parsing, so input that fails to parse still ends up in fileMeta_ and
            // would later be sent verbatim by packData.
            fileMeta_ = data;

            JSONObject obj = new JSONObject(data);
            // Accepts both the wrapped form that packData writes and a bare object with the node
            // keys at top level.
            if (obj.has(FIELDS.fileMeta)) {
                obj = obj.getJSONObject(FIELDS.fileMeta);
            }

            // Each key is copied only when present, so absent keys keep the values the object
            // already held.
            if (obj.has(FIELDS.id)) {
                id_ = obj.optLong(FIELDS.id);
                unqId = String.valueOf(id_);
            }

            if (obj.has(FIELDS.parentId)) {
                parentId_ = obj.optLong(FIELDS.parentId);
            }

            if (obj.has(FIELDS.nodeName)) {
                nodeName_ = obj.optString(FIELDS.nodeName);
            }

            if (obj.has(FIELDS.nodeSize)) {
                nodeSize_ = obj.optLong(FIELDS.nodeSize);
            }

            if (obj.has(FIELDS.nodeType)) {
                nodeType_ = obj.optString(FIELDS.nodeType);
            }

            if (obj.has(FIELDS.md5)) {
                md5_ = obj.optString(FIELDS.md5);
            }
            return 0;
        } catch (JSONException e) {
            WxLog.e(TAG_FILE_TRANSFER,
                    e.toString() + (e.getCause() != null ? e.getCause().toString() : ""));

            // -1 signals text that is not valid JSON, including a fileMeta key whose value is not
            // an object; the 0 above means the parse succeeded.
            return -1;
        }
    }

    @Override
    public int unpackData(byte[] data) {
        return unpackData(new String(data));
    }
}
