package app.util3;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 字串型对应id 型对应
 */

public class IdMapper {

    public static IdMapper instance;

    public Map<String, Integer> idMap = Collections.synchronizedMap(new HashMap<String, Integer>());
    public int nextId = 100;

    /**
     * Lazy init without locking, so two threads starting together can get different instances.
     */
    public static IdMapper getInstance() {
        if (instance == null)
            instance = new IdMapper();

        return instance;
    }

    /**
     * Hands each new key the next id, starting at 100; the same key keeps its id. The check and
     * the insert run under the instance lock, so concurrent calls are atomic.
     */
    public synchronized int getId(String key){
        if (idMap.containsKey(key)) {
            return idMap.get(key);
        } else {
            int id = nextId;
            nextId++;
            idMap.put(key, id);
            return id;
        }
    }
}
