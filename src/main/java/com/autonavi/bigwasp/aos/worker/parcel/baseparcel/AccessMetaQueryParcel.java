/*
 * Holds a parsed metadata-query response as a tree of beans that Gson fills from JSON, and keeps
 * one copy of the raw response in the app cache directory, tracked by a database record.
 * writeParcel saves the response text to a new file named from the current time, hashes that file,
 * and passes the data version, a slice of the hash and the transformed file name to
 * SignatureHelper. readParcel loads that record, runs the stored name through
 * AppConfig.NameCodec.transform, then reads the file and parses it with Gson. deleteParcel walks
 * the record names from SignatureHelper and removes each matching cache file, and all three open
 * the database through SignatureHelper before touching records.
 */
package com.autonavi.bigwasp.aos.worker.parcel.baseparcel;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import com.autonavi.bigwasp.aos.worker.parcel.WidgetParcel;
import com.autonavi.bigwasp.utils.AppConfig;
import com.autonavi.bigwasp.utils.AppSession;
import com.autonavi.bigwasp.utils.SignatureHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 元数据查询响应数据实体
 * </pre>
 */
public class AccessMetaQueryParcel implements Serializable {
    public static final int FORCE_CLOSED = 1;

    /**
     * Fields of the outer response. A default Gson instance matches JSON keys to these field names
     * exactly, so a renamed field is left at its default (0, null or false) after readParcel.
     */
    private int code;
    /**
     * Nested payload. writeParcel reads its version, so an entity passed there must carry a
     * non-null data.
     */
    private DataBean data;
    private int isClosed;
    private String message;
    private boolean result;
    private String timestamp;
    private String version;

    // ------------------------------- 缓存文件管理 -------------------------------

