/*
 * Keeps one shared record of which message channels to initialize, plus flags for three channel
 * names. `init` appends the given names to `mInitChannelList` and sets a flag for each of "im_bc",
 * "im_cc" and "imba" it finds. `getInitChannelList` prefers an `ICustomerInitProvider` registered
 * in `GlobalContainer` and falls back to that stored list.
 */
package com.taobao.message.launcher.utils;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.launcher.provider.ICustomerInitProvider;

import java.util.ArrayList;
import java.util.List;

public class ChannelHelper {

    public List<String> mInitChannelList;
    public boolean isInitBc;
    public boolean isInitCc;
    public boolean isInitImba;

    public static ChannelHelper sChannelHelper = new ChannelHelper();
    public ChannelHelper(){
        mInitChannelList = new ArrayList<>();
    }

    public static ChannelHelper getInstance() {
        return sChannelHelper;
    }

    /**
     * When a provider is registered, its list for `appkey` is returned and the stored list is
     * ignored; otherwise the stored list is returned and `appkey` plays no part.
     */
    public List<String> getInitChannelList(String appkey) {
        ICustomerInitProvider iCustomerInitProvider = GlobalContainer.getInstance().get(ICustomerInitProvider.class);
        if(iCustomerInitProvider!=null){
            return iCustomerInitProvider.getInitChannelList(appkey);
        }else{
            return mInitChannelList;
        }
    }

    public void init(List<String> channelList) {
        // A null list fails fast, before the stored list or any flag changes.
        if(channelList == null){
            //raise excpetion
            throw new RuntimeException(" ChannelHelper channelList in null ");
        }
        // Names are appended rather than replaced, so repeated calls accumulate entries,
        // duplicates included; this method only ever sets flags to true.
        mInitChannelList.addAll(channelList);
        if(channelList.contains("im_bc")){
            isInitBc = true;
        }
        if(channelList.contains("im_cc")){
            isInitCc = true;
        }
        if(channelList.contains("imba")){
            isInitImba = true;
        }
    }

    public boolean isInitBc(){
        return isInitBc;
    }

    public boolean isInitCc(){
        return isInitCc;
    }

    public boolean isInitImba(){
        return isInitImba;
    }

}
