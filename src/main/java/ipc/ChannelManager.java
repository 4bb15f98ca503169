package ipc;

import com.taobao.process.interaction.ipc.uniform.IIpcChannel;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The IPC channel of each client process, by the token that the client registered with.
 */
public class ChannelManager {
    public static final ChannelManager INSTANCE = new ChannelManager();

    public final ConcurrentHashMap<Long, IIpcChannel> channels = new ConcurrentHashMap<>();

    public static ChannelManager getInstance() {
        return INSTANCE;
    }

    public IIpcChannel getChannel(long token) {
        return channels.get(token);
    }
}
