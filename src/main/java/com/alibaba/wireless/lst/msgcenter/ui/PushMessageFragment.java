/*
 * Base fragment that listens to MsgCenter state changes for its whole lifetime. It calls the
 * subclass's onGetNewPushMessage when a change arrives with addToStateObserver set.
 */
package com.alibaba.wireless.lst.msgcenter.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.wireless.lst.msgcenter.MsgCenter;

public abstract class PushMessageFragment extends Fragment {

    public MsgCenter.StateListener mOnMessageReadCountListener = new MsgCenter.StateListener() {

        @Override
        public void onStateChanged(int type, int messageCount, boolean addToStateObserver) {
            // Changes with the flag false are ignored, whatever their type or count.
            if (addToStateObserver) {
                onGetNewPushMessage();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy; subclasses overriding either method must call
        // super, or the listener leaks or never registers.
        MsgCenter.getInstance().addStateListener(mOnMessageReadCountListener);
    }

    public abstract void onGetNewPushMessage();

    @Override
    public void onDestroy() {
        super.onDestroy();
        MsgCenter.getInstance().removeStateListener(mOnMessageReadCountListener);
    }
}
