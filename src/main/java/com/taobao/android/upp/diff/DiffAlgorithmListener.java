package com.taobao.android.upp.diff;

/**
 * Told how far a diff has come.
 */
public interface DiffAlgorithmListener {

    void diffStart();

    void diffStep(int value, int max);

    void diffEnd();
}
