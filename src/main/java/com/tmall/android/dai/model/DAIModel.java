package com.tmall.android.dai.model;

import com.tmall.android.dai.compute.DAIComputeService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A registered model: its file, class, triggers, resources, run options and last run status.
 */
public class DAIModel {
    private String name;
    private String fileUrl;
    private String fileMd5;
    private String filePath;
    private String clsName;
    private int uploadPriority;
    private String extendArg1;
    private DAIComputeService.TaskPriority runingPriority = DAIComputeService.TaskPriority.NORMAL;
    private boolean callBackonAayncThread;
    private boolean oldRes;
    private long timeout;
    private Map inputMock;
    private Map outputMock;
    private boolean modelResCheck;
    private DAIModelStatus status;
    private final List<DAIModelTrigger> triggers = new ArrayList<>();
    private final List<DAIModelResource> resource = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getClsName() {
        return clsName;
    }

    public void setClsName(String clsName) {
        this.clsName = clsName;
    }

    public int getUploadPriority() {
        return uploadPriority;
    }

    public void setUploadPriority(int uploadPriority) {
        this.uploadPriority = uploadPriority;
    }

    public String getExtendArg1() {
        return extendArg1;
    }

    public void setExtendArg1(String extendArg1) {
        this.extendArg1 = extendArg1;
    }

    public DAIComputeService.TaskPriority getRuningPriority() {
        return runingPriority;
    }

    public void setRuningPriority(DAIComputeService.TaskPriority runingPriority) {
        if (runingPriority != null) {
            this.runingPriority = runingPriority;
        }
    }

    public boolean isCallBackonAayncThread() {
        return callBackonAayncThread;
    }

    public void setCallBackonAayncThread(boolean callBackonAayncThread) {
        this.callBackonAayncThread = callBackonAayncThread;
    }

    public boolean isOldRes() {
        return oldRes;
    }

    public void setOldRes(boolean oldRes) {
        this.oldRes = oldRes;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public Map getInputMock() {
        return inputMock;
    }

    public void setInputMock(Map inputMock) {
        this.inputMock = inputMock;
    }

    public Map getOutputMock() {
        return outputMock;
    }

    public void setOutputMock(Map outputMock) {
        this.outputMock = outputMock;
    }

    public boolean isModelResCheck() {
        return modelResCheck;
    }

    public void setModelResCheck(boolean modelResCheck) {
        this.modelResCheck = modelResCheck;
    }

    public DAIModelStatus getStatus() {
        return status;
    }

    public void setStatus(DAIModelStatus status) {
        this.status = status;
    }

    public List<DAIModelTrigger> getTriggers() {
        return triggers;
    }

    public void addTrigger(DAIModelTrigger trigger) {
        triggers.add(trigger);
    }

    public List<DAIModelResource> getResource() {
        return resource;
    }

    public void setResource(DAIModelResource res) {
        resource.add(res);
    }
}
