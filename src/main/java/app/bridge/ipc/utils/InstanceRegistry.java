package app.bridge.ipc.utils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The objects that calls made on the serving side, by the time stamp of the call that made them,
 * until the caller releases them.
 */
public class InstanceRegistry {
    public static final InstanceRegistry INSTANCE = new InstanceRegistry();

    public final ConcurrentHashMap<String, Object> objects = new ConcurrentHashMap<>();

    public static InstanceRegistry getInstance() {
        return INSTANCE;
    }

    public void putObject(String timeStamp, Object object) {
        objects.put(timeStamp, object);
    }

    public Object getObject(String timeStamp) {
        return timeStamp == null ? null : objects.get(timeStamp);
    }

    public void removeObjects(List<String> timeStamps) {
        for (String timeStamp : timeStamps) {
            objects.remove(timeStamp);
        }
    }
}
