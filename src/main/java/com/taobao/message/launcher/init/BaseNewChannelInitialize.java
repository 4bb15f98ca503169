/*
 * Provides the shared first step of channel setup: initService starts the profile manager for the
 * identifier and channel type, wrapping a customer profile open point when one is registered.
 * Subclasses call super.initService() before their own setup. The receive and uninit hooks are
 * empty here.
 */
package com.taobao.message.launcher.init;

import com.taobao.message.datasdk.facade.openpoint.DataOpenPointManager;
import com.taobao.message.datasdk.facade.openpoint.IBaseSdkPoint;
import com.taobao.message.datasdk.facade.openpoint.IProfileCustomerOpenSdkPoint;
import com.taobao.message.datasdk.facade.openpoint.impl.ProfileOpenPointWapImpl;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileMgr;

import java.util.List;

public class BaseNewChannelInitialize implements MessageChannelInitializer {

    public static final String TAG = "BaseNewChannelInitialize";
    /**
     * Both fields are set once by the constructor, and subclasses read them as lookup keys for
     * managers and container entries.
     */
    public String channelType;
    public String identifier;

    public BaseNewChannelInitialize(String identifier, String channelType) {
        this.channelType = channelType;
        this.identifier = identifier;
    }

    @Override
    public void startReceiveMessage() {
    }

    @Override
    public void unInit() {

    }

    @Override
    public void initService() {
        List<IBaseSdkPoint> iProfileCustomerOpenSdkPointList = DataOpenPointManager.getInstance()
            .getOpenPointInstance(identifier, channelType, IProfileCustomerOpenSdkPoint.class);
        // Only the first registered IProfileCustomerOpenSdkPoint is used. With a null or empty
        // list the profile manager starts with no open point.
        if(iProfileCustomerOpenSdkPointList != null && iProfileCustomerOpenSdkPointList.size() > 0) {
            MessageLog.e(TAG, " start init profile set openPoint  " + identifier + " " + channelType);
            ProfileMgr.getInstance(identifier, channelType).initProfileMgr(new ProfileOpenPointWapImpl((IProfileCustomerOpenSdkPoint)iProfileCustomerOpenSdkPointList.get(0) ));
        }else {
            MessageLog.e(TAG, " start init profile " + identifier + " " + channelType);
            ProfileMgr.getInstance(identifier, channelType).initProfileMgr(null);
        }
        MessageLog.e(TAG, " end init profile " + identifier + " " + channelType);
    }
}
