/*
 * Chat extension that, on each mount, registers a new BcChatBizComponentAdapter as the
 * MPChatBizComponentService for its identity and data source and counts mounts per key. Bubble and
 * notify events are forwarded to whatever service is registered for that key before the base class
 * handles them. Once a "DefaultChatComponent" chat is observed, the service is asked to initialize
 * business components on it. Unmount decrements the key's count and unregisters the service only
 * when no mount for that key remains.
 */
package com.taobao.message.uibiz.chat;

import android.util.Log;

import androidx.annotation.NonNull;

import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Consumer;

@ExportExtension
public class OldBCAdapterCompatFeautre extends ChatBizFeature{

    public static String NAME = "extension.message.compat.oldbcAdapterLifeCircle";
    public static final String TAG = "OldBCAdapterCompatFeautre";
    /**
     * A static count of mounted instances, shared across all identities. Each key's service is
     * unregistered only when that key's own count drops back to zero.
     */
    public static int bizAdapterRegCount;
    /**
     * Mount counts keyed by regKey(); an entry exists only while its count is positive.
     */
    private static final Map<String, Integer> sKeyRegCount = new HashMap<>();

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // The service is looked up on every event, so the current registration is used; with none,
        // the event goes straight to the base class.
        MPChatBizComponentService componentService = GlobalContainer.getInstance().get(MPChatBizComponentService.class, mIdentity, mDataSource);
        if (componentService != null) {
            componentService.handleEvent(event);
        }
        return super.handleEvent(event);
    }

    @Override
    public void onReceive(NotifyEvent<?> notifyEvent) {
        MPChatBizComponentService componentService = GlobalContainer.getInstance().get(MPChatBizComponentService.class, mIdentity, mDataSource);
        if (componentService != null) {
            componentService.onReceiveNotifyEvent(notifyEvent);
        }
        super.onReceive(notifyEvent);
    }

    @Override
    public void componentDidMount() {
        super.componentDidMount();
        // The subscription is kept in mDisposables, and errors from the observation are logged
        // instead of being rethrown.
        mDisposables.add(observeComponentById("DefaultChatComponent", ChatContract.IChat.class).subscribe(new Consumer<ChatContract.IChat>() {
            @Override
            public void accept(ChatContract.IChat iChat) throws Exception {
                MPChatBizComponentService componentService = GlobalContainer.getInstance().get(MPChatBizComponentService.class, mIdentity, mDataSource);
                if (componentService != null) {
                    componentService.initBizComponents((AbsComponentGroup) iChat);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, Log.getStackTraceString(throwable));
            }
        }));
    }

    /** Key of the per-identity, per-data-source count in sKeyRegCount. */
    private String regKey() {
        // For identity "a" and data source "b" the key is "a|b".
        return mIdentity + "|" + mDataSource;
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        --bizAdapterRegCount;
        String regKey = regKey();
        Integer keyCount = sKeyRegCount.get(regKey);
        // A missing key counts as zero, so an unmount without a recorded mount still unregisters;
        // a count of 2 becomes 1 and is stored, and a count of 1 becomes 0 and removes and
        // unregisters.
        int remaining = keyCount == null ? 0 : keyCount - 1;
        if (remaining <= 0) {
            sKeyRegCount.remove(regKey);
            GlobalContainer.getInstance().unregister(MPChatBizComponentService.class, mIdentity, mDataSource);
        } else {
            sKeyRegCount.put(regKey, remaining);
        }
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        ++bizAdapterRegCount;
        String regKey = regKey();
        Integer keyCount = sKeyRegCount.get(regKey);
        // The first mount for a key stores 1.
        sKeyRegCount.put(regKey, keyCount == null ? 1 : keyCount + 1);
        // The adapter is built for this mount's group and registered under the same identity and
        // data source that regKey() uses.
        BcChatBizComponentAdapter bcChatBizComponentAdapter = new BcChatBizComponentAdapter(mIdentity, mDataSource, componentGroup);
        GlobalContainer.getInstance().register(MPChatBizComponentService.class, mIdentity, mDataSource, bcChatBizComponentAdapter);
    }

}
