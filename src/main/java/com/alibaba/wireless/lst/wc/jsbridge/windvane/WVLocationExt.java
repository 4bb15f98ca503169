/*
 * Wraps WindVane's location API so that getLocation first asks for ACCESS_FINE_LOCATION, using the
 * LBS auth type and any "permissionInfo" from the params. Only a grant calls requestLocation with
 * the original context and params. Cancelling or confirming the rationale dialog reports "no
 * permission" as an error.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.jsbridge.api.WVLocation;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.util.permission.PermissionType;

import app.bridge.JsonUtils2;
import d.c.f.v0.permission.RationaleListener;
import d.c.f.v0.permission.PermissionHelper;
import d.c.f.v0.permission.PermissionCallback;

public class WVLocationExt extends BaseWvPlugin<WVLocation>{

    public class MyWVLocation extends WVLocation {
        @Override
        public synchronized void getLocation(final WVCallBackContext context, final String params) {
            try {
                JSONObject dataObject = JsonUtils2.parseObject(params);
                // Unparseable params leave permissionInfo null, and the permission request still
                // runs.
                JSONObject permissionInfo = dataObject == null ? null : dataObject.getJSONObject("permissionInfo");

                String userPermissionType = PermissionType.LBS.getAuthType();
                PermissionHelper.requestPermissionsWithListener(getContext(), new String[] {"android.permission.ACCESS_FINE_LOCATION", }, userPermissionType, permissionInfo, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // Runs on grant only; a denial is reported as an error by either button of
                        // the dialog that follows it.
                        requestLocation(context, params);
                    }

                    @Override
                    public void onDenied() {

                    }
                }, new RationaleListener() {
                    @Override
                    public void onCancel() {
                        // Cancelling the rationale dialog reports an error, using the message
                        // "no permission".
                        WVResult result = new WVResult();
                        result.addData("msg", "no permission");
                        context.error(result);
                    }

                    // Confirming gives the same error reply as cancelling.
                    @Override
                    public void onConfirm() {
                        WVResult result = new WVResult();
                        result.addData("msg", "no permission");
                        context.error(result);
                    }
                });
            } catch (Exception e) {

            }

        }
    }

    /**
     * The plugin's work is done by the MyWVLocation handed to setProxy.
     */
    public WVLocationExt() {
        setProxy(new MyWVLocation());
    }
}