    public static void writeParcel(@NonNull String content, @NonNull AccessMetaQueryParcel entity) {
        // The name is the current epoch milliseconds written in radix 27 plus a .pic suffix. Two
        // saves in the same millisecond therefore get the same name, and the second overwrites the
        // first file.
        String mFileName = Long.toString(System.currentTimeMillis(), 27) + ".pic";
        // 获取应用私有目录路径
        String filePath = AppSession.getInstance().getContext().getCacheDir().getAbsolutePath();
        // 格式化文件夹路径
        if (!filePath.endsWith(File.separator)) {
            // Appending the separator makes filePath + mFileName a file inside the cache directory
            // rather than a sibling path built on the directory name.
            filePath += File.separator;
        }

        // ----------- 写入缓存文件 -----------

        BufferedWriter writer = null;
        // The file holds only content, not entity, so content must be the JSON text that
        // readParcel later parses into this class. A failed write is only logged, and the method
        // still goes on to the hash and database steps.
        try {
            writer = new BufferedWriter(new FileWriter(filePath + mFileName));
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the writer on both paths, and close also flushes the
            // buffered text, so the hash below must run after this block to see the whole file.
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // ----------- 计算数字签名 -----------

        String signValue = "";
        // If hashing throws, the exception is only logged and signValue keeps its initial value,
        // which is still stored in the record.
        try {
            File srcFile = new File(filePath + mFileName);
            signValue = AppConfig.computeFileHash(srcFile);
            // Only a hash longer than 10 characters is cut. substring(2, 8) keeps the characters
            // at indices 2 to 7, so a 64-character hash is stored as 6 characters, while a hash of
            // 10 or fewer characters is stored whole.
            if ((10) < signValue.length()) {
                signValue = signValue.substring(2, 8);
            }
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // ----------- 写入数据库记录 -----------

        SignatureHelper.openDatabase();
        SignatureHelper.releaseDatabase();

        ContentValues values = new ContentValues();
        // getData() must be non-null here. Otherwise this line throws a NullPointerException after
        // the cache file has already been written.
        values.put("_a", entity.getData().getVersion());
        values.put("_c", signValue);
        // The file name goes through AppConfig.NameCodec.transform before it is stored. readParcel
        // and deleteParcel pass the stored value through the same call to get the name they open
        // or delete, and readParcel reads it back from "_d", so that key must stay the same in
        // both methods.
        values.put("_d", AppConfig.NameCodec.transform(mFileName));

        // 重新打开
        SignatureHelper.openDatabase();
        // saveRecord runs on the database reopened just above. How it stores or replaces an
        // earlier record is decided inside SignatureHelper.
        SignatureHelper.saveRecord(values);
    }

    /**
     * Returns the cached response, or null when there is no record, the file cannot be read or its
     * text does not parse as JSON for this class.
     */
    public static AccessMetaQueryParcel readParcel() {
        // ----------- 读取数据库记录 -----------

        SignatureHelper.openDatabase();
        ContentValues signRecord = SignatureHelper.loadRecord();

        // A missing record means nothing was cached, so the method returns before touching the
        // file system.
        if (null == signRecord) {
            return null;
        }

        // ----------- 读取缓存文件 -----------

        String mFileName = AppConfig.NameCodec.transform(signRecord.getAsString("_d"));

        // 获取应用私有目录路径
        String filePath = AppSession.getInstance().getContext().getCacheDir().getAbsolutePath();
        // 格式化文件夹路径
        if (!filePath.endsWith(File.separator)) {
            // The same separator step as in writeParcel, so the rebuilt path points at the file
            // that method wrote.
            filePath += File.separator;
        }

        BufferedReader reader = null;
        // entity stays null on every caught failure, and that null is what the method then
        // returns.
        AccessMetaQueryParcel entity = null;
        try {
            // Wrapper 包装模式
            reader = new BufferedReader(new FileReader(filePath.concat(mFileName)));
            // 逐行加载文本数据
            StringBuilder builder = new StringBuilder();
            String line = null;
            // readLine strips line terminators, so a multi-line file is joined without them.
            // Whitespace between JSON tokens is optional, so pretty-printed text parses the same
            // way.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            // 转换为实体
            entity = new Gson().fromJson(builder.toString(), AccessMetaQueryParcel.class);
        } catch (IOException e) {
            // A missing or unreadable file ends up here, including the FileNotFoundException from
            // the FileReader constructor, and the method returns null.
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            // 格式错误时返回 null
        } finally {
            // Closing in finally releases the file handle whether reading and parsing succeeded or
            // threw.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

    /**
     * Removes cache files named by the stored records, after passing each record name through the
     * same transform used when saving.
     */
    public static void deleteParcel() {
        // ----------- 加载记录名称清单 -----------

        SignatureHelper.openDatabase();
        // The list is iterated directly, so listRecordNames is expected to return a list. If it is
        // empty, the loop deletes nothing.
        ArrayList<String> recordList = SignatureHelper.listRecordNames();

        // ----------- 加载缓存文件列表 -----------

        // 获取应用私有目录路径
        String filePath = AppSession.getInstance().getContext().getCacheDir().getAbsolutePath();
        // 调整文件夹路径
        if (!filePath.endsWith(File.separator)) {
            filePath += File.separator;
        }

        // ----------- 清空所有缓存文件 -----------

        String fileName = null;
        for (String fileLabel : recordList) {
            // Null entries are skipped before they reach transform and concat.
            if (null == fileLabel) {
                continue;
            }

            fileName = AppConfig.NameCodec.transform(fileLabel);

            // 创建缓存文件对象
            File srcFile = new File(filePath.concat(fileName));

            // The exists check passes over names whose file is already gone. The return value of
            // delete is not checked.
            if (srcFile.exists()) {
                // 删除缓存文件
                srcFile.delete();
            }
        }
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getIsClosed() {
        return isClosed;
    }

    public void setIsClosed(int isClosed) {
        this.isClosed = isClosed;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Payload under the response's data key. Its version is the value writeParcel stores under
     * "_a", and meta holds the list of MetaBean entries.
     */
    public static class DataBean implements Serializable {

        /**
         * isLatest is the only boolean here. The other flags, such as isV and needLogin, are kept
         * as strings exactly as they come in the JSON, so callers must interpret them.
         */
        private boolean isLatest;
        private String version;
        private String isV;
        private String widgetStyle;
        private String needLogin;
        private String titlebar;
        private String titlebarFont;
        private String statusbar;
        private String statusbarFont;
        /**
         * Each MetaBean carries its own list of scenes, so the tree goes response, data, meta,
         * scenes, then spec, widget and check.
         */
        private List<MetaBean> meta;

        public boolean isIsLatest() {
            return isLatest;
        }

        public void setIsLatest(boolean isLatest) {
            this.isLatest = isLatest;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getIsV() {
            return isV;
        }

        public void setIsV(String isV) {
            this.isV = isV;
        }

        public String getWidgetStyle() {
            return widgetStyle;
        }

        public void setWidgetStyle(String widgetStyle) {
            this.widgetStyle = widgetStyle;
        }

        public List<MetaBean> getMeta() {
            return meta;
        }

        public void setMeta(List<MetaBean> meta) {
            this.meta = meta;
        }

        public String getNeedLogin() {
            return needLogin;
        }

        public void setNeedLogin(String needLogin) {
            this.needLogin = needLogin;
        }

        public String getTitlebar() {
            return titlebar;
        }

        public void setTitlebar(String titlebar) {
            this.titlebar = titlebar;
        }

        public String getTitlebarFont() {
            return titlebarFont;
        }

        public void setTitlebarFont(String titlebarFont) {
            this.titlebarFont = titlebarFont;
        }

        public String getStatusbar() {
            return statusbar;
        }

        public void setStatusbar(String statusbar) {
            this.statusbar = statusbar;
        }

        public String getStatusbarFont() {
            return statusbarFont;
        }

        public void setStatusbarFont(String statusbarFont) {
            this.statusbarFont = statusbarFont;
        }

        /**
         * Gson matches field names case-sensitively, so the JSON keys must be written NAME and
         * SCENES in capitals to fill these fields.
         */
        public static class MetaBean implements Serializable {

            private String component;
            private String NAME;
            /**
             * A null list here means the key was absent in the JSON. Gson does not fill in an
             * empty list.
             */
            private List<SCENESBean> SCENES;

            public String getComponent() {
                return component;
            }

            public void setComponent(String component) {
                this.component = component;
            }

            public String getNAME() {
                return NAME;
            }

            public void setNAME(String NAME) {
                this.NAME = NAME;
            }

            public List<SCENESBean> getSCENES() {
                return SCENES;
            }

            public void setSCENES(List<SCENESBean> SCENES) {
                this.SCENES = SCENES;
            }

            /**
             * Each scene bundles a spec of form fields, a list of widgets and the check rules.
             * Widget entries are built as WidgetParcel by the same Gson pass, so that class's
             * field names also decide which keys are read, and Java serialization of this tree
             * also needs WidgetParcel to be Serializable.
             */
            public static class SCENESBean implements Serializable {

                private String SCENE;
                private SpecBean spec;
                /**
                 * The underscore stays in the field name because the field name itself is the JSON
                 * key Gson looks for.
                 */
                private String multi_change;
                private List<WidgetParcel> widget;
                /**
                 * check is the root of the rule beans below: adam, validity and prejudge.
                 */
                private CheckBean check;

                public CheckBean getCheck() {
                    return check;
                }

                public void setCheck(CheckBean check) {
                    this.check = check;
                }

                public String getSCENE() {
                    return SCENE;
                }

                public void setSCENE(String SCENE) {
                    this.SCENE = SCENE;
                }

                public SpecBean getSpec() {
                    return spec;
                }

                public void setSpec(SpecBean spec) {
                    this.spec = spec;
                }

                public String getMulti_change() {
                    return multi_change;
                }

                public void setMulti_change(String multi_change) {
                    this.multi_change = multi_change;
                }

                public List<WidgetParcel> getWidget() {
                    return widget;
                }

                public void setWidget(List<WidgetParcel> widget) {
                    this.widget = widget;
                }

                /**
                 * spec only wraps the list of field descriptors, and a scene without a spec key
                 * leaves this reference null.
                 */
                public static class SpecBean implements Serializable {
                    private List<FieldsBean> fields;

                    public List<FieldsBean> getFields() {
                        return fields;
                    }

                    public void setFields(List<FieldsBean> fields) {
                        this.fields = fields;
                    }

                    /**
                     * Every attribute is a String, including fLen and fRequired, so callers must
                     * parse numbers or flags themselves. Gson reads keys such as fId into these
                     * exact field names, while the getters use a capital F, which Gson does not
                     * consult.
                     */
                    public static class FieldsBean implements Serializable{
                        private String fId;
                        private String fLen;
                        private String fDefaultValue;
                        private String fHint;
                        private String fName;
                        private String fType;
                        private String fGroup;
                        private String fPrefilled;
                        private String fEx;
                        private String fDisplay;
                        private String fRequired;
                        private String fTitle;

                        public String getFId() {
                            return fId;
                        }

                        public void setFId(String fId) {
                            this.fId = fId;
                        }

                        public String getFLen() {
                            return fLen;
                        }

                        public void setFLen(String fLen) {
                            this.fLen = fLen;
                        }

                        public String getFDefaultValue() {
                            return fDefaultValue;
                        }

                        public void setFDefaultValue(String fDefaultValue) {
                            this.fDefaultValue = fDefaultValue;
                        }

                        public String getFHint() {
                            return fHint;
                        }

                        public void setFHint(String fHint) {
                            this.fHint = fHint;
                        }

                        public String getFName() {
                            return fName;
                        }

                        public void setFName(String fName) {
                            this.fName = fName;
                        }

                        public String getFType() {
                            return fType;
                        }

                        public void setFType(String fType) {
                            this.fType = fType;
                        }

                        public String getFGroup() {
                            return fGroup;
                        }

                        public void setFGroup(String fGroup) {
                            this.fGroup = fGroup;
                        }

                        public String getFPrefilled() {
                            return fPrefilled;
                        }

                        public void setFPrefilled(String fPrefilled) {
                            this.fPrefilled = fPrefilled;
                        }

                        public String getFEx() {
                            return fEx;
                        }

                        public void setFEx(String fEx) {
                            this.fEx = fEx;
                        }

                        public String getFDisplay() {
                            return fDisplay;
                        }

                        public void setFDisplay(String fDisplay) {
                            this.fDisplay = fDisplay;
                        }

                        public String getFRequired() {
                            return fRequired;
                        }

                        public void setFRequired(String fRequired) {
                            this.fRequired = fRequired;
                        }

                        public String getFTitle() {
                            return fTitle;
                        }

                        public void setFTitle(String fTitle) {
                            this.fTitle = fTitle;
                        }
                    }
                }

                /**
                 * Three independent rule sets. Any of them may be null when its key is missing
                 * from the JSON, so readers must check each one before use.
                 */
                public static class CheckBean implements Serializable {

                    private AdamBean adam;
                    private ValidityBean validity;
                    private PrejudgeBean prejudge;

                    public AdamBean getAdam() {
                        return adam;
                    }

                    public void setAdam(AdamBean adam) {
                        this.adam = adam;
                    }

                    public ValidityBean getValidity() {
                        return validity;
                    }

                    public void setValidity(ValidityBean validity) {
                        this.validity = validity;
                    }

                    public PrejudgeBean getPrejudge() {
                        return prejudge;
                    }

                    public void setPrejudge(PrejudgeBean prejudge) {
                        this.prejudge = prejudge;
                    }

                    /**
                     * Unlike the other rule sets, prejudge holds structured entries, each pairing
                     * a CODE with a GROUP, rather than plain group strings.
                     */
                    public static class PrejudgeBean implements Serializable{
                        private List<GroupsBean> groups;

                        public List<GroupsBean> getGroups() {
                            return groups;
                        }

                        public void setGroups(List<GroupsBean> groups) {
                            this.groups = groups;
                        }

                        public static class GroupsBean implements Serializable{

                            /**
                             * Uppercase names again match uppercase JSON keys. Both values are
                             * kept as strings.
                             */
                            private String CODE;
                            private String GROUP;

                            public String getGROUP() {
                                return GROUP;
                            }

                            public void setGROUP(String GROUP) {
                                this.GROUP = GROUP;
                            }

                            public String getCODE() {
                                return CODE;
                            }

                            public void setCODE(String CODE) {
                                this.CODE = CODE;
                            }
                        }
                    }

                    /**
                     * single, process and submit share one shape, a suit_id plus a list of group
                     * strings. They are three separate classes, so a change to that shape must be
                     * repeated in each.
                     */
                    public static class ValidityBean implements Serializable{

                        private SingleBean single;
                        private ProcessBean process;
                        private SubmitBean submit;

                        public SingleBean getSingle() {
                            return single;
                        }

                        public void setSingle(SingleBean single) {
                            this.single = single;
                        }

                        public ProcessBean getProcess() {
                            return process;
                        }

                        public void setProcess(ProcessBean process) {
                            this.process = process;
                        }

                        public SubmitBean getSubmit() {
                            return submit;
                        }

                        public void setSubmit(SubmitBean submit) {
                            this.submit = submit;
                        }

                        /**
                         * Same fields as ProcessBean and SingleBean, filled from the submit key.
                         */
                        public static class SubmitBean implements Serializable{

                            /**
                             * suit_id keeps its underscore to match the JSON key.
                             */
                            private String suit_id;
                            private List<String> groups;

                            public String getSuit_id() {
                                return suit_id;
                            }

                            public void setSuit_id(String suit_id) {
                                this.suit_id = suit_id;
                            }

                            public List<String> getGroups() {
                                return groups;
                            }

                            public void setGroups(List<String> groups) {
                                this.groups = groups;
                            }
                        }

                        /**
                         * Same fields as SubmitBean, filled from the process key.
                         */
                        public static class ProcessBean implements Serializable{

                            private String suit_id;
                            private List<String> groups;

                            public String getSuit_id() {
                                return suit_id;
                            }

                            public void setSuit_id(String suit_id) {
                                this.suit_id = suit_id;
                            }

                            public List<String> getGroups() {
                                return groups;
                            }

                            public void setGroups(List<String> groups) {
                                this.groups = groups;
                            }
                        }

                        /**
                         * Same fields as SubmitBean, filled from the single key.
                         */
                        public static class SingleBean implements Serializable {

                            private String suit_id;
                            private List<String> groups;

                            public String getSuit_id() {
                                return suit_id;
                            }

                            public void setSuit_id(String suit_id) {
                                this.suit_id = suit_id;
                            }

                            public List<String> getGroups() {
                                return groups;
                            }

                            public void setGroups(List<String> groups) {
                                this.groups = groups;
                            }
                        }
                    }

                    /**
                     * adam carries only a list of group strings, without the suit_id the validity
                     * beans have.
                     */
                    public static class AdamBean implements Serializable{
                        private List<String> groups;

                        public List<String> getGroups() {
                            return groups;
                        }

                        public void setGroups(List<String> groups) {
                            this.groups = groups;
                        }
                    }
                }
            }
        }
    }
}
