/*
 * Tracks which scene each conversation code is in: enterScene records or overwrites it, leaveScene
 * drops it, and queryScene returns it or null.
 */
package com.taobao.message.datasdk.facade.openpoint;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface IConversationSceneService {

    void enterScene(String ccode, String scene);

    String queryScene(String ccode);

    void leaveScene(String ccode);

    class ConversationSceneImpl implements IConversationSceneService {
        /**
         * ConcurrentHashMap rejects null keys and values, so a null ccode in any method, or a null
         * scene, throws NullPointerException.
         */
        public Map<String, String> ccode2Scene = new ConcurrentHashMap<>();

        @Override
        public void enterScene(String ccode, String scene) {
            ccode2Scene.put(ccode, scene);
        }

        @Override
        public void leaveScene(String ccode) {
            ccode2Scene.remove(ccode);
        }

        @Override
        public String queryScene(String ccode) {
            return ccode2Scene.get(ccode);
        }
    }


}
