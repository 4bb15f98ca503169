package com.alipay.bis.core.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the BIS protocol's runtime dependency (com.alipay.bis.core.protocol.BioRuntimeDependency):
 * the model files and native libraries a bio runtime needs.
 */
public class BioRuntimeDependency {
    private List<BioModelFile> modelFiles = new ArrayList<>();
    private List<BioLibFile> libFiles = new ArrayList<>();

    public List<BioModelFile> getModelFiles() {
        return modelFiles;
    }

    public void setModelFiles(List<BioModelFile> modelFiles) {
        this.modelFiles = modelFiles;
    }

    public List<BioLibFile> getLibFiles() {
        return libFiles;
    }

    public void setLibFiles(List<BioLibFile> libFiles) {
        this.libFiles = libFiles;
    }
}
