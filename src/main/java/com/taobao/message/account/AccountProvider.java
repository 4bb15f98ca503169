/*
 * Holds one account's identity: nick, numeric user id, prefix, target type and avatar url, plus an
 * extension map. It answers the IAccount queries that AccountContainer uses to build its keys.
 * Login and kick-off state are not stored here. They are fetched on each call from a channel
 * provider registered in GlobalContainer under the given action and subKey.
 */
package com.taobao.message.account;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountProvider implements IAccount {

    public String mAvatorUrl;

    public long userId;

    public String longNick;

    public String nick;

    public String mPrefix;

    public int targetType;

    public Map<String,Object> mExtMap;

    public AccountProvider(String nick, long userId, int targetType, String prefix){
        this.nick = nick;
        this.userId = userId;
        this.targetType = targetType;
        this.mPrefix = prefix;
        // The long nick is the prefix followed by the nick, e.g. prefix "cn" and nick "tom" give
        // "cntom". A null prefix becomes the text "null". setLongNick can later override it
        // without touching the nick or prefix.
        this.longNick = prefix + this.nick;
        this.mExtMap = new ConcurrentHashMap<>();
    }

    public String getAvatorUrl() {
        return this.mAvatorUrl;
    }

    @Override
    public Map<String, Object> getExtMap() {
        // Recreates a concurrent map if the public field was set to null.
        if(mExtMap == null){
            mExtMap = new ConcurrentHashMap<>();
        }
        return mExtMap;
    }

    public void addExtMap(String key, Object object){
        if(mExtMap == null){
            mExtMap = new HashMap<>();
        }
        mExtMap.put(key, object);
    }

    @Override
    public String getLongNick() {
        return this.longNick;
    }

    @Override
    public int getTargetType() {
        return this.targetType;
    }

    @Override
    public long getUserId() {
        return this.userId;
    }

    @Override
    public boolean isLogin(String action, String subKey) {
        // If no provider is registered for this action and subKey, the account counts as not
        // logged in and the miss is logged.
        IChannelLoginStateProvider channelLoginStateProvider = GlobalContainer.getInstance().get(IChannelLoginStateProvider.class,action,subKey);
        if(channelLoginStateProvider != null){
            return channelLoginStateProvider.isLogin();
        }
        MessageLog.e("AccountProvider", " isLogin channelLoginStateProvider is null");
        return false;
    }

    @Override
    public boolean checkKickOff(String action, String subKey) {
        // Uses the same lookup as isLogin. A missing provider reads as not kicked off and is not
        // logged.
        IChannelLoginStateProvider channelLoginStateProvider = GlobalContainer.getInstance().get(IChannelLoginStateProvider.class,action,subKey);
        if(channelLoginStateProvider != null){
            return channelLoginStateProvider.isKickOff();
        }
        return false;
    }

    @Override
    public String nick() {
        return this.nick;
    }

    @Override
    public String prefix() {
        return this.mPrefix;
    }

    public void setAvatorUrl(String avatorUrl) {
        this.mAvatorUrl = avatorUrl;
    }

    public void setLongNick(String longNick) {
        this.longNick = longNick;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    /**
     * Changing the id after the account is put into AccountContainer does not update its map keys
     * there.
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String getAvtorUrl(){
        return null;
    }
}
