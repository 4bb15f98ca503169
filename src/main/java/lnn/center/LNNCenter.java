package lnn.center;

import lnn.compoment.LNNComponent;
import lnn.scene.LNNScene;

/**
 * Registry of scenes and components that runs a scene's components over a data stream.
 */
public interface LNNCenter {

    void destroy();

    void loadScene(String sceneName);

    void register(LNNScene scene);

    void registerComponent(LNNComponent comp);
}
