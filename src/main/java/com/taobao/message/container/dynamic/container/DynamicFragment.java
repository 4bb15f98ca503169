/*
 * Fragment counterpart of DynamicActivity: exposes its DynamicContainer as the OpenContext and
 * forwards activity and permission results to it after super; back presses are not forwarded here.
 */
package com.taobao.message.container.dynamic.container;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;

public class DynamicFragment extends Fragment implements INeedDynamicContainer {

    /**
     * Has to be set before onActivityResult or onRequestPermissionsResult is delivered, as both
     * call it without a null check.
     */
    public DynamicContainer mContainer;
    @Override
    public OpenContext getDynamicContainer() {
        return mContainer;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mContainer.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mContainer.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
}
