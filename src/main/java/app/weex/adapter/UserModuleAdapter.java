/*
 * Meets the Weex user module interface with empty bodies. Login, logout and user-info requests do
 * nothing and never call back to JavaScript.
 */
package app.weex.adapter;

import android.content.Context;

import com.alibaba.aliweex.adapter.IUserModuleAdapter;
import com.taobao.weex.bridge.JSCallback;

public class UserModuleAdapter implements IUserModuleAdapter {
    @Override
    public void getUserInfo(Context context, JSCallback result) {

    }

    @Override
    public void login(Context context, JSCallback result) {

    }

    @Override
    public void logout(Context context, JSCallback result) {

    }
}
