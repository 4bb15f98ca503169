/*
 * Keeps a map from channel name to weak references of the MessageChannel objects registered under
 * it, and fans messages out to them. Register, unregister, posting and listing all synchronize on
 * that map, so delivery runs on the caller's thread while the lock is held. Weak references let a
 * channel that nothing else references be collected; such cleared entries are skipped when posting
 * and pruned when unregister walks that name's list.
 */
package com.taobao.weaver.broadcast;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageChannelManager {

    public static final Object              mLock      = new Object();
    public static final String              TAG        = "MessageChannelManager";
    public static volatile MessageChannelManager mInstance;

    public Context                          context;

    public final HashMap<String, ArrayList<WeakReference<MessageChannel>>> mReceivers =
                                                                                            new HashMap<>();

    public MessageChannelManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking on the volatile field creates one instance; it keeps the application
     * context of the first caller, so the Context passed by later callers is ignored.
     */
    public static MessageChannelManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (mLock) {
                if (mInstance == null) {
                    mInstance = new MessageChannelManager(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public List<String> getAllChannel() {
        synchronized (mReceivers) {
            // Returns a snapshot of names; a name stays listed until unregister empties its list,
            // even if all of its channels have been collected.
            List<String> ret = new ArrayList<>(mReceivers.size());
            for (Map.Entry<String, ArrayList<WeakReference<MessageChannel>>> entry : mReceivers
                .entrySet()) {
                ret.add(entry.getKey());
            }
            return ret;
        }
    }

    /**
     * The list is looked up by the sender's name, and the sender itself is skipped, so a channel
     * never receives its own post.
     */
    public void postMessage(final MessageChannel sender, Object msg) {
        synchronized (mReceivers) {
            if (sender == null) {
                return;
            }
            String channel = sender.getChannel();
            ArrayList<WeakReference<MessageChannel>> msgs = mReceivers.get(channel);
            if (msgs == null) {
                return;
            }
            try{
                for (WeakReference<MessageChannel> ref : msgs) {
                    MessageChannel receiver = ref.get();
                    if (receiver == null) {
                        continue;
                    }
                    if (receiver == sender) {
                        continue;
                    }
                    deliver(receiver, msg);
                }
            }
            catch (Exception e){
                e.getMessage();
            }
        }
    }
    /**
     * Unlike postMessage, this sends to every live channel under the given name, with no sender
     * excluded, so code that holds no channel can broadcast.
     */
    public void postMessageAll(String channel, Object msg) {
        synchronized (mReceivers) {

            ArrayList<WeakReference<MessageChannel>> msgs = mReceivers.get(channel);
            if (msgs == null) {
                return;
            }
            try{
                for (WeakReference<MessageChannel> ref : msgs) {
                    MessageChannel receiver = ref.get();
                    if (receiver == null) {
                        continue;
                    }
                    deliver(receiver, msg);
                }
            }
            catch (Exception e){
                e.getMessage();
            }
        }
    }

    /**
     * A receiver that throws is logged, so the remaining receivers still get the message.
     */
    private static void deliver(MessageChannel receiver, Object msg) {
        try {
            receiver.onMessage(msg);
        } catch (Exception e) {
            Log.e(TAG, "onMessage failed", e);
        }
    }

    /**
     * A channel registered twice gets two entries and receives each message twice; one unregister
     * removes both, because removal matches by identity.
     */
    public void register(final MessageChannel channel) {
        synchronized (mReceivers) {
            if (channel == null) {
                return;
            }
            ArrayList<WeakReference<MessageChannel>> receivers =
                    mReceivers.get(channel.getChannel());
            if (receivers == null) {
                receivers = new ArrayList<>();
                mReceivers.put(channel.getChannel(), receivers);
            }
            receivers.add(new WeakReference<MessageChannel>(channel));
        }
    }

    public void unregister(MessageChannel receiver) {
        synchronized (mReceivers) {
            if (receiver == null) {
                return;
            }
            ArrayList<WeakReference<MessageChannel>> receivers =
                    mReceivers.get(receiver.getChannel());
            if (receivers == null) {
                return;
            }
            for (final Iterator<WeakReference<MessageChannel>> iterator = receivers.iterator(); iterator.hasNext();) {
                final WeakReference<MessageChannel> next = iterator.next();
                final MessageChannel channel = next.get();
                // Cleared references are dropped here along with the receiver itself.
                if (channel == null || channel == receiver) {
                    iterator.remove();
                }
            }

            // An emptied list is removed, so the name leaves getAllChannel and later posts to it
            // return early.
            if (receivers.size() == 0) {
                mReceivers.remove(receiver.getChannel());
            }

        }
    }

}
