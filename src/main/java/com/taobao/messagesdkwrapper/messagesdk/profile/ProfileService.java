package com.taobao.messagesdkwrapper.messagesdk.profile;

import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategyConvert;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.internal.tool.support.IdentifierSupport;

/**
 * The profile service of one account and data source type.
 */
@Keep
public class ProfileService implements IdentifierSupport {
    public String identifier;
    public String type;

    /** Told of profile changes of the account. */
    @Keep
    public interface EventListener {
    }

    public ProfileService(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getType() {
        return type;
    }

    public long mNativeObject = 0;
    public List<EventListener> eventListeners = new CopyOnWriteArrayList<>();

    private void setNativeObject(long nativeObject) {
        mNativeObject = nativeObject;
    }

    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        eventListeners.remove(listener);
    }

    public void listProfile(List<ProfileParam> profileParams, FetchStrategy fetchStrategy, DataCallback<List<Profile>> callback) {
        listProfile(mNativeObject, profileParams, FetchStrategyConvert.convert(fetchStrategy), callback);
    }

    private native void listProfile(long nativeKey, List<ProfileParam> profileParams, int fetchStrategy, DataCallback<List<Profile>> callback);
}
