/*
 * Request data object for an mtopsdk call to the API named in API_NAME. It carries two raw lists,
 * one of file contents and one of file names, and the id of the suggestion they belong to. API
 * name, version and the ecode and session flags are plain mutable fields with bean getters and
 * setters. Each field can therefore be replaced per request.
 */
package com.alibaba.wireless.lstretailer.profile.feedback.data.upload;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class UploadFilesRequest implements IMTOPDataObject {
    public List fileContentList;
    public List fileNameList;
    public String API_NAME = "com.alibaba.shared.flint.service.SuggestFeedBackService.addBinAttach2Suggestion";
    public String VERSION = "1.0";
    /**
     * Both flags default to false, so the call needs neither an ecode nor a session unless a
     * caller sets them.
     */
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    /**
     * Defaults to 0 until setSuggestionId is called.
     */
    public long suggestionId = 0;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public List getFileContentList() {
        return fileContentList;
    }

    public List getFileNameList() {
        return fileNameList;
    }

    public long getSuggestionId() {
        return suggestionId;
    }

    public String getVERSION() {
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public void setFileContentList(List list) {
        this.fileContentList = list;
    }

    public void setFileNameList(List list) {
        this.fileNameList = list;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public void setSuggestionId(long suggestionId) {
        this.suggestionId = suggestionId;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }
}
