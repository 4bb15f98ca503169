package com.taobao.android.alinnpython;

/**
 * Stand-in for the AliNN Python engine (com.taobao.android.alinnpython): there is no interpreter
 * to reload a package into, so a reload does nothing.
 */
public class AliNNPython {

    private static final AliNNPython instance = new AliNNPython();

    public static AliNNPython newAliNNPythonInstance() {
        return instance;
    }

    public void reloadPackage(String packageName) {
    }
}
